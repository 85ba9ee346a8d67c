/*
 * Background service that polls the server for text messages, first 1 s after creation and then
 * every 900000 ms (15 minutes), on a daemon Timer thread. Each run needs login info. It requests
 * the message URL with the username and an MD5 key, parses the reply with
 * SaxPersonService.parseMsg, and broadcasts the joined text and a color. onDestroy cancels the
 * timer.
 */
package com.dorrarix.act;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Message;
import com.dorrarix.data.SaxPersonService;
import com.dorrarix.tools.MD5;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageService extends Service {

	private IptvApplication app;
	private MD5 md5 = new MD5();
	/**
	 * Daemon thread: it does not keep the process alive. runMessage runs on this thread rather
	 * than the main thread, so it can do network I/O.
	 */
	private Timer messageTimer = new Timer(true);
	private TimerTask messageTimerTask;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding returns no binder.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = (IptvApplication) getApplication();
		messageTimerTask = new TimerTask() {
			@Override
			public void run() {
				runMessage();
			}
		};
		messageTimer.schedule(messageTimerTask, 1000, 900000);
	}
	
	public void runMessage() {
		String url;
		// Without login info a run does nothing and sends no broadcast.
		if(app.loginInfo!=null){
			// The key is the MD5 of a fixed prefix joined with the login token.
			url = app.serverIp+"/message?username="+app.loginInfo.getUserName()+"&key="+md5.getMD5("MESSAGE_SALT_PLACEHOLDER"+app.loginInfo.getToken());
			System.out.println("mssageurl="+app.serverIp+"/message?username="+app.loginInfo.getUserName());
			InputStream input;
			List<com.dorrarix.data.Message> messageList ;
			try {
				URL ur= new URL(url);
				input = ur.openStream();
				messageList = SaxPersonService.parseMsg(input);
				String messagestr="";
				String color="";
				// Contents are joined with four trailing spaces each, so "A" and "B" become "A
				// B    ". Only the last message's color is kept. An empty list still broadcasts
				// two empty strings.
				if(messageList!=null&&!messageList.isEmpty()){
					System.out.println("@@@@@"+messageList.size());
					for(int i=0;i<messageList.size();i++){
						Message m=messageList.get(i);
						messagestr=messagestr+m.getContent()+"    ";
						color=m.getColor();
					}
				}
				Intent intent = new Intent("com.drarilin.android.MESSAGE");
				intent.putExtra("message", messagestr);
				intent.putExtra("fcolor", color);
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels both the task and the timer so no further runs happen after the service is
		// destroyed.
		messageTimerTask.cancel();
		messageTimer.cancel();
	}

}
