package com.dorrarix.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.act.UMengActivity;
import com.dorrarix.adapter.EpisodeAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;
import com.dorrarix.tools.UiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

public class VodplayerActivity extends UMengActivity implements
		OnPreparedListener, OnCompletionListener, OnSeekBarChangeListener,
		OnFocusChangeListener, OnClickListener, OnKeyListener,
		OnItemClickListener, OnItemSelectedListener {
	private static final String TAG = "VodplayerActivity";
	/**
	 * Message codes for myHandler; playHandler reads START_PLAY as well as the small codes 0, -1,
	 * 2, 3, 4 and 5.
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

	private static final int ADCOUNTDOWN = 20;

	/**
	 * Posted with playtimeout when playback is requested; if onPrepared has not removed it by
	 * then, a bad-network toast is shown and the activity finishes.
	 */
	private static final int COLSE = 30;
	/**
	 * Pixel sizes filled by fullScreenSize; controlHeight is 145 dp converted to pixels, and
	 * CONTROLER_SHOW sizes the controller to screenWidth by controlHeight.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;
	// Delay in ms before the controller is hidden again
	private static int showtime = 10000;

	/**
	 * Size of the episode popup in pixels; being static, once the controller is seen showing they
	 * become WRAP_CONTENT width and display height minus controller height, and stay so for later
	 * instances.
	 */
	private static int columnWidth = 208;

	private static int columnHeight = 591;

	private PopupWindow controler;

	private PopupWindow columnPopup;
	private View controlView;
	private View columnView;
	private String url;
	private VideoView vv;
	private String filmid;
	private String serverInfo;
	private MD5 md5;
	private String format;
	/**
	 * Duration in ms taken in onPrepared; it is also the seekbar maximum and the upper clamp for
	 * fastForward.
	 */
	private int max = 0;
	// Seek step, 0.5% of the duration
	private int step = 0;
	/**
	 * Milliseconds before the COLSE timeout closes the screen when the first stream never gets
	 * prepared.
	 */
	private int playtimeout = 60000;
	private P2PAsyncTask p2ptask;
	private IptvApplication app;

	private TextView durationTextView;
	private TextView playedTextView;
	private TextView text_vod_name;
	private ProgressBar bar;
	private String videoName;
	/**
	 * Zero-based position in doc.getLinks() of the episode now playing; playNext and playPre move
	 * it and put it back when they run past either end.
	 */
	private int index = 0;
	private SeekBar seekbar;
	private View currentplay;

	private final int SHOW_LIST = 22;
	private String playtype;

	private View advideoPlayView;
	private TextView countdowntext;

	/**
	 * Parameter string for P2PAsyncTask, built in onCreate only when the first episode uses
	 * playtype "0", and reused unchanged for later episodes.
	 */
	private String check = "";
	private String link;
	/**
	 * While true, PROGRESS_CHANGED keeps copying the player position onto the seekbar; rewind,
	 * fastForward and touch dragging set it false so a previewed position is not overwritten
	 * before it is applied.
	 */
	private boolean auto = true;
	private ImageView mLastBtn, mBackBtn, mPlayOrPauseBtn, mGoBtn, mNextBtn;
	private WindowManager windowManager;
	/**
	 * getRealSize is called by reflection so the size includes the system bars; if that call
	 * fails, the older getWidth and getHeight are used instead.
	 */
	private void fullScreenSize() {
		Point point = new Point();
		Display display = this.getWindowManager().getDefaultDisplay();
		try {
			Method method = Class.forName("android.view.Display")
					.getMethod("getRealSize", Point.class);
			method.invoke(display, point);
			screenWidth = point.x;
			screenHeight = point.y;
			controlHeight = UiUtil.dip2px(145);
		} catch (Exception e) {
			e.printStackTrace();
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			controlHeight = UiUtil.dip2px(145);
		}
	}
	private ImageButton playbut;

	/**
	 * Seconds left on the ad countdown; when an ADCOUNTDOWN message finds it at 0, the ad is
	 * closed and the main video starts.
	 */
	private int countdownnum = 0;
	private int columnid = 0;
	private String vodid = "0";
	private String episode_no;
	private int docid = 0;
	private Document doc;
	private ImageView playvodlistbut;
	private GridView columnlist;
	private TextView list_episode_name;
	private TextView list_episode_num;
	/**
	 * Backed by the "vod_record" preferences file, mapping each filmid to its last playback
	 * position in ms.
	 */
	private SharedPreferences sp;
	private String logtemp = "com.dorrarix.videoplayer.VodplayerActivity";
	private String VOD_RECORD = "vod_record";
	private SQLiteHelper myHelper;

	/**
	 * Runs insertAndUpdateData off the UI thread so the database writes do not block onCreate.
	 */
	class UpdateDataTask extends AsyncTask<Document, Integer, Void> {
		@Override
		protected Void doInBackground(Document... params) {
			insertAndUpdateData(params[0]);
			return null;
		};
	}

	/**
	 * Wires the views, reads the intent, builds the episode list when a Document is present, then
	 * starts either the P2P task or direct URL playback, and finally arms the COLSE timeout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playermain);
		sp = getSharedPreferences(VOD_RECORD, MODE_PRIVATE);
		app = (IptvApplication) getApplication();
		md5 = new MD5();
		myHelper = new SQLiteHelper(this);
		// The sizes must be known before CONTROLER_SHOW first lays out the controller popup.
		fullScreenSize();
		windowManager = getWindowManager();
		vv = (VideoView) findViewById(R.id.vv);
		vv.setOnPreparedListener(this);
		vv.setOnCompletionListener(this);
		bar = (ProgressBar) findViewById(R.id.loadingbar2);
		bar.setVisibility(View.GONE);
		controlView = getLayoutInflater().inflate(R.layout.controler, null);
		text_vod_name = (TextView) findViewById(R.id.numtxt);
		// The controller is a focusable PopupWindow so D-pad keys reach its buttons; the
		// background drawable lets touches outside it dismiss it.
		controler = new PopupWindow(controlView);
		controler.setFocusable(true);
		controler.setBackgroundDrawable(new BitmapDrawable());
		controler.setOutsideTouchable(true);
		controler.setAnimationStyle(R.style.PopupAnimation);
		mLastBtn = (ImageView) controlView.findViewById(R.id.last_btn);
		mBackBtn = (ImageView) controlView.findViewById(R.id.back_btn);
		mPlayOrPauseBtn = (ImageView) controlView.findViewById(R.id.play_btn);
		mGoBtn = (ImageView) controlView.findViewById(R.id.go_btn);
		mNextBtn = (ImageView) controlView.findViewById(R.id.next_btn);

		mLastBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mPlayOrPauseBtn.setOnClickListener(this);
		mGoBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);

		seekbar = (SeekBar) controlView.findViewById(R.id.pro_seekbar);
		seekbar.setOnSeekBarChangeListener(this);

		durationTextView = (TextView) controlView.findViewById(R.id.total_time);
		playedTextView = (TextView) controlView.findViewById(R.id.play_time);

		playvodlistbut = (ImageView) controlView
				.findViewById(R.id.playvodlistbut);
		// Kept unfocusable while the controller is being set up; setNextFocas makes it focusable
		// again at the end of onCreate.
		playvodlistbut.setFocusable(false);
		playvodlistbut.setOnClickListener(this);

		playbut = (ImageButton) findViewById(R.id.playbut);

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			filmid = intent.getStringExtra("filmid");
			serverInfo = intent.getStringExtra("server");
			format = intent.getStringExtra("format");
			videoName = intent.getStringExtra("videoname");
			playtype = intent.getStringExtra("playtype");
			columnid = intent.getIntExtra("columnid", 0);
			docid = intent.getIntExtra("docid", 0);
			vodid = intent.getStringExtra("vodid");
			episode_no = intent.getStringExtra("episode_no");
			doc = (Document) intent.getSerializableExtra("doc");
			// The list button is hidden unless there is a Document and an episode number, matching
			// the check SHOW_LIST makes before it opens the list.
			if(doc==null||episode_no==null||"".equals(episode_no)){
				playvodlistbut.setVisibility(View.INVISIBLE);
			}
			if(doc!=null){
				UpdateDataTask task = new UpdateDataTask();
				// The history write runs on a fresh cached thread pool rather than the default
				// serial executor.
				task.executeOnExecutor(Executors.newCachedThreadPool(),doc);
				index = intent.getIntExtra("index", 0);
				// An explicit episode number overrides the passed index
				if (episode_no != null && !"".equals(episode_no)) {
					// parseInt throws on a non-numeric value; "3" makes index 3, which is then
					// used directly as a zero-based link position.
					index = Integer.parseInt(episode_no);
				}

				columnView = getLayoutInflater().inflate(R.layout.episodes_list_lay,
						null);
				list_episode_name = (TextView) columnView.findViewById(R.id.list_episode_name);
				list_episode_num = (TextView) columnView.findViewById(R.id.list_episode_num);
				list_episode_name.setText(doc.getDocName());
				// The episode count is worded one way when the locale country is CN and in English
				// otherwise.
				if(this.getResources().getConfiguration().locale.getCountry().equals("CN")){
					list_episode_num.setText("\u5171"+doc.getLinks().size()+"\u96c6");
				}else{
					list_episode_num.setText("Episodes total:"+doc.getLinks().size());
				}
				
				columnlist = (GridView) columnView.findViewById(R.id.episode_list);
				// When zongyi is "1" the grid uses three columns and the count text is cleared.
				if(doc.getZongyi()!=null&&doc.getZongyi().equals("1")){
					columnlist.setNumColumns(3);
					list_episode_num.setText("");
				}
				
				columnPopup = new PopupWindow(columnView);
				columnPopup.setFocusable(true);
				columnPopup.setBackgroundDrawable(new BitmapDrawable());
				columnPopup.setOutsideTouchable(true);

				List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < doc.getLinks().size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("vodname", doc.getLinks().get(i).getFilmname());
					map.put("link", doc.getLinks().get(i));
					contents.add(map);
				}

				// The adapter is built from the Document itself; the grid reports clicks,
				// selections and focus changes back to this activity.
				EpisodeAdapter adapter = new EpisodeAdapter(doc, this);
				columnlist.setAdapter(adapter);
				columnlist.setOnItemClickListener(this);
				columnlist.setOnItemSelectedListener(this);
				columnlist.setOnFocusChangeListener(this);
			}
		}
		// Type "0" goes through P2P: check joins the mac, play key, user name and channel, column
		// and vod ids with an MD5 of a fixed prefix plus the login token, and the task reports to
		// playHandler. Type "1" sets the URL on the view, and any other value starts nothing, so
		// only the timeout ends the screen.
		if (playtype != null && playtype.equals("0")) {
			check = "$user=$mac=" + app.mac + "$playkey=" + app
					.loginInfo.getPlaykey() + "$username=" + ((IptvApplication) getApplication()).loginInfo
					.getUserName()
					+ "$channelid=" + docid + "$columnid=" + columnid
					+ "$vodid=" + vodid + "$key="
					+ md5.getMD5("drarilin" + app.loginInfo.getToken());
			p2ptask = new P2PAsyncTask(this, playHandler, filmid, serverInfo,
					app.p2plink, check);
			p2ptask.executeOnExecutor(Executors.newCachedThreadPool());
		} else if (playtype != null && playtype.equals("1")) {
			vv.setVideoUrl(url);
		}
		myHandler.sendEmptyMessageDelayed(COLSE, playtimeout);
		setNextFocas();

	}
	private void setNextFocas() {
		playvodlistbut.setFocusable(true);
	}

	/**
	 * Called once the main stream is ready: it cancels the timeout, starts playback, shows the
	 * controller and sets up the seek range. A 5,025,000 ms duration gives 5025 s, so 83 minutes
	 * and 45 seconds, so hour 1, minute 23, and the text "01:23:45"; step is then 25,125 ms.
	 * addVideoView replaces this listener on the ad view with its own, so that view does not reach
	 * here.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		myHandler.removeMessages(COLSE);
		playbut.setVisibility(View.GONE);
		vv.start();
		myHandler.sendEmptyMessage(CONTROLER_SHOW);
		int i = vv.getDuration();
		max = i;
		step = (int) (max * 0.005);
		seekbar.setMax(i);
		i = i / 1000;
		int minute = i / 60;
		int hour = minute / 60;
		int second = i % 60;
		minute %= 60;
		durationTextView.setText(String.format("%02d:%02d:%02d", hour, minute,
				second));
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		System.out.println("+++++++++" + vv.getBufferPercentage());
		if (p2ptask != null) {
			// The P2P task is no longer needed once the stream is prepared, so its cancle method
			// is called.
			p2ptask.cancle();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Without a Document there is no episode list, so playback simply stops at the end.
		if (doc != null) {
			playNext();
		}
	}

	/**
	 * Steps back one episode; from index 0 it goes to -1, fails the range check, shows the
	 * first-episode toast and returns to 0, and it sets is_complete so the next onPause drops the
	 * saved position instead of storing it.
	 */
	public void playPre() {
		index--;
		if (index >= 0 && index < doc.getLinks().size()) {
			
				vodid = doc.getLinks().get(index).getVodid();
				filmid = doc.getLinks().get(index).getFilmid();
				playtype = doc.getLinks().get(index).getServertype();
				url = doc.getLinks().get(index).getHttpurl();
				SharedPreferences.Editor editor = sp.edit();
				// The saved position of the episode being opened is cleared so it starts from the
				// beginning.
				editor.remove(filmid);
				editor.apply();
				if (playtype != null && playtype.equals("0")) {
					// This task reports to myHandler, whose START_PLAY case opens the local stream
					// directly, with no resume prompt as in playHandler.
					p2ptask = new P2PAsyncTask(this, myHandler, filmid,
							serverInfo, app.p2plink, check);
					p2ptask.execute();
				} else if (playtype != null && playtype.equals("1")) {
					vv.setVideoUrl(url);
				}
			
		} else {
			is_complete = true;
			ToastTools.show(VodplayerActivity.this, getResources()
					.getString(R.string.first_episode));
			index++;
		}
	}

	/**
	 * Advances one episode, also used on completion; with 10 links and index 9 it tries 10, shows
	 * the last-episode toast and returns to 9, setting is_complete.
	 */
	public void playNext() {
		playbut.setVisibility(View.GONE);
		index++;
		if (index <= doc.getLinks().size() - 1 && index >= 0) {
			vodid = doc.getLinks().get(index).getVodid();
			filmid = doc.getLinks().get(index).getFilmid();
			playtype = doc.getLinks().get(index).getServertype();
			url = doc.getLinks().get(index).getHttpurl();
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(filmid);
			editor.apply();
			if (playtype != null && playtype.equals("0")) {
				p2ptask = new P2PAsyncTask(this, myHandler, filmid,
						serverInfo, app.p2plink, check);
				p2ptask.execute();
			} else if (playtype != null && playtype.equals("1")) {
				vv.setVideoUrl(url);
			}
		} else {
			is_complete = true;
			ToastTools.show(VodplayerActivity.this,
					getResources().getString(R.string.last_episode));
			index--;
		}
	}

	/**
	 * Replaces the history entry of the document and its episode links.
	 */
	public void insertAndUpdateData(Document doc) {
		// A history row is matched by name and Filmtype and removed together with its fchannel
		// rows, which are keyed "Columnid/Channelid". A new history row is then written, plus one
		// fchannel row per link. Any exception ends the method silently, so a failure partway can
		// leave the delete done without the inserts.
		try {
			String docname = doc.getDocName();
			SQLiteDatabase dbTemp = myHelper.getWritableDatabase();
			String selectsql = "SELECT * FROM history WHERE  Name=? and Filmtype=?";
			String[] selectionArgs = null;
			// A document with more than one link is looked up as type "2" and otherwise as "0",
			// while the inserted row takes its type from whether episode_no is set.
			if (doc != null && doc.getLinks().size() > 1) {
				selectionArgs = new String[] { doc.getDocName(), "2" };
			} else {
				selectionArgs = new String[] { doc.getDocName(), "0" };
			}
			Cursor c = dbTemp.rawQuery(selectsql, selectionArgs);
			if (c != null && c.getCount() != 0) {
				c.moveToFirst();
				String fId = c.getString(c.getColumnIndex("Columnid")) + "/"
						+ c.getString(c.getColumnIndex("Channelid"));
				dbTemp.delete("history", "Name=? and Filmtype=?", selectionArgs);
				dbTemp.delete("fchannel", "FavoriteId=?", new String[] { fId });
				c.close();
			}

			ContentValues cv = new ContentValues();
			cv.put("Name", docname);
			cv.put("Picurl", doc.getImg());
			if(episode_no!=null&&!"".equals(episode_no)){
				cv.put("Filmtype", "2");
			}else{
				cv.put("Filmtype", "0");
			}
			cv.put("ServerInfo", doc.getServer());
			cv.put("State", doc.getState());
			cv.put("Columnid", columnid);
			LogTools.i("columnid==" + columnid);
			cv.put("Channelid", doc.getId());
			cv.put("Price", doc.getPrice());
			cv.put("actor", doc.getActor());
			cv.put("director", doc.getDirector());
			cv.put("description", doc.getDescription());
			cv.put("score", doc.getScore());
			cv.put("years", doc.getYears());
			cv.put("genre", doc.getGenre());
			cv.put("area", doc.getArea());
			cv.put("p2p", doc.getP2p());
			cv.put("children", doc.getChildren());
			cv.put("currentSerial", doc.getCurrentSerial());
			cv.put("zongyi", doc.getZongyi());
			cv.put("episode", episode_no);
			dbTemp.insert("history", "id", cv);
			LogTools.i("insert success");
			Cursor cursors = dbTemp.rawQuery(
					"select last_insert_rowid() from history", null);
			cursors.moveToFirst();
			// Link rows take the same "columnid/docId" key form that the delete step builds from a
			// stored row, so the next call can find them.
			String strid = columnid + "/" + doc.getId();
			cursors.close();

			cv.clear();
			List<Link> linklist = doc.getLinks();
			if (linklist != null && !linklist.isEmpty()) {
				for (int i = 0; i < linklist.size(); i++) {

					String httpurl = linklist.get(i).getHttpurl();
					// FilmId holds the link's HTTP URL when it has one and its filmid otherwise.
					if(httpurl!=null && !httpurl.equals("")){
						cv.put("FilmId", linklist.get(i).getHttpurl());
					}else{
						cv.put("FilmId", linklist.get(i).getFilmid());
					}
					cv.put("FavoriteId", strid);
					cv.put("ServerType", linklist.get(i).getServertype());
					cv.put("FilmName", linklist.get(i).getFilmname());
					cv.put("VodId", linklist.get(i).getVodid());
					cv.put("Format", linklist.get(i).getFormat());
					cv.put("FilmType", linklist.get(i).getType());
					dbTemp.insert("fchannel", "ID", cv);
					cv.clear();
				}
			}

			// Both the database and the helper are closed here, so each call opens them afresh.
			dbTemp.close();
			myHelper.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the outcome of the P2P task started in onCreate: the error codes each show a
	 * message dialog, code 2 shows a purchase dialog whose two buttons both just close it, and
	 * START_PLAY opens the stream.
	 */
	Handler playHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 0:
				showMessage(VodplayerActivity.this,
						getString(R.string.novideo));
				break;
			case -1:
				showMessage(VodplayerActivity.this,
						getString(R.string.nomoney));
				break;
			case 2:
				final AlertDialog myDialog = new AlertDialog.Builder(
						VodplayerActivity.this).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.msg_video_info);

				View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
				Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
				TextView title = (TextView) dialog.findViewById(R.id.title_msg);
				title.setText(R.string.nobuy);
				TextView money = (TextView) dialog
						.findViewById(R.id.title_money);
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.cancel();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.cancel();
					}
				});
				break;
			case 3:
				showMessage(VodplayerActivity.this,
						getString(R.string.cant_play));
				break;
			case 4:
				showMessage(VodplayerActivity.this,
						getString(R.string.buy_failed));
				break;
			case 5:
				showMessage(VodplayerActivity.this,
						getString(R.string.nologin));
				break;
			case START_PLAY:
				// -1 is the default for a missing entry; both it and 0 mean there is nothing to
				// resume, otherwise the user is asked first.
				int vod_time = sp.getInt(filmid, -1);
				if (vod_time == -1 || vod_time == 0) {
					vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "."
							+ format);
				} else {
					// A saved position exists, ask whether to resume
					showVodHistory(VodplayerActivity.this, vod_time);
				}
			default:
				break;
			}
		};
	};

	/**
	 * Only user drags seek here; the programmatic setProgress calls from the refresh loop, rewind
	 * and fastForward arrive with fromUser false. The hide timer is restarted so the controller
	 * stays up during a drag.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			myHandler.removeMessages(CONTROLER_HIDE);
			vv.seekTo(progress);
			myHandler.sendEmptyMessage(PROGRESS_CHANGED_TEXT);
			auto = true;
			myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
		}
	}

	/**
	 * Stops the refresh loop from moving the thumb while the user holds it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		auto = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Lifting a finger anywhere on the activity brings the controller back.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			myHandler.sendEmptyMessage(CONTROLER_SHOW);

		}
		return super.onTouchEvent(event);
	}
	/**
	 * Set when episode navigation runs past either end; onPause reads it to drop the saved
	 * position and then resets it.
	 */
	private boolean is_complete = false;
	private long exitTime = 0;
	/**
	 * Saves the current position under filmid, or removes it after is_complete, then stops
	 * playback and asks the local P2P service to stop all channels. That request is made on a new
	 * thread because sendHttpRequest blocks on the network. It then calls the superclass back
	 * handling rather than this class's override, which would only close the episode popup when it
	 * is shown.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		SharedPreferences.Editor editor = sp.edit();
		if(!is_complete){
			editor.putInt(filmid, vv.getCurrentPosition());
			editor.apply();
		}else{
			editor.remove(filmid);
			editor.apply();
			is_complete = false;
			LogTools.i("play complete");
		}
		vv.stopPlayback();
		// Tell the local P2P service to stop all channels
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendHttpRequest("http://127.0.0.1:9906/api?func=stop_all_chan");
			}
		}).start();
		super.onBackPressed();
	}

	/**
	 * Clears every pending myHandler message except SHOW_LIST, so the timeout, the hide timer and
	 * the refresh loop stop firing once onDestroy starts.
	 */
	private void removeHandlerMsg() {

		if (myHandler != null) {
			myHandler.removeMessages(COLSE);
			myHandler.removeMessages(CONTROLER_HIDE);
			myHandler.removeMessages(CONTROLER_SHOW);
			myHandler.removeMessages(FASTFORWARD);
			myHandler.removeMessages(PROGRESS_CHANGED_TEXT);
			myHandler.removeMessages(START_PLAY);
			myHandler.removeMessages(ADCOUNTDOWN);
			myHandler.removeMessages(PROGRESS_CHANGED);
		}
	}

	/**
	 * Restarts the hide timer when the view with id playbut gains focus; focus changes on other
	 * views are ignored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {

			case R.id.playbut:
				myHandler.removeMessages(CONTROLER_HIDE);
				myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
				break;
			}
		}
	}
	/**
	 * Runs on the UI thread and owns every timed UI action; several cases post themselves again,
	 * so removeMessages calls elsewhere are what stop them.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Converts ms to hh:mm:ss the same way onPrepared does and reposts itself every 300 ms
			// until auto turns false or CONTROLER_HIDE removes the pending message.
			case PROGRESS_CHANGED:
				if(auto){
					int i = vv.getCurrentPosition();
					seekbar.setProgress(i);
					i = i / 1000;
					int minute = i / 60;
					int hour = minute / 60;
					int second = i % 60;
					minute %= 60;
					playedTextView.setText(String.format("%02d:%02d:%02d", hour,
							minute, second));
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 300);
				}
				break;
			// Reads the seekbar rather than the player, so the text follows a previewed position
			// before the seek is applied.
			case PROGRESS_CHANGED_TEXT: {
				int i = seekbar.getProgress();
				i = i / 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				break;
			}
			// The local P2P proxy serves the film as filmid.format.
			case START_PLAY:
				vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "."
						+ format);
				break;
			// Any pending hide is removed first so only one hide is ever scheduled; the popup is
			// anchored at the bottom of the video, sized full width by controlHeight, and focus
			// goes to play/pause for D-pad use.
			case CONTROLER_SHOW:
				myHandler.removeMessages(CONTROLER_HIDE);
				controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
				controler.update(0, 0, screenWidth, controlHeight);
				myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				mPlayOrPauseBtn.requestFocus();
				break;
			// Hiding also closes the episode list and stops the progress refresh loop.
			case CONTROLER_HIDE:
				controler.dismiss();
				if (columnPopup != null) {
					columnPopup.dismiss();
				}
				myHandler.removeMessages(PROGRESS_CHANGED);
				break;
			// Runs 500 ms after the last rewind or fastForward press, and each press removes the
			// pending one, so presses accumulate: three presses 200 ms apart with a 10,000 ms step
			// give a single seek 30,000 ms from where the thumb started.
			case FASTFORWARD:
				// Apply the seek position chosen with rewind/fast forward
				myHandler.removeMessages(CONTROLER_HIDE);

				int progress = seekbar.getProgress();

				vv.seekTo(progress);
				auto = true;
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE,showtime);
				break;
			// Ticks once a second, showing the remaining seconds, until countdownnum reaches 0.
			case ADCOUNTDOWN:
				if (countdownnum == 0) {
					closead();
					break;
				}
				countdownnum--;
				countdowntext.setText(String.valueOf(countdownnum));
				myHandler.sendEmptyMessageDelayed(ADCOUNTDOWN, 1000);
				break;
			// The list opens only for episodic content; its height fits above the controller when
			// the controller is showing, and the current episode is selected.
			case SHOW_LIST:
				if (episode_no != null && !"".equals(episode_no)) {

					if (controler.isShowing()) {
						columnHeight = getWindowManager().getDefaultDisplay()
								.getHeight()
								- controler.getHeight();
						columnWidth = LayoutParams.WRAP_CONTENT;
					}
					myHandler.removeMessages(CONTROLER_HIDE);
					myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
					columnPopup.setWidth(columnWidth);
					columnPopup.showAtLocation(vv, Gravity.TOP | Gravity.RIGHT, 0, 0);
					columnPopup.update(0, 0, columnWidth, columnHeight);
					columnlist.setSelection(index);
				}
				break;
			// Reached only when the timeout was not removed by onPrepared or showVodHistory.
			case COLSE:
				ToastTools.show(VodplayerActivity.this,
						getResources().getString(R.string.network_bad));
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * The previous and next buttons need a Document; the list button opens the episode popup the
	 * same way as SHOW_LIST.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.last_btn:
			if (doc != null) {
				playPre();
			}
			break;
		case R.id.back_btn:
			rewind();
			break;
		case R.id.play_btn:
			pauseOrStart();
			break;
		case R.id.go_btn:
			fastForward();
			break;
		case R.id.next_btn:
			if (doc != null) {
				playNext();
			}
			break;
		case R.id.playvodlistbut:
			if (controler.isShowing()) {
				columnHeight = getWindowManager().getDefaultDisplay()
						.getHeight()
						- controler.getHeight();
				columnWidth = LayoutParams.WRAP_CONTENT;
			}
			myHandler.removeMessages(CONTROLER_HIDE);
			myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
			columnPopup.setWidth(columnWidth);
			columnPopup.showAtLocation(vv, Gravity.TOP | Gravity.RIGHT, 0, 0);
			columnPopup.update(0, 0, columnWidth, columnHeight);
			columnlist.setSelection(index);
			break;
		}
	}

	/**
	 * While the controller is hidden, the OK, play/pause, previous, rewind, left, next,
	 * fast-forward and right keys all just bring it up; the event is still dispatched normally
	 * afterwards, and once the controller shows, keys go to its focusable popup.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("iptv", logtemp + "dispatchKeyEvent  event=" + event.getAction());
		if (!controler.isShowing()) {
			if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
					|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				myHandler.sendEmptyMessage(CONTROLER_SHOW);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS
					|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				myHandler.sendEmptyMessage(CONTROLER_SHOW);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
					|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				myHandler.sendEmptyMessage(CONTROLER_SHOW);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		return false;

	}

	/**
	 * Up, down and menu show the controller first and post SHOW_LIST 100 ms later, so the
	 * controller is already showing when SHOW_LIST sizes the list against its height.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("iptv", logtemp + "onKeyup  event=" + event.getAction());
		if (KeyEvent.KEYCODE_ENTER == keyCode
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
		}
		if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
				|| keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
				|| keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			myHandler.sendEmptyMessage(CONTROLER_SHOW);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			myHandler.removeMessages(CONTROLER_HIDE);

			myHandler.sendEmptyMessage(CONTROLER_SHOW);
			myHandler.sendEmptyMessageDelayed(SHOW_LIST, 100);

		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Moves the thumb back by step, clamped at 0 (progress 4,000 with step 10,000 gives 0), and
	 * defers the real seek to FASTFORWARD. The text message is handled only after this method
	 * returns, so it shows the new thumb position.
	 */
	public void rewind() {

		int progress = seekbar.getProgress();
		myHandler.sendEmptyMessage(PROGRESS_CHANGED_TEXT);
		auto = false;
		if ((progress - step) >= 0) {
			progress -= step;
		} else {
			progress = 0;
		}
		seekbar.setProgress(progress);
		myHandler.removeMessages(FASTFORWARD);
		myHandler.sendEmptyMessageDelayed(FASTFORWARD, 500);
		Log.i("iptv", logtemp + " \u5feb\u9000\u65b9\u6cd5\u5b8c\u6210\uff1a ");

	}

	/**
	 * Same as rewind but forward, clamped at max, so the seek never goes past the duration.
	 */
	public void fastForward() {

		int progress = seekbar.getProgress();
		myHandler.sendEmptyMessage(PROGRESS_CHANGED_TEXT);
		auto = false;
		if ((progress + step) <= max) {
			progress += step;
		} else {
			progress = max;
		}
		seekbar.setProgress(progress);
		myHandler.removeMessages(FASTFORWARD);
		myHandler.sendEmptyMessageDelayed(FASTFORWARD, 500);
		Log.i("iptv", logtemp + " \u5feb\u8fdb\u65b9\u6cd5\u5b8c\u6210\uff1a ");

	}
	
	/**
	 * Toggles playback and swaps the icon on playbut, then gives the controller another full
	 * showtime before hiding.
	 */
	public void pauseOrStart(){
		if (vv.isPlaying()) {
			vv.pause();
			playbut.setImageResource(R.drawable.sr_new_play_btn);
		} else {
			vv.start();
			playbut.setImageResource(R.drawable.sr_stop_btn);
		}
		myHandler.removeMessages(CONTROLER_HIDE);
		myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
	}

	/**
	 * Switches to the tapped episode; unlike playNext it keeps any saved position, and its P2P
	 * task reports to myHandler, so no resume prompt is shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		playbut.setVisibility(View.GONE);
		if (currentplay != null) {
			currentplay.setBackgroundDrawable(null);
		}

		index = position;
		vodid = doc.getLinks().get(position).getVodid();
		filmid = doc.getLinks().get(position).getFilmid();
		playtype = doc.getLinks().get(position).getServertype();
		url = doc.getLinks().get(position).getHttpurl();
		if (playtype != null && playtype.equals("0")) {
			p2ptask = new P2PAsyncTask(this, myHandler, filmid, serverInfo,
					app.p2plink, check);
			p2ptask.execute();
		} else if (playtype != null && playtype.equals("1")) {
			vv.setVideoUrl(url);
		}
	}

	/**
	 * Keeps the selected cell in currentplay, shows that link's short name in the count label, and
	 * pushes back the hide timer while the user browses.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("VodplayerActivity", "index=" + index + ",position=" + position
				+ ",currentplay=" + currentplay);
		currentplay = view;
		if (index == position) {
			currentplay.setBackgroundDrawable(null);
		}

		list_episode_num.setText(doc.getLinks().get(position).getSmallName());

		myHandler.removeMessages(CONTROLER_HIDE);
		myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Plays an ad in a window added through WindowManager; it is not focusable and not
	 * touch-modal, so input still reaches the activity. Once the ad is prepared, the loading
	 * layout is hidden and the countdown starts.
	 */
	public void addVideoView(int w, int h, int x, int y, String playurl) {

		Log.e("addVideoView", "addVideoView");
		advideoPlayView = View.inflate(this, R.layout.advideoplay, null);
		final RelativeLayout videoLoadingLayout = (RelativeLayout) advideoPlayView
				.findViewById(R.id.videoLoading);
		countdowntext = (TextView) advideoPlayView
				.findViewById(R.id.countdowntext);

		android.widget.VideoView advideoView = (android.widget.VideoView) advideoPlayView
				.findViewById(R.id.videoView);

		advideoView.setOnPreparedListener(this);

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = w;
		wmParams.height = h;
		wmParams.gravity = Gravity.CENTER;

		windowManager.addView(advideoPlayView, wmParams);
		advideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoLoadingLayout.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(ADCOUNTDOWN);

			}
		});
		advideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
		advideoView.setVideoPath(playurl);
		advideoView.start();
	}

	/**
	 * Removes the ad window and starts the current episode the same way playNext does.
	 */
	public void closead() {
		windowManager.removeView(advideoPlayView);
		if (playtype != null && playtype.equals("0")) {
			p2ptask = new P2PAsyncTask(this, myHandler, filmid, serverInfo,
					app.p2plink, check);
			p2ptask.execute();
		} else if (playtype != null && playtype.equals("1")) {
			vv.setVideoUrl(url);
		}
	}

	/**
	 * The custom layout is set after show(), once the dialog window exists, so it replaces the
	 * default dialog content.
	 */
	public void showMessage(Context context, String message) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.msg_info);
		View dialog = myDialog.getWindow().getDecorView();

		Button cancel = (Button) dialog.findViewById(R.id.colse);
		TextView title = (TextView) dialog.findViewById(R.id.title_msg);
		title.setText(message);

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.cancel();

			}
		});
	}

	/**
	 * Blocking GET that returns the body with each line ending in "\n", or "" on an I/O failure;
	 * it must run off the main thread, as onPause does.
	 */
	public String sendHttpRequest(String urlInfo) {
		String tempStr;
		try {
			URL url = new URL(urlInfo);
			StringBuffer sb = new StringBuffer();
			HttpURLConnection huc = (HttpURLConnection) url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					huc.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			tempStr = sb.toString();
			System.out.println("tempStr@@@" + tempStr);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			tempStr = "";
		} catch (IOException e) {
			e.printStackTrace();
			tempStr = "";
		}
		return tempStr;
	}
		/**
		 * The first back press closes the episode list if it is open; otherwise the activity
		 * finishes.
		 */
		@Override
		public void onBackPressed() {
			if (columnPopup != null && columnPopup.isShowing()) {
				columnPopup.dismiss();
			} else {
				finish();
			}
		}
		/**
		 * Asks whether to resume playback from the saved position.
		 */
		private void showVodHistory(Activity context,final int time) {
			// The startup timeout is removed while the dialog waits, and the dialog cannot be
			// cancelled, so one button must be chosen. Both buttons open the local stream and arm
			// a 20 s timeout that onPrepared removes; only "sure" seeks to the saved time. A time
			// of 754,000 ms shows as "00:12:34".
			myHandler.removeMessages(COLSE);
			final AlertDialog myDialog = new AlertDialog.Builder(context)
					.create();
			myDialog.show();
	
			int num = time;
			num = num / 1000;
			int minute = num / 60;
			int hour = minute / 60;
			int second = num % 60;
			minute %= 60;
			String time_str = String.format("%02d:%02d:%02d", hour, minute, second);
	
			// Tools.isMixBox selects a different dialog layout, which is expected to have the same
			// view ids.
			if (Tools.isMixBox()) {
				myDialog.getWindow().setContentView(R.layout.result_info_mi);
			} else {
				myDialog.getWindow().setContentView(R.layout.result_info);
			}
			
			myDialog.setCancelable(false);
			View dialog = myDialog.getWindow().getDecorView();
			TextView msg_1 = (TextView) dialog.findViewById(R.id.msg_one);
			TextView msg_2 = (TextView) dialog.findViewById(R.id.msg_two);
			Button sure = (Button) dialog.findViewById(R.id.msg_sure);
			Button no = (Button) dialog.findViewById(R.id.msg_no);
			TextView title_msg = (TextView) dialog.findViewById(R.id.title);
	
			msg_1.setText(R.string.vod_record);
			msg_1.append(""+time_str);
			msg_2.setText(R.string.vod_record_msg);
			title_msg.setText(context.getResources().getString(
					R.string.vod_record_title));
	
			sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myDialog.cancel();
					vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "."
							+ format);
					vv.seekTo(time);
					myHandler.sendEmptyMessageDelayed(COLSE, 20000);
				}
			});
	
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myDialog.cancel();
					vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "."
							+ format);
					myHandler.sendEmptyMessageDelayed(COLSE, 20000);
				}
			});
		}
	/**
	 * Pending messages are cleared before teardown, and the P2P task is cancelled with
	 * interruption allowed.
	 */
	@Override
	protected void onDestroy() {
		removeHandlerMsg();

		if (p2ptask != null) {
			p2ptask.cancel(true);
		}
		
		super.onDestroy();
	}
}
