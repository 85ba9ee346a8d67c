/*
 * Lists local media files in three categories (1 video, 2 music, 3 pictures) and controls a
 * background music service from the same screen. Focusing or clicking a category button sets
 * currentFocus and starts a fresh UsbFileAsyncTask that fills fileList for that category. Choosing
 * a list item then hands the file to the system video viewer, starts MusicPlayerService, or opens
 * PhotoViewActivity. The inner LocalReceiver updates the music panel from the service's start,
 * pause and time broadcasts, and reloads the current list with a rescan when media is mounted or
 * unmounted. isMusicControl records whether the panel is showing, and that decides where focus
 * goes when moving up from the list.
 */
package com.dorrarix.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.UsbFileAsyncTask;

import java.io.File;
import java.util.Map;

public class LocalActivity extends Activity implements View.OnFocusChangeListener,View.OnClickListener,View.OnKeyListener,AdapterView.OnItemSelectedListener{
	   private IptvApplication app = null;
	   private LinearLayout localLayout = null;
	   private ImageButton video = null;
	   private ImageButton music = null;
	   private ImageButton pic = null;
	   private ListView fileList = null;
	   /**
	    * Category now shown: 1 video, 2 music, 3 pictures. It is both the kind passed to loadData
	    * and the branch onItemClick takes.
	    */
	   private int currentFocus = 1;
	   /**
	    * Sent unchanged to PhotoViewActivity as the "local" extra; nothing in this class changes
	    * it from 1.
	    */
	   private int local = 1;
	   private ImageButton back = null;
	   /**
	    * True while the music panel is visible. While it is true, the focus and click handlers
	    * leave the list's up-focus on the stop button set in onItemClick, instead of pointing it
	    * back at the list.
	    */
	   private boolean isMusicControl = false;
	   private LinearLayout musicView = null;
	   private LocalReceiver localControl = null;
	   /**
	    * LocalReceiver matches incoming actions against these three strings, so they must equal
	    * the actions the music service broadcasts.
	    */
	   private final String start = "MusicPlayerService.PLAYSTART";
	   private final String pause = "MusicPlayerService.PAUSEORPLAY";
	   private final String timeSeek = "MusicPlayerService.TIMECHANGE";
       private Button music_previous = null;
       private Button music_stop = null;
       private Button music_next = null;
       private TextView music_name = null;
       private TextView music_currentTime = null;
       private TextView music_totalTime = null;
       private SeekBar music_progress = null;
       private String tag = "LocalActivity";
	   /** Called when the activity is first created. */
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.local);
	      fileList = (ListView) findViewById(R.id.local_file_list);
	      fileList.setOnFocusChangeListener(this);
	      fileList.setOnItemSelectedListener(this);
	      fileList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.i(tag, currentFocus+"====LocalActivity");
					// Reads "path", and for music also "name". If a key is missing, calling
					// toString on the null value throws NullPointerException.
					Map fileMap = (Map<String,Object>)parent.getAdapter().getItem(position);
					if (currentFocus == 1) {//视频
						// Stops any music started from this screen before the video viewer is
						// launched.
						Intent intentService = new Intent(LocalActivity.this, MusicPlayerService.class);
						stopService(intentService);
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(new File(fileMap.get("path").toString()));
						Log.i(tag, "path==="+fileMap.get("path").toString());
						it.setDataAndType(uri, "video/*");
						startActivity(it);
					} else if(currentFocus == 2) {//音乐
						// Shows the panel and points up-focus from the list at the stop button, so
						// the remote can reach the controls from the list.
						musicView.setVisibility(View.VISIBLE);
						isMusicControl = true;
						fileList.setNextFocusUpId(R.id.local_music_stop_but);
						Intent intentService = new Intent(LocalActivity.this, MusicPlayerService.class);
						intentService.putExtra("index", position);
						intentService.putExtra("path", fileMap.get("path").toString());
						intentService.putExtra("name", fileMap.get("name").toString());
						Log.i(tag, fileMap.get("name").toString());
						intentService.putExtra("type", "local");
						startService(intentService);
					} else if(currentFocus == 3) {//图片
						// Only the position and the local value are sent, not the file path.
						Intent intentService = new Intent();
						intentService.setClass(LocalActivity.this, PhotoViewActivity.class);
						intentService.putExtra("index", position);
						intentService.putExtra("local", local);
						startActivity(intentService);
					}
				}      	
	      });
	      // The first load shows videos with rescan 1, which matches currentFocus starting at 1.
	      // Later category switches pass 0.
	      loadData(1, 1);
	      video = (ImageButton) findViewById(R.id.local_video);
	      video.setOnClickListener(this);
	      video.setOnFocusChangeListener(this);
	      video.setOnKeyListener(this);
	      music =(ImageButton) findViewById(R.id.local_music);
	      music.setOnClickListener(this);
	      music.setOnFocusChangeListener(this);
	      music.setOnKeyListener(this);
	      pic =(ImageButton) findViewById(R.id.local_pic);
	      pic.setOnClickListener(this);
	      pic.setOnFocusChangeListener(this);
	      pic.setOnKeyListener(this);
	      back =(ImageButton) findViewById(R.id.localback);
	      back.setOnClickListener(this);
	      back.setNextFocusUpId(R.id.local_pic);
	      video.setFocusableInTouchMode(true);
	      video.requestFocus();
	      // Up and down from the list point back at the list, so the D-pad stays inside it at
	      // either end. Left returns to the active category button.
	      fileList.setNextFocusLeftId(R.id.local_video);
	      fileList.setNextFocusUpId(R.id.local_file_list);
	      fileList.setNextFocusDownId(R.id.local_file_list);
	      IntentFilter usbFilter = new IntentFilter();
	      usbFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
	      usbFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
	      usbFilter.addDataScheme("file");
	      musicView = (LinearLayout)findViewById(R.id.local_music_control);
	      musicView.setVisibility(View.INVISIBLE);
	      music_previous = (Button) findViewById(R.id.local_music_previous_but);
	      music_stop = (Button) findViewById(R.id.local_music_stop_but);
	      music_next = (Button) findViewById(R.id.local_music_next_but);
	      music_previous.setOnClickListener(this);
	      music_previous.setNextFocusLeftId(R.id.local_music_previous_but);
	      music_stop.setOnClickListener(this);
	      music_next.setOnClickListener(this);
	      music_name = (TextView) findViewById(R.id.local_music_name);
	      music_currentTime = (TextView) findViewById(R.id.local_music_currenttime);
	      music_totalTime = (TextView) findViewById(R.id.local_music_totaltime);
	      music_progress = (SeekBar) findViewById(R.id.local_music_seekbar);
	      IntentFilter musicFilter = new IntentFilter();
	      musicFilter.addAction(start);
	      musicFilter.addAction(pause);
	      musicFilter.addAction(timeSeek);
	      localControl = new LocalReceiver();
	      // The same receiver is registered with two filters. The single unregisterReceiver call
	      // in onDestroy removes both registrations.
	      registerReceiver(localControl, musicFilter);
	      registerReceiver(localControl, usbFilter);
	      Intent isPlay = new Intent("MusicPlayer.openView");
	      // Sent after the receivers are registered, so a PLAYSTART reply, if the player sends
	      // one, reaches LocalReceiver.
	      sendBroadcast(isPlay);
	      app = (IptvApplication) getApplicationContext();
	      localLayout = (LinearLayout)findViewById(R.id.locallayout);
	}
	
	/**
	 * Loads the current category. A new task is built on each call because an AsyncTask instance
	 * can execute only once.
	 */
	public void loadData(int rescan) {
		UsbFileAsyncTask usbFileAsyncTask = new UsbFileAsyncTask(fileList, this);
		usbFileAsyncTask.execute(currentFocus, rescan);
	}
	
	public void loadData(int kind, int rescan) {
		UsbFileAsyncTask usbFileAsyncTask = new UsbFileAsyncTask(fileList, this);
		usbFileAsyncTask.execute(kind, rescan);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// D-pad path: focus on a category button switches the list at once, and reloads only when
		// the category changes. Category focus uses a transparent selector so no row looks picked.
		// Focus on the list turns on the item highlight.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.local_video:
				if (currentFocus != 1) {
					loadData(1, 0);
				}
				currentFocus = 1;
				fileList.setNextFocusLeftId(R.id.local_video);
				if (!isMusicControl) {
				    fileList.setNextFocusUpId(R.id.local_file_list);
				}
			    fileList.setNextFocusDownId(R.id.local_file_list);
			    fileList.setSelector(android.R.color.transparent);
				break;
			case R.id.local_music:
				if (currentFocus != 2) {
					loadData(2, 0);
				}
				currentFocus = 2;
				fileList.setNextFocusLeftId(R.id.local_music);
				if (!isMusicControl) {
				fileList.setNextFocusUpId(R.id.local_file_list);
				}
				fileList.setNextFocusDownId(R.id.local_file_list);
				fileList.setSelector(android.R.color.transparent);
				break;
			case R.id.local_pic:
				if (currentFocus != 3) {
				    loadData(3, 0);
				}
				currentFocus = 3;
				fileList.setNextFocusLeftId(R.id.local_pic);
				if (!isMusicControl) {
  					fileList.setNextFocusUpId(R.id.local_file_list);
				}
				fileList.setNextFocusDownId(R.id.local_file_list);
				fileList.setSelector(android.R.color.transparent);
			    break;
			case R.id.local_file_list:
				fileList.setSelector(R.drawable.local_listview_item_focus);
				break;
			default:
				break;
			}
		}
			
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Click path: it repeats the focus logic, then requests focus on the button. That request
		// fires onFocusChange, which sees currentFocus already updated and so does not load a
		// second time.
		case R.id.localback:
			finish();
			break;
		case R.id.local_music_previous_but:
			// Previous and next are sent as broadcasts, not as service intents.
			Intent intentPrevious = new Intent("MusicPlayer.PREVIOUS");
			sendBroadcast(intentPrevious);
			break;
		case R.id.local_music_stop_but:
			// Stop ends the service instead of pausing it, hides the panel, and makes up-focus
			// from the list return to the list.
			Intent intentService = new Intent(this, MusicPlayerService.class);
			stopService(intentService);
			musicView.setVisibility(View.INVISIBLE);
			isMusicControl = false;
			fileList.setNextFocusUpId(R.id.local_file_list);
			break;
		case R.id.local_music_next_but:
			Intent intentNext = new Intent("MusicPlayer.NEXT");
			sendBroadcast(intentNext);
			break;
		case R.id.local_video:
			if (currentFocus != 1) {
				loadData(1, 0);
			}
			currentFocus = 1;
			fileList.setNextFocusLeftId(R.id.local_video);
			if (!isMusicControl) {
				fileList.setNextFocusUpId(R.id.local_file_list);
			}
			fileList.setNextFocusDownId(R.id.local_file_list);
			// setFocusableInTouchMode lets requestFocus succeed when the click came from touch.
			video.setFocusableInTouchMode(true);
			video.requestFocus();
			break;
		case R.id.local_music:
			if (currentFocus != 2) {
				loadData(2, 0);
			}
			currentFocus = 2;
			fileList.setNextFocusLeftId(R.id.local_music);
			if (!isMusicControl) {
				fileList.setNextFocusUpId(R.id.local_file_list);
			}
			fileList.setNextFocusDownId(R.id.local_file_list);
			music.setFocusableInTouchMode(true);
			music.requestFocus();
			break;
		case R.id.local_pic:
			if (currentFocus != 3) {
			    loadData(3, 0);
			}
			currentFocus = 3;
			fileList.setNextFocusLeftId(R.id.local_pic);
			if (!isMusicControl) {
			    fileList.setNextFocusUpId(R.id.local_file_list);
			}
			fileList.setNextFocusDownId(R.id.local_file_list);
			pic.setFocusableInTouchMode(true);
			pic.requestFocus();
		    break;
		default:
			break;
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		// Returning false leaves every key to the default handling.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the screen ends music playback and removes both receiver registrations.
		super.onDestroy();
		//结束音乐播放
		Intent intentService = new Intent(this, MusicPlayerService.class);
		stopService(intentService);
		musicView.setVisibility(View.INVISIBLE);
		isMusicControl = false;
		unregisterReceiver(localControl);
		// Recycles the layout's drawing-cache bitmap, but only when one exists and is not already
		// recycled.
		Bitmap tmp = localLayout.getDrawingCache();
		if (tmp != null && !tmp.isRecycled()) {
			tmp.recycle();
		}
	}
	
	/**
	 * The pause receiver passes its isPlay extra here. True selects local_music_play_pause, false
	 * selects local_music_play_play.
	 */
	private void setPlayOrPause(boolean isPaused) {
		if (isPaused) {
			music_stop.setBackgroundResource(R.xml.local_music_play_pause);
		} else {
			music_stop.setBackgroundResource(R.xml.local_music_play_play);
		}
	}
	
	/**
	 * Registered from the activity without a handler, so onReceive runs on the main thread and can
	 * change views directly.
	 */
	class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals(start)) {
				boolean isPlay = intent.getBooleanExtra("isPlay", false);
				String name = intent.getStringExtra("name");
				int max = intent.getIntExtra("timeAll", 0);
				// Removes the extension only when the dot is not the first character: "song.mp3"
				// becomes "song", while ".mp3" is kept. A null name throws here.
				if (name.lastIndexOf(".") > 0) {
					name = name.substring(0, name.lastIndexOf("."));
				}
			    // timeAll is in milliseconds and the SeekBar works in seconds. For example,
			    // 3725000 ms gives 3725 s, minute 62, hour 1, second 5, then minute 2, shown as
			    // "01:02:05". Using the same unit for max and progress keeps the bar in step.
			    max=max/1000;  
			    int minute = max/60;  
			    int hour  = minute/60;  
			    int second = max%60;  
			    minute=minute%60; 
				music_stop.setBackgroundResource(R.xml.local_music_play_pause);
				music_name.setText(name);
				music_totalTime.setText(String.format("%02d:%02d:%02d", hour, minute, second));
				music_progress.setMax(max);
			    if (!isPlay) {
			    	musicView.setVisibility(View.INVISIBLE);
				} else {
					musicView.setVisibility(View.VISIBLE);
				}
				// The panel's visibility and isMusicControl both follow the isPlay extra.
				isMusicControl = isPlay;
			}
			
			if (action.equals(pause)) {
				boolean isPlay = intent.getBooleanExtra("isPlay", false);
				setPlayOrPause(isPlay);
			}
			
			if (action.equals(timeSeek)) {
				int time = intent.getIntExtra("time", 0);
				// Converted the same way as timeAll, so the progress value and the max are both in
				// seconds.
				time=time/1000;  
			    int minute = time/60;  
			    int hour  = minute/60;  
			    int second = time%60;  
			    minute=minute%60;
				music_currentTime.setText(String.format("%02d:%02d:%02d", hour, minute, second));
				music_progress.setProgress(time);
			}
			
			// Both mount and unmount reload the current category with rescan 1.
			if(action.equals(android.content.Intent.ACTION_MEDIA_MOUNTED)) {
				loadData(currentFocus, 1);
			}
			
			if(action.equals(android.content.Intent.ACTION_MEDIA_UNMOUNTED)) {
				loadData(currentFocus, 1);
			}
			
		}
		
	}

}
