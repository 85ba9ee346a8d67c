package com.dorrarix.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.adapter.ChannelAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.ToastTools;
import com.drarilin.android.ForceTV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 点播页面
 */
public class DlanVodplayerActivity extends Activity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener,
		View.OnClickListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Used only by the log line in onItemSelected.
	 */
	private static final String TAG = "VodplayerActivity";
	private VideoView vv;

	/**
	 * What codes for myHandler; START_PLAY is also handled by playHandler. FASTFORWARD commits a
	 * pending seekbar position for both seek directions.
	 */
	private static final int PROGRESS_CHANGED = 10;
	private static final int HIDE_CONTROLER = 11;
	private static final int PROGRESS_CHANGED_TEXT = 12;
	private static final int BAD_NETWORK = 13;
	private static final int QUIT_ACTIVITY = 14;
	private static final int START_PLAY = 15;
	private static final int CONTROLER_SHOW = 16;
	private static final int CONTROLER_HIDE = 17;
	private static final int FASTFORWARD = 18;
	
	/**
	 * ADCOUNTDOWN ticks once a second; COLSE fires playtimeout ms after onCreate unless onPrepared
	 * or onBackPressed removes it first.
	 */
	private static final int ADCOUNTDOWN = 20;
	private static final int COLSE = 30;

	/**
	 * max is the duration in ms and step is 0.5% of it, both set in onPrepared: for 3,600,000 ms,
	 * step is 18,000 ms, so each seek key moves 18 s. Both stay 0 until then, so seek keys move
	 * nothing before the video is prepared.
	 */
	private int max = 0;
	private int step = 0;
	private int playtimeout = 30000;

	private SeekBar seekbar;
	private TextView playedTextView;
	private TextView durationTextView;

	private PopupWindow controler;
	private View controlView;
	private ImageButton playbut;

	private ListView columnlist;
	private PopupWindow columnPopup;
	/**
	 * Row of the item now playing in the episode list; taken from the "index" extra, which
	 * defaults to 1.
	 */
	private int index = 0;
	private View columnView;

	private ImageButton playvodlistbut;
	private View currentplay;

	private static int screenWidth = 0;
	private static int screenHeight = 0;

	/**
	 * A sixth of the real screen height, e.g. 180 px for 1080, or 130 px when getRealSize fails.
	 */
	private static int controlHeight = 0;

	/**
	 * Controls hide after 10 s; each interaction removes and re-posts CONTROLER_HIDE, restarting
	 * this delay.
	 */
	private static int showtime = 10 * 1000;

	private WindowManager windowManager;

	private Document doc;
	private String videoName;
	private String filmid;
	private String serverInfo;
	private String format;
	private String link;
	private MD5 md5;
	/**
	 * Filled in onResume for playtype "0" only; for "2" whatever value it holds is passed on.
	 */
	private String check = "";
	/**
	 * Fixed pixel size of the episode popup, applied in onFocusChange.
	 */
	private static int columnWidth = 208;
	private static int columnHeight = 591;
	private P2PAsyncTask p2ptask;
	/**
	 * While false, PROGRESS_CHANGED neither updates nor reposts, so a position chosen by keys or
	 * touch stays on the seekbar until FASTFORWARD or onProgressChanged sets it back to true.
	 */
	private boolean auto = true;
	/**
	 * Counted down once a second by ADCOUNTDOWN; when it is 0 the ad is closed.
	 */
	private int countdownnum = 0;
	private int columnid = 0;
	private int docid = 0;
	private String vodid = "0";
	private String p2plink;

	/**
	 * Static and set by the caller before launch: "0" plays through P2PAsyncTask with check, "1"
	 * hands url to vv directly, "2" parses server, film id and format out of url.
	 */
	public static String playtype;
	public static String url;

	private View advideoPlayView;
	private IptvApplication app;

	private TextView text_vod_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playermain);
		app = (IptvApplication)getApplication();
		ForceTV.initForceClient();

		md5 = new MD5();
		// Must run before any CONTROLER_SHOW, which sizes the popup from screenWidth and
		// controlHeight.
		fullScreenSize();

		windowManager = getWindowManager();

		vv = (VideoView) findViewById(R.id.vv);
		vv.setOnPreparedListener(this);
		vv.setOnCompletionListener(this);

		controlView = getLayoutInflater().inflate(R.layout.controler, null);
		text_vod_name = (TextView)findViewById(R.id.numtxt);
		
		// Created without a size; CONTROLER_SHOW gives it the screen width and controlHeight via
		// update.
		controler = new PopupWindow(controlView);

		controler.setFocusable(true);
		// A background drawable is what lets outside touches and the back key dismiss the popup on
		// older platform versions.
		controler.setBackgroundDrawable(new BitmapDrawable());

		controler.setOutsideTouchable(true);
		controler.setAnimationStyle(R.style.PopupAnimation);

		seekbar = (SeekBar) controlView.findViewById(R.id.pro_seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		durationTextView = (TextView) controlView.findViewById(R.id.total_time);
		playedTextView = (TextView) controlView.findViewById(R.id.play_time);
		playvodlistbut = (ImageButton) controlView
				.findViewById(R.id.playvodlistbut);
		playvodlistbut.setOnFocusChangeListener(this);
		playvodlistbut.setOnKeyListener(this);
		// doc is assigned only in onResume, which runs after onCreate, so on first creation this
		// always hides the list button.
		if (doc == null) {
			playvodlistbut.setVisibility(View.INVISIBLE);
		}

		playbut = (ImageButton) controlView.findViewById(R.id.playbut);
		playbut.setOnFocusChangeListener(this);
		playbut.setOnClickListener(this);
		playbut.setOnKeyListener(this);

		// 超时未开始播放则提示网络不佳并退出
		myHandler.sendEmptyMessageDelayed(COLSE, playtimeout);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Extras are read again on every resume, so coming back from a pause restarts loading from
		// the same intent.
		Intent intent = getIntent();
		if (null != intent) {
			filmid = intent.getStringExtra("filmid");
			serverInfo = intent.getStringExtra("server");
			format = intent.getStringExtra("format");
			videoName = intent.getStringExtra("videoname");

			columnid = intent.getIntExtra("columnid", 0);
			docid = intent.getIntExtra("docid", 0);
			vodid = intent.getStringExtra("vodid");
			p2plink = intent.getStringExtra("p2plink");

			Serializable docSeria = intent.getSerializableExtra("doc");
			if (docSeria != null) {
				doc = (Document) docSeria;
				index = intent.getIntExtra("index", 1);

				columnView = getLayoutInflater().inflate(
						R.layout.playvod_columnlayout, null);
				columnlist = (ListView) columnView
						.findViewById(R.id.columnlist);

				columnPopup = new PopupWindow(columnView);
				columnPopup.setFocusable(true);
				columnPopup.setBackgroundDrawable(new BitmapDrawable());
				columnPopup.setOutsideTouchable(true);

				// Each row map holds the display name under "vodname" and the Link itself under
				// "link", which onItemClick reads back.
				List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
				Map<String, Object> map;
				for (int i = 0; i < doc.getLinks().size(); i++) {
					map = new HashMap<String, Object>();
					map.put("vodname", doc.getLinks().get(i).getFilmname());
					map.put("link", doc.getLinks().get(i));
					contents.add(map);
				}
				ChannelAdapter adapter = new ChannelAdapter(
						(IptvApplication) this.getApplication(), contents,
						R.layout.play_columnitem, new String[] { "vodname" },
						new int[] { R.id.vodname });
				columnlist.setAdapter(adapter);
				columnlist.setOnItemClickListener(this);
				columnlist.setOnItemSelectedListener(this);
			} else {
				playvodlistbut.setVisibility(View.GONE);
			}

		}
		
		if(doc != null){
			if(doc.getDocName() != null && !doc.getDocName().equals("")){
				text_vod_name.setText(doc.getDocName());
			}
		}
		

		System.out.println("##@@@@@"+playtype+"@@@@"+url);
		// onResume can run many times, so any earlier task is cancelled before a new one starts.
		if(p2ptask != null ){
			p2ptask.cancle();
		}
		if (playtype != null && playtype.equals("0")) {
			// The key field is the MD5 of "drarilin" followed by the login token.
			check = "$user=$mac=" + app.mac + "$playkey="
					+ app.loginInfo.getPlaykey() + "$username="
					+ app.loginInfo.getUserName() + "$channelid=" + docid
					+ "$columnid=" + columnid + "$vodid=" + vodid + "$key="
					+ md5.getMD5("drarilin"+ app.loginInfo.getToken());
			p2ptask = new P2PAsyncTask(this,playHandler, filmid, serverInfo, app.p2plink,
					check);
			p2ptask.execute(new String[0]);
		} else if (playtype != null && playtype.equals("1")) {
			vv.setVideoUrl(url);
		}else if (playtype != null && playtype.equals("2")) {
			// 从地址中解析服务器、影片id与格式
			String[] args = url.split("\\/");
			serverInfo = args[2];
			filmid = args[3].split("\\.")[0];
			format = args[3].split("\\.")[1];
			
			
			// Unlike playtype "0", this uses the p2plink extra, not app.p2plink.
			p2ptask = new P2PAsyncTask(this,playHandler, filmid, serverInfo, p2plink,
					check);
			p2ptask.execute(new String[0]);
		}
	}


	/**
	 * Made with the no-argument constructor during construction on the main thread, so every case
	 * may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// While auto is true this message requeues itself every 300 ms. It stops only
				// when CONTROLER_HIDE removes it or auto turns false.
				if (auto) {
					// Example: 3,725,000 ms gives 3725 s, shown as 01:02:05.
					int i = vv.getCurrentPosition();
					seekbar.setProgress(i);

					i = i / 1000;
					int hour = i / 60 / 60;
					int min = i / 60 % 60;
					int sec = i % 60;

					playedTextView.setText(String.format("%02d:%02d:%02d",
							hour, min, sec));
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 300);
				}
				break;
			case PROGRESS_CHANGED_TEXT:
				// Shows the seekbar value, not the player position, so during key seeking the
				// label follows the pending target.
				int i = seekbar.getProgress();
				i = i / 1000;
				int hour = i / 60 / 60;
				int min = i / 60 % 60;
				int sec = i % 60;

				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						min, sec));
				break;
			case START_PLAY:
				vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "."
						+ format);
				break;
			case CONTROLER_SHOW:

				// Removing the old hide message first means each show restarts the full showtime
				// window, and the ticker is restarted too.
				myHandler.removeMessages(CONTROLER_HIDE);
				controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
				controler.update(0, 0, screenWidth, controlHeight);
				myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				// Focus on playbut sends D-pad keys to onKey, which does the seeking.
				playbut.requestFocus();
				
				break;
			case CONTROLER_HIDE:
				// The ticker is stopped too, so it does not run while nothing is visible.
				controler.dismiss();
				if (columnPopup != null) {
					columnPopup.dismiss();
				}
				myHandler.removeMessages(PROGRESS_CHANGED);
				break;
			case FASTFORWARD:
				// Posted 500 ms after the last rewind or fastForward; each press removes the
				// earlier one, so a burst of presses ends in a single seek to the final position.
				myHandler.removeMessages(CONTROLER_HIDE);
				int progress = seekbar.getProgress();
				vv.seekTo(progress);
				auto = true;
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
				break;

			case ADCOUNTDOWN:
				// When 0 is reached, closead removes the ad and starts the main video instead of
				// another tick.
				if (countdownnum == 0) {
					closead();
					break;
				}
				countdownnum--;
				countdowntext.setText(String.valueOf(countdownnum));
				myHandler.sendEmptyMessageDelayed(ADCOUNTDOWN, 1000);
				break;
			case COLSE:
				// Reached only if playtimeout passes with no onPrepared and no back press.
				ToastTools.show(DlanVodplayerActivity.this,
						getResources().getString(R.string.network_bad));
				finish();
				break;

			}
			super.handleMessage(msg);
		}
	};

	// 全屏幕显示
	private void fullScreenSize() {
		Point point = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		try {
			// Called by reflection; getRealSize counts system bars, while the fallback uses
			// getWidth/getHeight and a fixed 130 px control height.
			Method method = Class.forName("android.view.Display").getMethod(
					"getRealSize", new Class[] { Point.class });
			method.invoke(display, new Object[] { point });

			screenWidth = point.x;
			screenHeight = point.y;
			controlHeight = screenHeight / 6;
		} catch (Exception e) {
			e.printStackTrace();

			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			controlHeight = 130;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Stops the timeout from closing a video that has started.
		myHandler.removeMessages(COLSE);
		vv.start();
		vv.setVideoScale(screenWidth, screenHeight);
		myHandler.sendEmptyMessage(CONTROLER_SHOW);
		int i = vv.getDuration();
		max = i;
		// Truncated to an int; durations under 200 ms give a step of 0.
		step = (int) (max * 0.005);
		seekbar.setMax(i);
		i = i / 1000;
		int hour = i / 60 / 60;
		int min = i / 60 % 60;
		int sec = i % 60;

		durationTextView.setText(String.format("%02d:%02d:%02d", hour, min, sec));
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		System.out.println("+++++++++"+vv.getBufferPercentage());
		if(p2ptask != null ){
			p2ptask.cancle();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only touches seek at once; setProgress calls from the ticker or the seek keys arrive
		// with fromUser false and do not seek.
		if (fromUser) {
			myHandler.removeMessages(CONTROLER_HIDE);
			vv.seekTo(progress);
			myHandler.sendEmptyMessage(PROGRESS_CHANGED_TEXT);
			auto = true;
			myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the ticker from fighting the finger; the next user move in onProgressChanged sets
		// auto back to true.
		auto = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// Lifting a finger anywhere shows the controls.
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, final KeyEvent event) {
		//确认键
		if (KeyEvent.KEYCODE_ENTER == keyCode
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Here seek keys only show the controls; the seek itself happens in onKey on key down
			// while a control button has focus.
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
		}
		//快退
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
				|| keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
			
		}
		//快进
		if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
				|| keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
		}
		//播放暂停
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			pauseOrStart();
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stopped before the network call so the player lets go of the local stream first.
		vv.stopPlayback();
		final String url = "http://127.0.0.1:9906/api?func=stop_all_chan";
		// Sent from its own thread, as the main thread may not use the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendHttpRequest(url);
			}
		}).start();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.playvodlistbut:
				// Focusing the list button opens the episode popup at the top left and scrolls to
				// the playing row, keeping the controls up another showtime.
				myHandler.removeMessages(CONTROLER_HIDE);
				myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);

				columnPopup.showAtLocation(vv, Gravity.LEFT | Gravity.TOP, 0,
						0);
				columnPopup.update(0, 0, columnWidth, columnHeight);
				columnlist.setSelection(index);
				break;
			case R.id.playbut:
				myHandler.removeMessages(CONTROLER_HIDE);
				myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playbut:
			pauseOrStart();
			break;
		}
	}

	private String logtemp = "com.dorrarix.videoplayer.VodplayerActivity";

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.i("iptv", logtemp + "  event=" + event.getAction());
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
				|| keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Acting only on ACTION_DOWN keeps each press to one step even though onKey also sees
			// the key going up.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				myHandler.removeMessages(CONTROLER_HIDE);
				rewind();
			}
		}

		if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
				|| keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				myHandler.removeMessages(CONTROLER_HIDE);
				fastForward();
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			pauseOrStart();
		}
		// Returns false in every case, so the key still goes on to normal handling, including
		// onKeyUp.
		return false;
	}

	/**
	 * 快退
	 */
	public void rewind() {
		int progress = seekbar.getProgress();
		myHandler.sendEmptyMessage(PROGRESS_CHANGED_TEXT);
		auto = false;
		// Clamped at 0: progress 10,000 with step 18,000 gives 0 rather than -8,000.
		if (progress - step >= 0) {
			progress = progress - step;
		} else {
			progress = 0;
		}
		// auto was set false above so the ticker does not overwrite this pending value before
		// FASTFORWARD seeks to it.
		seekbar.setProgress(progress);
		myHandler.removeMessages(FASTFORWARD);
		myHandler.sendEmptyMessageDelayed(FASTFORWARD, 500);
		Log.i("iptv", logtemp + " 快退方法完成： ");
	}

	/**
	 * 快进
	 */
	public void fastForward() {
		int progress = seekbar.getProgress();
		myHandler.sendEmptyMessage(PROGRESS_CHANGED_TEXT);
		auto = false;
		// Clamped at max so the target never passes the end.
		if (progress + step <= max) {
			progress = progress + step;
		} else {
			progress = max;
		}
		seekbar.setProgress(progress);
		myHandler.removeMessages(FASTFORWARD);
		myHandler.sendEmptyMessageDelayed(FASTFORWARD, 500);
		Log.i("iptv", logtemp + " 快进方法完成： ");
	}

	public void pauseOrStart() {
		// The button background swaps between the play and pause selectors to match the new state.
		if (vv.isPlaying()) {
			vv.pause();
			playbut.setBackgroundResource(R.xml.play_selector);
		} else {
			vv.start();
			playbut.setBackgroundResource(R.xml.play_stop_selector);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != currentplay) {
			// Clears the highlight from the row onItemSelected last marked.
			currentplay.setBackgroundDrawable(null);
		}
		index = position;

		@SuppressWarnings("unchecked")
		Map<String, Object> currentmap = (Map<String, Object>) parent
				.getAdapter().getItem(position);
		Link doclink = (Link) currentmap.get("link");
		filmid = doclink.getFilmid();
		if (playtype != null && playtype.equals("0")) {
			if (p2ptask != null) {
				// Both cancel calls run on the old task before a new one starts for the chosen
				// film.
				p2ptask.cancle();
				p2ptask.taskCancle();
			}
			p2ptask = new P2PAsyncTask(this,playHandler, filmid, serverInfo, app.p2plink,
					check);
			p2ptask.execute(new String[0]);
		} else if (playtype != null && playtype.equals("1")) {
			vv.setVideoUrl(url);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "index=" + index + ",position=" + position
				+ ",currentplay=" + currentplay);
		// The playing row gets no highlight; any other selected row gets the selected background.
		currentplay = view;
		if (index == position) {
			currentplay.setBackgroundDrawable(null);
		} else {
			currentplay
					.setBackgroundResource(R.drawable.play_channel_selected);
		}

		// Keeps the controls up while the user browses the list.
		myHandler.removeMessages(CONTROLER_HIDE);
		myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private TextView countdowntext;

	public void addVideoView(int w, int h, int x, int y, String playurl) {
		Log.e("addVideoView", "addVideoView");
		// The ad is added straight to the WindowManager as an overlay of size w by h, centred.
		advideoPlayView = View.inflate(this, R.layout.advideoplay, null);
		final RelativeLayout videoLoadingLayout = (RelativeLayout) advideoPlayView
				.findViewById(R.id.videoLoading);
		countdowntext = (TextView) advideoPlayView
				.findViewById(R.id.countdowntext);
		final android.widget.VideoView advideoView = (android.widget.VideoView) advideoPlayView
				.findViewById(R.id.videoView);

		advideoView.setOnPreparedListener(this);

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key events going to the activity while the ad shows.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		wmParams.width = w;
		wmParams.height = h;

		wmParams.gravity = Gravity.CENTER;

		windowManager.addView(advideoPlayView, wmParams);

		// Replaces the activity listener set above, so the ad preparing hides the loading layout
		// and starts the countdown instead of running onPrepared.
		advideoView
				.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						videoLoadingLayout.setVisibility(View.GONE);
						DlanVodplayerActivity.this.myHandler
								.sendEmptyMessage(ADCOUNTDOWN);
					}
				});
		advideoView
				.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(
							android.media.MediaPlayer mediaPlayer) {
					}
				});

		advideoView.setVideoPath(playurl);
		advideoView.start();
	}

	public void closead() {
		// Needs addVideoView to have run, since it removes advideoPlayView, then starts the main
		// video by playtype.
		windowManager.removeView(advideoPlayView);
		if (playtype != null && playtype.equals("0")) {
			p2ptask = new P2PAsyncTask(this,myHandler, filmid, serverInfo, app.p2plink, check);
			p2ptask.execute(new String[0]);
		} else if (playtype != null && playtype.equals("1")) {
			vv.setVideoUrl(url);
		}
	}

	public void showMessage(Context context, String msg) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();

		// The dialog's content is swapped for msg_info after show; its colse button just cancels.
		myDialog.getWindow().setContentView(R.layout.msg_info);
		View dialogView = myDialog.getWindow().getDecorView();

		Button cancel = (Button) dialogView.findViewById(R.id.colse);
		TextView title_msg = (TextView) dialogView.findViewById(R.id.title_msg);
		title_msg.setText(msg);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.cancel();
			}
		});
	}

	Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes -1, 0, 3, 4 and 5 each show a message dialog, 2 shows the not-bought dialog,
			// and START_PLAY starts the local stream.
			msg.getData();
			switch (msg.what) {
			case -1:
				showMessage(DlanVodplayerActivity.this,
						getString(R.string.nomoney));
				break;
			case 0:
				showMessage(DlanVodplayerActivity.this,
						getString(R.string.novideo));
				break;
			case 2:
				final AlertDialog myDialog = new AlertDialog.Builder(
						DlanVodplayerActivity.this).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.msg_video_info);
				View dialogView = myDialog.getWindow().getDecorView();

				Button msgok = (Button) dialogView.findViewById(R.id.msgok);
				Button msgcancel = (Button) dialogView
						.findViewById(R.id.msgcancel);
				TextView title_msg = (TextView) dialogView
						.findViewById(R.id.title_msg);
				title_msg.setText(R.string.nobuy);
				TextView title = (TextView) dialogView
						.findViewById(R.id.title_money);
				// Both buttons of this dialog only cancel it.
				msgok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.cancel();
					}
				});
				msgcancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.cancel();
					}
				});
				break;
			case 3:
				showMessage(DlanVodplayerActivity.this,
						getString(R.string.cant_play));
				break;
			case 4:
				showMessage(DlanVodplayerActivity.this,
						getString(R.string.buy_failed));
				break;
			case 5:
				showMessage(DlanVodplayerActivity.this,
						getString(R.string.nologin));
				break;
			case START_PLAY:
				vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "."
						+ format);
				break;
			}
		}
	};

	public String sendHttpRequest(String urlInfo) {
		String tempStr = "";
		try {
			URL url = new URL(urlInfo);
			HttpURLConnection httpURLConnection = null;
			BufferedReader reader = null;
			StringBuffer sb = new StringBuffer();
			httpURLConnection = (HttpURLConnection) url.openConnection();

			reader = new BufferedReader(new InputStreamReader(
					httpURLConnection.getInputStream()));
			String line;
			// Reads the whole body, ending each line with "\n"; on an IOException the trace is
			// printed and "" is returned, or whatever was built before the error.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			tempStr = sb.toString();
			System.out.println("tempStr@@@" + tempStr);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempStr;
	}

	@Override
	public void onBackPressed() {

		Log.i("iptv", logtemp + " 点播进度  " + vv.getCurrentPosition());
		// Removing the timeout keeps the network toast from firing after the user has left.
		myHandler.removeMessages(COLSE);
		super.onBackPressed();
	}

}
