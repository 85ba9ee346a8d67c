package com.dorrarix.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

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

/**
 * 点击播放p2p内容的异步处理方法
 */

public class P2PAsyncTask extends AsyncTask<String, Integer, Void> {

    private static final String tag = "P2PAsyncTask";
    private Context context;
    private Handler handler;
    private String channelId;//节目id
    private String serverInfo;
    private String link;
    private String check;
    /**
     * Becomes true once the service reports a buffer range with both ends above zero; after that,
     * polls skip the buffer check and read cmsinfo instead.
     */
    private boolean play = false;
    private int times = 0;
    /**
     * Stays null when the seven-argument constructor is used, which is why cancle checks it before
     * use.
     */
    private Dialog pd ;

    public P2PAsyncTask(Context context, Handler handler, String channelId, String serverInfo, String link, String check) {
        this.context = context;
        this.handler = handler;
        this.channelId = channelId;
        this.serverInfo = serverInfo;
        this.link = link;
        this.check = check;
        Log.e(tag, "-----------------> show pd");
        pd = new Dialog(context, R.style.loading);
        pd.setContentView(R.layout.loadinglayout);
        pd.setCancelable(true);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key releases are handled: Back just cancels, while Up and Down also send 48
                // and 47 to the caller after cancelling. Returning false leaves the dialog's own
                // key handling in place, so Back also cancels the dialog because it is cancelable.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancle();
                        taskCancle() ;
                    } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                        cancle();
                        taskCancle() ;
                        P2PAsyncTask.this.handler.sendEmptyMessage(48);
                    } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                        cancle();
                        taskCancle() ;
                      P2PAsyncTask.this.handler.sendEmptyMessage(47);
                    }
                }
                return false;
            }
        });
        pd.show();
    }

    /**
     * Sets the same fields as the other constructor but creates no dialog; flag is not read.
     */
    public P2PAsyncTask(Context context, Handler handler, String channelId,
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
        System.out.println(channelId + "##" + serverInfo + "##" + link);
        // params is ignored. The switch command only has to return a readable reply for polling to
        // start; if it throws IOException, the task ends without posting anything to either
        // Handler.
        if (sendHttpRequest(channelId, serverInfo, link, "switch_chan", check)) {
            myHandler.sendEmptyMessageDelayed(0, 1000);// 每秒检查缓冲进度
        }

        return null;
    }

    /**
     * This field is initialised while the task is constructed, so the no-argument Handler binds to
     * that thread's Looper and handleMessage runs there; each network query is moved onto a new
     * thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each poll asks the service for the data info of channelId; an IOException
                    // inside the request yields an empty string rather than an exception.
                    tempStr = sendHttpRequest("http://127.0.0.1:9906/api?func=query_chan_data_info&id="+channelId);
                    // 应答在本线程内解析；任务已取消则不再轮询
                    if (isCancelled()) {
                        return;
                    }
                Log.i(tag, "channelId==" + channelId );
                Log.i(tag, "tempStr==" + tempStr + "@@@@");

                try {
                    P2PInfo p2pinfo = SaxPersonService.readp2pinfoXML(tempStr);
                    // When the reply says the user is not logged in, the dialog closes, the caller
                    // receives 100 and no further poll is scheduled.
                    if (!p2pinfo.isIs_login()) {
                        Log.i("---------->", "取消进度条···") ;
                        cancle();
                        handler.sendEmptyMessage(100);
                    } else {
                        String sizestr = p2pinfo.getAvg_packet_size();
                        String beginstr = p2pinfo.getBegin();
                        String endstr = p2pinfo.getEnd();
                        // Begin and end must both be above zero: begin 0 with end 40 keeps
                        // polling, while begin 12 with end 40 sends 15 once and sets play. A null
                        // or non-numeric begin or end throws NumberFormatException, and the catch
                        // below turns that into another poll one second later.
                        if (sizestr != null && !sizestr.equals("") && !play) {
                            long size = Long.parseLong(sizestr);
                            long begin = Long.parseLong(beginstr);
                            long end = Long.parseLong(endstr);
                            long bufferedSize = (end - begin) * size;
                            if (begin > 0 && end > 0) {
                                // 数据缓冲OK
                                handler.sendEmptyMessage(15); // 视频开始播放
                                play = true;
                                myHandler.sendEmptyMessageDelayed(0, 1000);
                            } else {
                                myHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        } else {
                            // This branch never reschedules, so the first poll that reaches it,
                            // such as the one after play became true, is the last. Each cmsinfo
                            // value maps to one caller code, and "0" also clears any pending poll.
                            String cmsinfo = p2pinfo.getCmsinfo();
                            if (cmsinfo != null && !cmsinfo.equals("")) {
                                System.out.println("+++++++++++@@@@" + cmsinfo);
                                if (cmsinfo.equals("1")) { // 获取数据成功

                                    handler.sendEmptyMessage(15);// 显示P2P 播放内容
                                } else if (cmsinfo.equals("2")) {
                                    handler.sendEmptyMessage(2); // 显示CMS播放内容
                                } else if (cmsinfo.equals("3")) {
                                    handler.sendEmptyMessage(0);// 直循环
                                } else if (cmsinfo.equals("4")) {
                                    handler.sendEmptyMessage(5);// p2p通过，cms无数据
                                } else if (cmsinfo.equals("0")) {// 停止轮询

                                    myHandler.removeMessages(0);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any parse or number failure retries after one second, so malformed replies
                    // keep the loop running until the task is cancelled.
                    e.printStackTrace();
                    myHandler.sendEmptyMessageDelayed(0, 1000);
                }
                }
            }).start();

        }
    };

    /**
     * Holds the last query reply and is written by whichever poll thread ran most recently.
     */
    String tempStr;

    /**
     * Reads the whole body line by line and appends "\n" after each line; on IOException it
     * returns an empty string, and the finally block still closes the reader and disconnects.
     */
    public String sendHttpRequest(String urlInfo) {
        BufferedReader br = null;
        HttpURLConnection huc = null;
        // This local shadows the field, so the method does not write the field itself; the poll
        // thread assigns the returned value to it.
        String tempStr = "";
        try {
            URL url = new URL(urlInfo);
            StringBuffer sb = new StringBuffer();
            huc = (HttpURLConnection) url.openConnection();
            br = new BufferedReader(new InputStreamReader(
                    huc.getInputStream()));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }

            tempStr = sb.toString();
            LogTools.i("tempStr@@@" + tempStr);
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

    public boolean sendHttpRequest(String channelId, String serverInfo, String link, String cmd, String check) {
        boolean success = false;

        try {
            link = (link == null) ? "" : link;
            // A null link becomes an empty link parameter, and check is sent as userid; all values
            // are appended as given.
            String urlInfo = "http://127.0.0.1:9906/cmd.xml?cmd=" + cmd + "&id=" + channelId + "&server=" + serverInfo; // 完整命令需要加link参数
            String param = "userid=" + check;
            urlInfo += "&link=" + link + "&" + param;
            System.out.println("urlInfo=" + urlInfo);

            URL url = new URL(urlInfo);
            String tempStr;
            StringBuffer sb = new StringBuffer();
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();

            huc.setAllowUserInteraction(false);
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    huc.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            tempStr = sb.toString();
            br.close();
            huc.disconnect();
            System.out.println("=8=" + tempStr);
            // success only means that a reply was read; its content is printed but not checked.
            success = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;

        }
        return success;
    }

    public void cancle() {
        // pd is null when the seven-argument constructor is used, so that case does nothing here.
        if (pd != null) {
            pd.cancel();
            pd.dismiss();
        }
    }

    /**
     * cancel(true) may interrupt doInBackground, and removing message 0 drops a poll that is
     * waiting on myHandler; a poll thread that is already running stops at its isCancelled check.
     */
    public void taskCancle() {
        this.cancel(true);
        myHandler.removeMessages(0);
    }


}
