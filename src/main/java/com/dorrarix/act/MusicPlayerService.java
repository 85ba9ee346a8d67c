/*
 * Plays audio in a background service and reports its state to the player screen through
 * broadcasts. onStart stores the request (type, index, path or name) in fields and starts a thread
 * whose run() calls play() only while the playAllowed gate is open. play() rebuilds the
 * MediaPlayer, prepares it synchronously, starts it and begins the once-a-second progress loop in
 * handler. Track completion and the next/previous broadcasts move index and start another play
 * thread, while pause, seek and state requests take playerLock so they never touch a player that
 * play() is still swapping. play() closes playAllowed and isPlayErrorThread reopens it one second
 * later, whether or not preparation succeeded.
 */
package com.dorrarix.act;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.LogTools;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/****
 * 功能描述：音频播放  
 */
public class MusicPlayerService extends Service implements Runnable {
	//log打印标志显示
	private String tag = "MusicPlayerService";
	//音频播放实例化
	private MediaPlayer mPlayer;
	/**
	 * Application object that supplies the columnToDoc lists and currentMusicList, and receives
	 * the playornot status string.
	 */
	private IptvApplication app;
	//所属栏目名称
	String columnName;
	//音频列表
	List<Document> docList;
	//当前播放地址
	String path = "";
	//当前音频名称
	String name = "";
	//当前音频名
	String musicName;
	//当前播放的文件
	Document doc;
	//当前播放音频在所属列表的位置
	int index;
	//判断当前播放状态(播放，暂停)
	boolean isPlay;
	//是否发送播放进度
	boolean isSend = false;  
	//判断是否发生播放异常
	boolean isError = true;  
	//判断是否显示音频文件名称Toast
	boolean isShow = true;
	//音频总播放时长
	int maxTime;
	/**
	 * Value from the start extras, sent back as the list number when the screen asks for state
	 * with openView; play() itself reports -1.
	 */
	int num = 0;
	/**
	 * One of musicPlay, search or local; chooses how play() finds the path and name and how next()
	 * and previous() navigate.
	 */
	String type;
	String docName;
	//广播动作标识符
	final String openView="MusicPlayer.openView";
	final String playOrPause="MusicPlayer.PLAYORPAUSE";
	final String next="MusicPlayer.NEXT";
	final String previous ="MusicPlayer.PREVIOUS";
	final String sBar = "MusicPlay.SEEKBAR";
	final String stop = "MusicPlayer.STOP";
	final String stopForMovie = "MusicPlayerService.STOPFORMOVIE";
	//防止play方法被重复执行的布尔变量
	boolean playAllowed=true;
	/** Held by play() while it swaps and prepares the player; other threads take it before using the player. */
	final ReentrantLock playerLock = new ReentrantLock();
	/**
	 * Registered in onCreate for the seven actions in the filter and unregistered in onDestroy.
	 */
	MusicBroadcastReceiver musicReceiver;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		//获得当前应用程序上下文
		app = (IptvApplication) getApplicationContext();
		//注册音频服务广播接收者，并设置广播接收匹配标志
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction(openView);
		ifilter.addAction(playOrPause);
		ifilter.addAction(next);
		ifilter.addAction(previous);
		ifilter.addAction(sBar);
		ifilter.addAction(stop);
		ifilter.addAction(stopForMovie);
		musicReceiver = new MusicBroadcastReceiver();
		registerReceiver(musicReceiver, ifilter);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if(intent!=null){
			//调用超类的OnStart方法
			super.onStart(intent, startId);
			// The starting intent is expected to carry extras; every field below comes from them,
			// and type picks the branch here and in play().
			Bundle bundle = intent.getExtras();
			//当前音频所属栏目名
			columnName = bundle.getString("columnName");
			index = bundle.getInt("index");
			num = bundle.getInt("num");
			//当前操作类型
			type = bundle.getString("type");
			//当前操作类型为musicPlay(音乐列表功能)
			if(type.equals("musicPlay")){
				// If the column has no cached list, docList is null and play() takes its final
				// branch.
				docList = app.columnToDoc.get(columnName);
				path = bundle.getString("path");
			}
//			当前操作类型为搜索结果列表功能
			else if(type.equals("search")){
				//获取当前播放的音频的地址和文件名
				path = bundle.getString("path");
				docName = bundle.getString("docName");
			}
			else if(type.equals("local")){
				// For local files play() looks up path and name from app.currentMusicList, so only
				// the index matters here.
				index = bundle.getInt("index");
				name = bundle.getString("name");
			}
//			移除未处理的播放进度消息
			handler.removeMessages(1);
//			定义线程对象执行
			Thread th = new Thread(this);
			// The thread only calls play() if the playAllowed gate is open, so a request arriving
			// within a second of the last track start is dropped.
			th.start();
		}
	}
	
	@Override
	public void onDestroy() {
		//每次销毁时清除播放状态
		app.playornot = "";
		super.onDestroy();
		if(mPlayer!=null){
			//每次销毁时，释放播放器资源
			mPlayer.release();
			mPlayer=null;
		}
		unregisterReceiver(musicReceiver);
		// Clearing isSend makes the progress loop stop reposting itself on its next tick.
		isSend = false;
	}
	
	/**
	 *<pre>
	 *函数名称：play()
	 *功能描述：音频播放功能执行
	 *</pre>
	 *@return void
	 */
	private void play(){
		// Held for the whole swap-prepare-start sequence; the pause thread blocks on it and the
		// receiver's tryLock calls give up while it is held.
		playerLock.lock();
		try {
			// Closing the gate makes run() skip play() for new requests until isPlayErrorThread
			// reopens it about one second later.
			playAllowed = false;
			// Becomes false only when the end of the try block is reached, so a failed
			// setDataSource or prepare leaves pause and seek disabled.
			isError = true;
			// musicPlay with a cached list: the document at index supplies the broadcast name and
			// Toast text, while the data source is the path field.
			if(docList!=null&&type.equals("musicPlay")){
				doc = docList.get(index);
				List<Link> links = doc.getLinks();
				if(links != null){
					Log.d("debug", "getDocName=========" + doc.getDocName());
					musicName = doc.getDocName();
				}
				//获得当前播放音频名称
				Intent intent = new Intent("MusicPlayerService.PLAYMUSICNAME");
				intent.putExtra("name", doc.getDocName());
				sendBroadcast(intent);
				// Stops the handler from broadcasting positions of the old player while it is
				// being replaced.
				isSend = false;
				// The previous player is reset and released rather than reused, so each track gets
				// a fresh MediaPlayer.
				if(mPlayer==null){
					//重新创建该实例对象
					mPlayer = new MediaPlayer();
				}else{
					//每次调用前，释放该对象占用资源
					mPlayer.reset();
					//release()是释放整个MediaPlayer对象所占用的资源
					mPlayer.release();
					mPlayer=null;
					mPlayer = new MediaPlayer();
				}
				
				// Started before prepare(), which can block on a network source, so the gate
				// reopens after one second even if preparation is slow or throws.
				isPlayErrorThread isPlayErrorThread = new isPlayErrorThread();
				isPlayErrorThread.start();
				LogTools.i("path=="+path);
				//设置播放源url
				mPlayer.setDataSource(path);
				//初始化资源
				mPlayer.prepare();
			}
			else if(type.equals("local")){
				Log.i(tag, "local\ufffd\ufffd\ufffd\ufffd=="+index);
				// The index must be valid for app.currentMusicList; the entry's path and name keys
				// replace the values from onStart.
				Map<String, String> map = app.currentMusicList.get(index);
				path = map.get("path");
				name = map.get("name");
				musicName = name;
				if(mPlayer==null){
					//重新创建该实例对象
					mPlayer = new MediaPlayer();
				}else{
					
					//每次调用前，释放该对象占用资源
					mPlayer.reset();
					//release()是释放整个MediaPlayer对象所占用的资源
					mPlayer.release();
					mPlayer=null;
					mPlayer = new MediaPlayer();
				}
				isPlayErrorThread isPlayErrorThread = new isPlayErrorThread();
				isPlayErrorThread.start();
				//设置播放源url
				mPlayer.setDataSource(path);
				//初始化资源
				mPlayer.prepare();
			}
			else{
				//获得当前播放音频名称
				Intent intent = new Intent("MusicPlayerService.PLAYMUSICNAME");
				intent.putExtra("name", docName);
				sendBroadcast(intent);
				musicName = docName;
				isSend = false;
				if(mPlayer==null){
					//重新创建该实例对象
					mPlayer = new MediaPlayer();
				}else{
					//每次调用前，释放该对象占用资源
					mPlayer.reset();
					//release()是释放整个MediaPlayer对象所占用的资源
					mPlayer.release();
					mPlayer=null;
					mPlayer = new MediaPlayer();
				}
				isPlayErrorThread isPlayErrorThread = new isPlayErrorThread();
				isPlayErrorThread.start();
				//设置播放源url
				mPlayer.setDataSource(path);
				//初始化资源
				mPlayer.prepare();
			}
			
			// Reached only after prepare() returned: the state is broadcast with list number -1,
			// then isSend and isShow arm the progress loop and the one-time Toast before playback
			// starts.
			isPlay = true;
			sendBroadcastForStart(-1);
			isSend = true;
			//获得播放音频的总时长
			maxTime = mPlayer.getDuration();
			isShow = true;
			// Because isSend is already true, the handler reposts this message every 1000 ms.
			handler.sendEmptyMessage(1);
			//执行音频播放功能
			mPlayer.start();
			//播放结束，调用下一首
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override  
				public void onCompletion(MediaPlayer arg0) {
					// Auto-advance uses the same rules as the next button, so playback stops at
					// the list end or before a document whose state is "2".
					next();
				}
			});
			isError = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Released in finally so a failed preparation never leaves the pause thread waiting.
			playerLock.unlock();
		}
	}
	
	/**
	 * Local lists stop at their last entry. For other types the next document must exist and must
	 * not have state "2"; e.g. with five documents at index 3 it moves to 4 unless document 4 has
	 * state 2, and at index 4 nothing happens.
	 */
	private void next(){
		LogTools.i("index## next==="+index);
		if(type.equals("local")&&index<app.currentMusicList.size()-1){
			index++;
			LogTools.i("index## next###local==="+index+"@@@@=="+app.currentMusicList.size());
			handler.removeMessages(1);
			Thread th = new Thread(this);
			th.start();
		}
		else if(((!type.equals("local"))||(index != app.currentMusicList.size()-1))
				&& docList!=null && index<docList.size()-1){
			LogTools.i("index## next###docList==="+index);
			if(!"2".equals(docList.get(index+1).getState())){
				index++;
				handler.removeMessages(1);
				Thread th = new Thread(this);
				th.start();	
			}else {
				LogTools.i("not buy can not next");
			}		
		}
	}
	
	/**
	 * Mirror of next(): moves index down by one, never below 0, and for list types refuses to step
	 * onto a document whose state is "2".
	 */
	private void previous(){
		if(type.equals("local")){
			if(index>0){
				index--;
				handler.removeMessages(1);
				Thread th = new Thread(this);
				th.start();
			}
		}
		else if(docList!=null&&index>0){
			if(!"2".equals(docList.get(index-1).getState())){
				index--;
				handler.removeMessages(1);
				Thread th = new Thread(this);
				th.start();
			}						
		}

	}
	
	/**
	 * mode 0 toggles play and pause; any other value only pauses. It runs on its own thread
	 * because it may wait on playerLock while play() prepares.
	 */
	private void pauseOrStart(int mode){
		//放到线程中执行
		pauseOrPlayThread pauseOrPlayThread = new pauseOrPlayThread(mode);
		pauseOrPlayThread.start();
	}
	
	/**
	 * 
	 *<pre>
	 *函数名称：sendBroadcastForStart()
	 *功能描述：向播放界面发送音频播放状态参数(播放状态，文件名，所属列表名(搜索结果，音频列表)，当前音频所属播放列表标号，音频播放总时长)
	 *</pre>
	 *
	 * @param num 当前播放的音频在列表中标号
	 */
	private void sendBroadcastForStart(int num){
		// Extras depend on type: search and musicPlay send name, duration, columnName and num;
		// local sends name and duration; a musicPlay request without a list sends only isPlay.
		Intent intent = new Intent("MusicPlayerService.PLAYSTART");
		Log.i(tag, "sendBroadcastForStart==="+num);
		if(type.equals("search")){
			Log.i(tag, "docName==search=="+docName);
			intent.putExtra("name", docName);
			intent.putExtra("timeAll", mPlayer.getDuration());
			intent.putExtra("columnName", columnName);
			intent.putExtra("num", num);
		}
		else if(type.equals("musicPlay")){
			if (docList != null) {
				Log.i(tag, "doc\ufffd\ufffd\ufffd\u7ca5\ufffd\ufffd\u02b1\ufffd\ufffd");
				intent.putExtra("name", doc.getDocName());
				intent.putExtra("timeAll", mPlayer.getDuration());
				intent.putExtra("columnName", columnName);
				intent.putExtra("num", num);	
			}
		}
		else if(type.equals("local")){
			Log.i(tag, "\ufffd\ufffd\ufffd\u0632\ufffd\ufffd\ufffd"+name);
			intent.putExtra("name", name);
			intent.putExtra("timeAll", mPlayer.getDuration());
		}
		intent.putExtra("isPlay", isPlay);
		sendBroadcast(intent);
	}
	
	private void sendBroadcastForPause(){
		Intent intent = new Intent("MusicPlayerService.PAUSEORPLAY");
		intent.putExtra("isPlay", isPlay);
		sendBroadcast(intent);
	}

	@Override
	public void run() {
		if (playAllowed) {
			play();
		}	
	}
	
	//播放发生异常时，避免任务被搁置
	class isPlayErrorThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Reopens the gate even while preparation is still running; a new play() then waits on
			// playerLock.
			isPlayError();
		}
	}
	
	public void isPlayError(){
		
		playAllowed=true;
	}
	
	/**
	 * Created with the service object, so messages are handled on the main thread; only message 1
	 * is used.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(isSend){
					Intent intent = new Intent("MusicPlayerService.TIMECHANGE");
					if(mPlayer!=null)
					{
						int time = mPlayer.getCurrentPosition();
						intent.putExtra("time", time);
						sendBroadcast(intent);
					}
				
					sendEmptyMessageDelayed(1,1000);
				}
				// play() sets isShow for each new track, so the Toast with musicName appears once
				// per track.
				if(isShow){
					Toast.makeText(getApplicationContext(), musicName, Toast.LENGTH_SHORT).show();
					isShow = false;
				}
				break;
			}
		}
		  
	};
	
	class pauseOrPlayThread extends Thread{
		int mode ;
		public pauseOrPlayThread(int mode){
			this.mode = mode;
		}
		
		@Override
		public void run() {
			super.run();
			// Waits while play() swaps or prepares the player; a player that failed to prepare is
			// left alone.
			playerLock.lock();
			// isError still true means the current player never finished preparing, so it is
			// neither paused nor started.
			if(isError){
				playerLock.unlock();
				return;
			}
			//播放/暂停切换
			if(mode==0){
				// isPlay records the last state this service set; app.playornot mirrors it as
				// "pause" or "play".
				if(isPlay){
					//点击了播放功能，并暂停当前播放的音频
					mPlayer.pause();
					app.playornot = "pause";
				}
				else{
					//点击了暂停功能，并启动当前暂停的音频
					mPlayer.start();
					app.playornot = "play";
				}
				isPlay = !isPlay;
			}
			//仅仅实现暂停功能
			else{
				mPlayer.pause();
				app.playornot = "pause";
				isPlay = false;
			}
			sendBroadcastForPause();
			playerLock.unlock();
		}
	}
    
	/**
	 * Runs on the main thread, so it uses tryLock instead of lock and drops a request rather than
	 * block while play() prepares.
	 */
	class MusicBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("MusicPlayer.openView")){
				// While play() holds the player it sends the state itself once the track is prepared.
				if (mPlayer != null && playerLock.tryLock()) {
					if (!isError)
						sendBroadcastForStart(num);
					playerLock.unlock();
				}
			}
			else if(intent.getAction().equals(previous)){
				previous();
			}
			else if(intent.getAction().equals(next)){
				next();
			}
			else if(intent.getAction().equals(playOrPause)){
				pauseOrStart(0);
			}
			else if(intent.getAction().equals(sBar)){
				// Seeks are ignored during the first second after a track starts, while the gate
				// is closed, while play() still holds the player and after a track failed to prepare.
				if(mPlayer!=null&&playAllowed&&playerLock.tryLock()){
					// Maps the bar position to milliseconds: with a 200000 ms track, progress 50
					// and sMax 100 it seeks to 100000.
					Bundle extras = intent.getExtras();
					int progress=extras.getInt("progress");
					int sMax=extras.getInt("sMax");
					if(!isError)
						mPlayer.seekTo(mPlayer.getDuration()*progress/sMax);
					playerLock.unlock();
				}
			}
			else if(intent.getAction().equals(stopForMovie)){
				// Uses mode -1, which only pauses and never resumes, unlike the toggle.
				pauseOrStart(-1);
			}
		}
	}

}
