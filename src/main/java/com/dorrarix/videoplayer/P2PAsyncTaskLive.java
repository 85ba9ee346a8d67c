package com.dorrarix.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dorrarix.act.R;
import com.dorrarix.data.P2PInfo;
import com.dorrarix.data.SaxPersonService;
import com.dorrarix.tools.LogTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class P2PAsyncTaskLive extends AsyncTask<String, Integer, Void> {

	private static final String tag = "P2PAsyncTaskLive";
	private Context context;
	private Dialog pd;
	private Handler handler;
	private String channelId;
	private String serverInfo;
	private String link;
	/**
	 * Only the first constructor sets and shows this bar; the other leaves it null.
	 */
	private ProgressBar bar;
	private String check;
	/**
	 * Set the first time both begin and end are positive; after that, polls skip the buffer check
	 * and only read cmsinfo.
	 */
	private boolean play = false;
	private int times = 0;
	private View layout;

	/**
	 * Inflates playermain only to reach its loading bar and make it visible; this class never
	 * attaches the inflated layout to anything.
	 */
	public P2PAsyncTaskLive(Context context,Handler handler, String channelId,
			String serverInfo, String link,String check) {
		this.context = context;
		this.handler = handler;
		this.channelId = channelId;
		this.serverInfo = serverInfo;
		this.link = link;
		this.check = check;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.playermain, null);
		bar = (ProgressBar) layout.findViewById(R.id.loadingbar2);
		bar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the same fields as the other constructor but skips inflation, so layout and bar stay
	 * null; flag is never read.
	 */
	public P2PAsyncTaskLive(Context context,Handler handler, String channelId,
			String serverInfo, String link, String check, int flag) {
		this.context = context;
		this.handler = handler;
		this.channelId = channelId;
		this.serverInfo = serverInfo;
		this.link = link;
		this.check = check;
	}

	@Override
	protected Void doInBackground(String... params) {
		// The command is fixed to switch_chan, and the params passed to execute are ignored.
		boolean issuc = sendHttpRequest(channelId, serverInfo, link, "switch_chan",check);
		if(issuc){
			// The no-argument Handler below binds to the looper of the thread that constructed
			// this task, so the first poll is handled there one second later.
			myHandler.sendEmptyMessageDelayed(0, 1000);
		}
		return null;
	}
	/**
	 * Counts failed switch attempts across the recursive retries in the method below and is never
	 * reset.
	 */
	int index = 0;
	/**
	 * Holds the latest query result, written by poll threads and read by the log line at the end
	 * of handleMessage.
	 */
	String tempStr = "";

	/**
	 * Issues a GET and returns the body with every line ended by a newline; on IOException it
	 * returns the empty string, which the poll then parses.
	 */
	public String sendHttpRequest(String urlInfo) {

		URL url = null;

		StringBuffer sb = null;
		HttpURLConnection huc = null;
		BufferedReader br = null;
		String line = "";
		String tempStr = "";
		try {
			url = new URL(urlInfo);
			Log.d("www", this.getClass().toString()
					+ "***************urlInfo:" + urlInfo);
			sb = new StringBuffer();

			huc = (HttpURLConnection) url.openConnection();

			br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			tempStr = sb.toString();
			LogTools.i("wwwtempStr@@@" + tempStr);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			LogTools.i("IOException");
		} finally {
			try {
				if (br != null) {
					br.close();
				}

				if (huc != null) {
					huc.disconnect();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return tempStr;
	}

	public boolean sendHttpRequest(String channelId, String serverInfo,
			String link, String cmd, String check) {
		URL url = null;
		StringBuffer sb = null;
		String line="";
		BufferedReader br =null;
		HttpURLConnection huc = null;
		try {
			// Null becomes empty so the query never carries the text null.
			if (link == null) {
				link = "";
			}
			String urlInfo = "http://127.0.0.1:9906/cmd.xml?cmd=" + cmd
					+ "&id=" + channelId + "&server=" + serverInfo;
			String check2 = "userid=" + check;
			urlInfo += "&link=" + link + "&" +check2;
			Log.d("www", this.getClass().toString()
					+ "..........urlInfo:" + urlInfo);
			url = new URL(urlInfo);
			sb = new StringBuffer();
			huc = (HttpURLConnection) url.openConnection();
			huc.setAllowUserInteraction(false);
			
			br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			String tempStr = sb.toString();
			System.out.println("www&&&&&&&&&&&&&" + tempStr + "**************");
			// Success means only that a response body could be read; its content is not checked.
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			// Failures 1 to 4 retry at once with no delay, and the fifth returns false, so there
			// are at most five attempts.
			index++;
			if (index < 5) {
				return sendHttpRequest(channelId, serverInfo, link,
						"switch_chan",check);
			} else {
				return false;
			}
		}
	}

	private void cancle() {
		// Message 49 goes to the caller's handler; it is sent just before 100 when the service
		// reports the user is not logged in.
		handler.sendEmptyMessage(49);
	}

	public void taskCancle() {
		// cancel(true) alone would not stop polling, because polls run on myHandler, so queued
		// message 0 is removed too; a poll thread already started still runs and may queue it
		// again.
		this.cancel(true);
		myHandler.removeMessages(0);
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The network query and parsing run on a new thread for each poll, so the handler's
			// looper thread is not blocked.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					tempStr = sendHttpRequest("http://127.0.0.1:9906/api?func=query_chan_data_info&id="
							+ channelId);
					try {
						P2PInfo p2pinfo = SaxPersonService.readp2pinfoXML(tempStr);
						// Not logged in: the caller gets 49 then 100, and no further poll is
						// scheduled.
						if(!p2pinfo.isIs_login()){
							cancle();
							handler.sendEmptyMessage(100);
							return;
						}
						String sizestr = p2pinfo.getAvg_packet_size();
						String beginstr = p2pinfo.getBegin();
						String endstr = p2pinfo.getEnd();
						// The buffer check runs only before playback has been signalled; a missing
						// size or a set play flag falls through to the cmsinfo codes.
						if (sizestr != null && !sizestr.equals("") && !play) {
							long size = Long.parseLong(sizestr);
							long begin = Long.parseLong(beginstr);
							long end = Long.parseLong(endstr);
							long bufferedSize = (end - begin) * size;
							// Example: begin 3 and end 10 send 15, set play and queue one more
							// poll; begin 0 just polls again in 1000 ms.
							if (begin > 0 && end > 0) {
								handler.sendEmptyMessage(15);
								play = true;
								myHandler.sendEmptyMessageDelayed(0, 1000);
							} else {
								myHandler.sendEmptyMessageDelayed(0, 1000);
							}
						} else {
							// cmsinfo maps to caller messages as 1 to 15, 2 to 2, 3 to 0 and 4 to
							// 5, while 0 clears queued polls; none of these branches queues
							// another poll.
							String cmsinfo = p2pinfo.getCmsinfo();
							if (cmsinfo != null && !cmsinfo.equals("")) {
								System.out.println("+++++++++++@@@@"
										+ cmsinfo);
								if (cmsinfo.equals("1")) {
									handler.sendEmptyMessage(15);
								} else if (cmsinfo.equals("2")) {
									handler.sendEmptyMessage(2);
								} else if (cmsinfo.equals("3")) {
									handler.sendEmptyMessage(0);
								} else if (cmsinfo.equals("4")) {
									handler.sendEmptyMessage(5);
								} else if (cmsinfo.equals("0")) {
									myHandler.removeMessages(0);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure, including non-numeric size, begin or end, polls again
						// after 1000 ms.
						myHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}
			});
			thread.start();
			Log.i(tag, "channelId==" + channelId);
			// This runs right after the thread starts, so it usually logs the previous poll's
			// result.
			Log.i(tag, "tempStr==" + tempStr + "@@@@");
		}
	};
}
