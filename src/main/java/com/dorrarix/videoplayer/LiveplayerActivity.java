/*
 * Plays live TV channels full screen and lets a remote control change channel, column, favourites
 * and the programme guide. onCreate reads the launch intent and starts a FilmAsyncTaskLive for
 * every column's document URLs. The INIT_CHANNEL message then fills dList, filters it by area,
 * picks a start channel from history or the saved last channel, and builds the left channel popup.
 * play() and initplay() copy the first link of playdoc into shared fields such as filmid, httpurl,
 * format and playtype, then either give an HTTP URL to the VideoView or start a P2PAsyncTaskLive.
 * UI work runs through two Handlers: myHandler drives popups, guide and channel switching,
 * playHandler handles play results and the loading bar, and their delayed messages act as timers.
 * Favourites and watch history are kept in the SQLite tables favorite, history and fchannel.
 */
package com.dorrarix.videoplayer;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.act.R;
import com.dorrarix.act.UMengActivity;
import com.dorrarix.adapter.ChannelAdapter;
import com.dorrarix.adapter.ChannelGuideAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.ChannelGuideTask;
import com.dorrarix.data.Document;
import com.dorrarix.data.FilmAsyncTaskLive;
import com.dorrarix.data.PlayTask;
import com.dorrarix.data.VodColumn;
import com.dorrarix.entity.ChannelGuide;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;
import com.jalmevan.api.IJalmevanRecognizerListener;
import com.jalmevan.api.JalmevanServiceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class LiveplayerActivity extends UMengActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {
    /**
     * Message codes. Each Handler reads only its own switch, so a number used by both (15, 10,
     * 100) means different things depending on which Handler receives it.
     */
    private static final int START_PLAY = 15;
    private static final int INIT_CHANNEL = 1;
    private static final int SHOW_GUIDE = 18;
    private static final int QUIT_ACTIVITY = 14;
    private static final int BAD_NETWORK = 13;
    private static final int SHOW_WORMING = 20;
    private static final int CONTROLER_HIDE = 17;
    private static final int CONTROLER_SHOW = 16;
    private static final int HIDE_CONTROLER = 10;
    private int playtimeout = 30000;
    /**
     * Adapter behind channellist. It is rebuilt on each INIT_CHANNEL, so its row positions always
     * match the dList of that load.
     */
    private ChannelAdapter cAdapter;
	public VideoView vv;
    private ProgressBar bar;
	private ListView channellist;
    private PopupWindow leftPopup = null;
    private View leftView;
    /**
     * Programme entries shown in lv_guide; guideAdapter.notifyData swaps in the list built by the
     * GUIDE case.
     */
    private List<ChannelGuide.Link> links;
    private ChannelGuideAdapter guideAdapter;
    private ChannelGuide guide;
    private LinearLayout left_top;
    private TextView tv_cant_play, show_msg;
    private TextView columntxt;
    /**
     * Direct stream URL, used when playtype is "1"; with playtype "0" filmid is used instead.
     */
    private String httpurl;
    private FilmAsyncTaskLive filetask;
    private P2PAsyncTaskLive p2ptask;
	/**
	 * Static, so these sizes are shared by all instances; fullScreenSize fills them from the real
	 * display size.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;
	/**
	 * Milliseconds the channel panel and guide stay open before CONTROLER_HIDE and HIDE_GUIDE
	 * fire; every interaction re-schedules them.
	 */
	private static int showtime = 10000;
    /**
     * Column rows. Row 0 is "all channels" and its docurl holds an Object[] of every column URL;
     * later rows hold one docurl String, and only when the column has one. The INIT_CHANNEL case
     * declares a local list with the same name that hides this field.
     */
    List<Map<String, Object>> contents;
    private int columnindex = 0;// 选中的栏目，默认为全部频道
    /**
     * Position in currentDocList, not in dList; up/down keys and number keys step it.
     */
    private int index = 0;// 选中的频道索引
    private String filmid;
    private String serverInfo;
    /**
     * "0" means a P2P stream started through P2PAsyncTaskLive; "1" means httpurl is given straight
     * to the VideoView. Any other value plays nothing.
     */
    private String playtype;
    private String format;
    private MD5 md5;
    private Document playdoc;
    private IptvApplication app;
    private static final int PLAY = 40;
    /**
     * Both ids also go into the check string sent with a P2P request.
     */
    private int columnid = 0, docid = 0;
    private String vodid = "0";
    /**
     * Rebuilt just before each P2P start, from the login data and the channel being played.
     */
    private String check = "";// 播放鉴权
    private static final int COLSE = 30;
    private static final int SHOWNUM = 45;
    private static final int COLSEPLAY = 41;
    private static final int COLSEPLAYPD = 42;
    /**
     * Static defaults; onCreate replaces them with values derived from the display before the
     * panel is ever shown.
     */
    private static int columnWidth = 400;
    private static int columnHeight = 720;
    private boolean isCollectOrHistory = false;//用来标示从“收藏”或“历史记录”进入播放界面
    TextView numtxt;
    boolean isFav;
    private static final int LEFT = 43;
    private static final int RIGHT = 44;
    private int columnindex_play = 0;// 记录上次栏目
    private int index_play = 0;// 记录上次频道
    private static final int KEYDOWN = 47;
    private static final int KEYUP = 48;
    private static final int HIDNUM = 46;
    private static final int INVILISBLE = 49;
    private static final int VILISBLE = 50;
    private static final int WAIT_PLAY = 51;
    private static final int WAIT_NUM = 52;
    private static final int GUIDE = 9;
    private static final int HIDE_GUIDE = 19;
    private int guideWidth;
    private int guideHeight;
    private PopupWindow pop_guide;
    private TextView name;
    private ListView lv_guide;
    private Timer timer;
    private SQLiteHelper dbhelper ;
    /**
     * Channels of the column or columns loaded last, after areaShield. channellist positions index
     * into this list.
     */
    private List<Document> dList;
	/**
	 * Row last reported by onItemSelected. onKey uses it to wrap the selection at both ends of the
	 * list.
	 */
	private int SelectedID = 0;

    private String videoName;
    private String logtemp = "com.dorrarix.videoplayer.LiveplayerActivity";
    /**
     * List stepped through by up/down and number keys. It starts as the intent's documenturl
     * column, is filled from dList when empty, and is replaced by dList when a row is clicked.
     */
    private List<Document> currentDocList = new ArrayList<Document>();
	/**
	 * SharedPreferences file. Its "videoName" key holds the channel name saved by onBackPressed
	 * and read back by INIT_CHANNEL.
	 */
	private String Live_Memory = "Live_Memory";
	/**
	 * Channel picked by number keys. The PLAY case moves it into playdoc, so playdoc keeps naming
	 * the current channel until the delayed switch fires.
	 */
	private Document temp_doc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playermain);
        dbhelper = new SQLiteHelper(this);
        app = (IptvApplication) getApplication();
        fullScreenSize();
        md5 = new MD5();
        vv = (VideoView) findViewById(R.id.vv);
        vv.setOnPreparedListener(this);
        vv.setOnCompletionListener(this);
		bar = (ProgressBar) findViewById(R.id.loadingbar2);
		bar.setFocusable(false);
		tv_cant_play = (TextView) findViewById(R.id.tv_cant_play);
		name = (TextView) findViewById(R.id.channels_name);
		numtxt = (TextView) findViewById(R.id.numtxt);
        // Columns stored under "live". When this is null or empty, no loading task starts and the
        // channel panel stays without an adapter.
        List<VodColumn> vodColumnList = app.columnMap.get("live");// 获得频道列表
        // 直播对应带的参数
		Intent intent = getIntent();
		// Intent extras overwrite the defaults; a missing vodid extra makes vodid null.
		if (intent != null) {
			httpurl = intent.getStringExtra("url");
			filmid = intent.getStringExtra("filmid");
			serverInfo = intent.getStringExtra("server");
			format = intent.getStringExtra("format");
            videoName = intent.getStringExtra("videoname");
			Log.i("------------------", "videoName = " + videoName);
            playtype = intent.getStringExtra("playtype");
            columnid = intent.getIntExtra("columnid", 0);
            docid = intent.getIntExtra("docid", 0);
			Log.i("------------------", "docid = " + docid);
            vodid = intent.getStringExtra("vodid");
            isCollectOrHistory = intent.getBooleanExtra("isCollectOrHistory", false);
            // When given, documenturl selects the channel list that up/down keys step through
            // before any row is clicked.
            String documenturl = intent.getStringExtra("documenturl");
            if(documenturl != null && !documenturl.equals(""))
            currentDocList = app.columnToDoc.get(documenturl);
        }
        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        Log.i("MainActivity", "height:" + display.getHeight());
        Log.i("MainActivity", "width:" + display.getWidth());
        columnHeight = display.getHeight();
		// Integer division comes first. For example, a width of 1920 gives 1920/48=40, 40*13=520,
		// +25 = 545 px; a width of 1280 gives 26*13+25 = 363 px.
		columnWidth = display.getWidth() / 48 * 13 + 25;
        // Tools.isMixBox picks alternative layouts here and for the list rows in INIT_CHANNEL.
        if (Tools.isMixBox()) {
            leftView = getLayoutInflater().inflate(R.layout.play_columnlayout_mi, null);
        } else {
            leftView = getLayoutInflater().inflate(R.layout.play_columnlayout, null);
        }
        channellist = (ListView) leftView.findViewById(R.id.channellist);
        columntxt = (TextView) leftView.findViewById(R.id.columntxt);
        show_msg = (TextView) leftView.findViewById(R.id.long_pre_msg);
        left_top = (LinearLayout) leftView.findViewById(R.id.pop_top);
		leftPopup = new PopupWindow(leftView);
        leftPopup.setHeight(display.getHeight());
        leftPopup.setFocusable(true);
        // A background drawable is what lets a PopupWindow respond to outside touches and dismiss
        // itself on the older platform versions this targets.
        leftPopup.setBackgroundDrawable(new BitmapDrawable());
        leftPopup.setOutsideTouchable(true);

        // Builds the column rows only when columns exist; otherwise contents stays null and
        // onKey's left/right handling does nothing.
        if (vodColumnList != null && !vodColumnList.isEmpty()) {
            contents = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("columnname", getString(R.string.allchannel));
            contents.add(map);
            List allurlList = new ArrayList();
            for (int i = 0; i < vodColumnList.size(); i++) {
                map = new HashMap<String, Object>();
                map.put("columnname", vodColumnList.get(i).getColumnName());
                String docurl = vodColumnList.get(i).getDocUrl();
                if (docurl != null && !docurl.equals("")) {
                    map.put("docurl", docurl);
                    allurlList.add(docurl);
                }
                contents.add(map);
            }
			// Row 0 keeps the URLs as Object[]; chanageColumn casts them back and copies them into
			// a String[] before executing the task.
			Object[] urls = allurlList.toArray();
            contents.get(0).put("docurl", urls);

            // The loaded channels are consumed by the INIT_CHANNEL case, which reads a docurl
            // string array from the message Bundle and looks each URL up in app.columnToDoc.
            filetask = new FilmAsyncTaskLive(this, myHandler, app, 2);
            columntxt.setText(getString(R.string.allchannel));
		// If no column has a URL, the task is never executed and no channel list appears.
		if(urls.length>0)
		{
            String[] docurl = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                docurl[i] = urls[i].toString();
            }
            filetask.execute(docurl);
		}
        }
        // The guide is a quarter of the display width and full height. It is not focusable, so key
        // events stay with the channel list.
        guideWidth = display.getWidth() / 4;
        guideHeight = display.getHeight();
        View guideView = getLayoutInflater().inflate(R.layout.channel_guide_pop,
            null);
        lv_guide = (ListView) guideView.findViewById(R.id.lv_channel_guide);
        pop_guide = new PopupWindow(guideView);
        pop_guide.setFocusable(false);
        pop_guide.setBackgroundDrawable(new BitmapDrawable());
        links = new ArrayList<ChannelGuide.Link>();
        guideAdapter = new ChannelGuideAdapter(this, links);
        lv_guide.setAdapter(guideAdapter);
    }
	
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) {    
		return super.dispatchKeyEvent(event);  
	}

	/**
	 * Asks Display.getRealSize by reflection, which includes the system bars. If the method is
	 * missing or fails, the usable width and height from getWidth/getHeight are used instead.
	 */
	private void fullScreenSize(){
		Point point = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		try {
			Class.forName("android.view.Display").getMethod("getRealSize", Point.class).invoke(display, point);
			screenWidth = point.x;
			screenHeight = point.y;
			controlHeight = 130;
		} catch (Exception e) {
			e.printStackTrace();
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
			controlHeight = 130;
		}
	}

	/**
	 * Created during instance construction on the main thread, so every case below runs on the UI
	 * thread. Delayed sends and removeMessages on it act as cancellable timers.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resetting isEnterFirst makes the next digit key start a new number instead of
			// appending to the old one.
			case PLAY:
                isEnterFirst = true;
                if (temp_doc != null) {
                    playdoc = temp_doc;
                    temp_doc = null;
                }
                play();
				break;
            // Hides the loading bar and cancels a running P2P task; it has no effect when no P2P
            // task exists.
            case COLSEPLAY:
                if (p2ptask != null) {
                    playHandler.sendEmptyMessage(INVILISBLE);
                    p2ptask.taskCancle();
                    tv_cant_play.setVisibility(View.INVISIBLE);

				}
				break;
            case COLSEPLAYPD:
                playHandler.sendEmptyMessage(INVILISBLE);
				break;
			// Plays the stream named filmid.format from a local HTTP server on the device at a
			// fixed port.
			case START_PLAY:
				vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "." + format);
				tv_cant_play.setVisibility(View.INVISIBLE);
				break;
			case SHOW_WORMING:
				tv_cant_play.setVisibility(View.VISIBLE);
				break;
			case COLSE:
				LiveplayerActivity.this.finish();
				break;
            // Removing the pending HIDNUM first restarts the 3 s display for each change. The
            // channel name is written only while the panel is closed, because the panel already
            // shows names.
            case SHOWNUM:
                myHandler.removeMessages(HIDNUM);
                numtxt.setText(String.valueOf(index + 1));
                if (currentDocList!=null&&!currentDocList.isEmpty()&&!leftPopup.isShowing()) {
                    name.setText(currentDocList.get(index).getDocName());
                }
                myHandler.sendEmptyMessageDelayed(HIDNUM, 3000);
				break;
            case HIDNUM:
				numtxt.setText("");
				name.setText("");
				break;
			// Each show cancels the pending hide and schedules a new one, so the panel closes
			// showtime ms after the last show. The popup is then sized to columnWidth by
			// columnHeight at the top-left.
			case CONTROLER_SHOW:
                myHandler.removeMessages(CONTROLER_HIDE);
                myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
                try {
                    leftPopup.showAtLocation(vv, Gravity.LEFT | Gravity.TOP, 0, 0);
                    leftPopup.update(0, 0, columnWidth, columnHeight);
                } catch (Exception e) {
                    e.printStackTrace();
				}
                // The playing channel is scrolled into view only when the panel still shows the
                // column it was played from; otherwise the list starts at row 0.
                if (columnindex_play == columnindex) {
                    channellist.setSelectionFromTop(index_play, 100);
                } else {
                    channellist.setSelection(0);
                }
				break;
            // The guide sits beside the panel, so hiding the panel hides the guide too.
            case CONTROLER_HIDE:
				try {
                    myHandler.sendEmptyMessage(HIDE_GUIDE);
                    leftPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
				}
                break;
            // Both hide timers are restarted together, so panel and guide close at the same
            // moment.
            case SHOW_GUIDE:
                myHandler.removeMessages(CONTROLER_HIDE);
                myHandler.removeMessages(HIDE_GUIDE);
                myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
                myHandler.sendEmptyMessageDelayed(HIDE_GUIDE, showtime);
                // The x offset equals the panel's width, placing the guide directly to the right
                // of the channel panel.
                pop_guide.showAtLocation(vv, Gravity.LEFT | Gravity.TOP, leftPopup.getWidth(), 0);
                pop_guide.update(guideWidth, guideHeight);
                lv_guide.setSelection(4);
                break;
            case HIDE_GUIDE:
                try {
                    pop_guide.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Collects channels from every URL in the Bundle, in URL order; a URL with no list in
            // columnToDoc adds nothing.
            case INIT_CHANNEL:
                Bundle b = msg.getData();
                String[] url = b.getStringArray("docurl");
                dList = new ArrayList<Document>();
                for (int i = 0; i < url.length; i++) {
                    List<Document> tempList = app.columnToDoc.get(url[i]);
                    if (tempList != null) {
                        dList.addAll(tempList);
                    }
                }
				// Filtering happens before any position is taken, so every later index refers to
				// the filtered dList.
				areaShield();
				boolean canPLayPre = false;
				// 历史记录跳换到当前直播频道播放
				String tempstring;
				int temp_live_memory = 0;
                // When launched from favourites or history, the first channel whose name equals
                // videoName becomes the start position.
                if (isCollectOrHistory && videoName != null
                    && (!videoName.equals(""))) {
                    for (int j = 0; j < dList.size(); j++) {
                        tempstring = dList.get(j).getDocName();
                        if (videoName.equals(tempstring)) {
							temp_live_memory = j;
							canPLayPre = true;
							break;
						}
					}
				}
				// 全部频道按记忆播放
				if (!canPLayPre) {
					SharedPreferences sharedPreferences = getSharedPreferences(Live_Memory, MODE_PRIVATE);
					String tempVidoname = sharedPreferences.getString("videoName", null);
					if (tempVidoname != null && !tempVidoname.equals("")) {
						for (int j = 0; j < dList.size(); j++) {
							tempstring = dList.get(j).getDocName();
							if (tempVidoname.equals(tempstring)) {
								temp_live_memory = j;
								break;
							}
						}
					}
				}
				// initplay acts only while playdoc is null. Only the first load starts playback;
				// later column loads just rebuild the list.
				initplay(temp_live_memory);
				if (dList != null && !dList.isEmpty()) {
					// currentDocList is seeded only when it is still empty, so a list taken from
					// the intent's documenturl is kept.
					if (currentDocList.isEmpty()) {
                        currentDocList.addAll(dList);
						}
                    // A new local row list for the adapter; the field contents keeps the column
                    // rows.
                    List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < dList.size(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // The channel whose id matches the docid from the intent becomes playdoc, its
                        // row here the highlighted one and its place in currentDocList the one
                        // up/down step from.
                        if (dList.get(i).getId().equals(String.valueOf(docid))) {
                            playdoc = dList.get(i);
                            index_play = i;
                            // The loop has no break, so the last matching id in currentDocList
                            // decides index.
                            for (int j = 0; j < currentDocList.size(); j++) {
                                if (currentDocList.get(j).getId().equals(playdoc.getId())) {
                                    index = j;
                                }
                            }
						}
                        map.put("channelname", dList.get(i).getDocName());
                        map.put("doc", dList.get(i));
                        // Builds a three-digit 1-based number. For example, i=0 gives "001", i=11
                        // gives "012" and i=149 gives "150"; the String.valueOf(i) start value is
                        // always replaced.
                        String num = String.valueOf(i);
                        num = (i + 1) < 10 ? "00" + (i + 1) : num;
                        num = ((i + 1) < 100 && (i + 1) >= 10) ? "0" + (i + 1) : num;
                        num = (i + 1) >= 100 ? "" + (i + 1) : num;
						map.put("vodnum", num);
                        map.put("name", dList.get(i).getDocName());
                        map.put("img", dList.get(i).getImg());
						contents.add(map);
					}
					// The two string arrays pair up key by key: doc goes to the pay marker view,
					// name to the collection marker and img to the icon. ChannelAdapter decides
					// how each value is drawn.
					if (Tools.isMixBox()) {
                        cAdapter = new ChannelAdapter(
							app,
                            contents,
                            R.layout.play_columnitem_mi,
                            new String[] { "channelname", "vodnum", "doc", "name", "img" },
                            new int[] { R.id.vodname, R.id.vodnum, R.id.live_is_pay, R.id.live_is_collection,
                                R.id.live_icon });
					} else {
                        cAdapter = new ChannelAdapter(
							app,
                            contents,
                            R.layout.play_columnitem,
                            new String[] { "channelname", "vodnum", "doc", "name", "img" },
                            new int[] { R.id.vodname, R.id.vodnum, R.id.live_is_pay, R.id.live_is_collection,
                                R.id.live_icon });
					}
                    channellist.setAdapter(cAdapter);
                    // Same scroll rule as CONTROLER_SHOW: restore the played row only when its
                    // column is the one shown.
                    if (columnindex_play == columnindex) {
                        channellist.setSelectionFromTop(index_play, 100);
                    } else {
                        channellist.setSelection(0);
                    }
                    channellist.setOnItemClickListener(LiveplayerActivity.this);
                    channellist.setOnItemSelectedListener(LiveplayerActivity.this);
                    channellist.setOnKeyListener(LiveplayerActivity.this);
                    channellist.setOnItemLongClickListener(LiveplayerActivity.this);
				}
				break;
            // msg.obj carries a ChannelGuide. If it lacks a date or links, the guide is hidden
            // instead of showing stale entries.
            case GUIDE:
                guide = (ChannelGuide) msg.obj;
                if (guide == null || guide.getDate() == null || guide.getLinks() == null || guide.getLinks().isEmpty()) {
                    myHandler.sendEmptyMessage(HIDE_GUIDE);
                    break;
				}
                // Finds the first programme whose living field is non-empty. If none has it,
                // livingPos stays -1 and the guide is left as it was.
                int livingPos = -1;
                List<ChannelGuide.Link> allLinks = guide.getLinks();
                if (allLinks != null) {
                    for (int i = 0; i < allLinks.size(); i++) {
                        if (allLinks.get(i).getLiving() != null
                            && allLinks.get(i).getLiving().length() > 0) {
                            livingPos = i;
                            break;
                        }
                    }
                }
                // The guide shows a header row, then up to seven programmes around the first one
                // with a non-empty living field. For example, with 12 programmes and living at 10,
                // the start is 10-3=7, so programmes 7 to 11 are shown; living at 1 starts at 0.
                if (livingPos != -1) {
                    List<ChannelGuide.Link> links = new ArrayList<>();
                    // 节目单第一条显示
                    ChannelGuide.Link link = new ChannelGuide().new Link();
                    link.setName(getResources().getString(R.string.living));
                    links.add(link);
                    // Starting three rows early puts the live programme roughly in the middle of
                    // the window.
                    livingPos -= 3;
                    livingPos = livingPos < 0 ? 0 : livingPos;
                    // For lists over six programmes, the IndexOutOfBoundsException ends the copy
                    // at the list's end. Shorter lists are shown whole.
                    if (allLinks.size() > 6) {
                        for (int i = livingPos; i <= livingPos + 6; i++) {
                            try {
                                links.add(allLinks.get(i));
                            } catch (IndexOutOfBoundsException e) {
                                break;
                            }
                        }
                    } else {
                        links.addAll(allLinks);
                    }
                    if (links.size() > 0) {
                        guideAdapter.notifyData(links);
                        myHandler.sendEmptyMessage(SHOW_GUIDE);
                    }
                }
                break;
            // Debounces up/down. Each press cancels the pending PLAY and schedules a new one 1 s
            // later, so quick repeated presses play only the last channel, while SHOWNUM shows its
            // number at once.
            case WAIT_PLAY:
                myHandler.removeMessages(PLAY);
                // 不改变显示的栏目和频道index值
                myHandler.sendEmptyMessage(SHOWNUM);
                myHandler.sendEmptyMessageDelayed(PLAY, 1000);
				break;
            // Digit keys wait 2 s, leaving time to type a multi-digit number before the switch
            // happens.
            case WAIT_NUM:
                myHandler.removeMessages(PLAY);
                myHandler.sendEmptyMessageDelayed(PLAY, 2000);
				break;
            // Returns result code 101 with islogin "failed" to the caller, then closes.
            case 100:
                setResult(101, new Intent().putExtra("islogin", "failed"));
                finish();
                break;
			}
			super.handleMessage(msg);
		}

	};
    boolean isEnterFirst = true;
		/**
		 * Receives results from the tasks given playHandler, namely PlayTask and the P2P tasks
		 * started in play and initplay, plus the loading-bar messages. The case numbers below are
		 * the codes those senders use.
		 */
		Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                Log.i("-------->>", "playHandler msg.what = " + msg.what);
			switch (msg.what) {
			case 0:
				showMessage(LiveplayerActivity.this, getString(R.string.novideo));
				break;
			// The Bundle carries a new play target. Servertype "0" starts P2P with the current
			// check string; "1" plays the URL directly. The played position is then recorded for
			// panel scrolling.
			case 1:
					String playinfo = bundle.getString("playinfo");
				serverInfo = bundle.getString("serverinfo");
				format = bundle.getString("videotype");
				playtype = bundle.getString("servertype");
				videoName = bundle.getString("videoname");
				columnid = bundle.getInt("columnid");
				docid = bundle.getInt("docid");
				if (playtype != null && playtype.equals("0")) {
					filmid = playinfo;
					// This P2P task reports to myHandler, unlike the tasks started in play and
					// initplay, which report back to playHandler.
					p2ptask = new P2PAsyncTaskLive(LiveplayerActivity.this, myHandler, filmid, serverInfo, app.p2plink, check);
					p2ptask.execute();
                } else if (playtype != null && playtype.equals("1")) {
					httpurl = playinfo;
					vv.setVideoPath(httpurl);
				}
                columnindex_play = columnindex;
                index_play = index;
				break;
			// Offers to buy the channel. OK runs PlayTask in mode 2 for playdoc, and its answer
			// comes back here; cancel just closes the dialog.
			case 2:
				final AlertDialog myDialog = new AlertDialog.Builder(LiveplayerActivity.this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.msg_video_info);
				View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
                Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
                ((TextView) dialog.findViewById(R.id.title_msg)).setText(R.string.nobuy);
                TextView view = (TextView) dialog.findViewById(R.id.title_money);
                ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myDialog.cancel();
						PlayTask task = new PlayTask(LiveplayerActivity.this, playHandler, app, playdoc);
						task.execute(2);
					}
				});
                cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
					}
				});
				break;
			case -1:
				showMessage(LiveplayerActivity.this, getString(R.string.nomoney));
				break;
            case 3:
				showMessage(LiveplayerActivity.this, getString(R.string.cant_play));
				break;
			case 4:
				showMessage(LiveplayerActivity.this, getString(R.string.buy_failed));
				break;
            case 5:
				// PlayTask's 5 with arg1 1 is a purchase gone through: the bought channel plays
				if (msg.arg1 == 1) {
					play();
					break;
				}
				showMessage(LiveplayerActivity.this, getString(R.string.nologin));
				break;
			// Sent by the voice callback after it has set the play fields. The P2P path rebuilds
			// check from those fields first, because the request must carry the new channel and
			// column ids.
			case 10:
				if (playtype != null && playtype.equals("0")) {
                    check = "$user=$mac=" + app.mac + "$playkey=" + app.loginInfo.getPlaykey() + "$username="
                        + app.loginInfo.getUserName() + "$channelid=" + docid + "$columnid=" + columnid + "$vodid="
                        + vodid + "$key=" + md5.getMD5("drarilin" + app.loginInfo.getToken());
                    p2ptask = new P2PAsyncTaskLive(LiveplayerActivity.this, playHandler, filmid, serverInfo,
							app.p2plink, check);
					p2ptask.execute();
				} else if (playtype != null && playtype.equals("1")) {
					vv.setVideoPath(httpurl);
					tv_cant_play.setVisibility(View.INVISIBLE);
				}
				break;
			// Stops the current stream before switching to the local server URL, so two streams
			// are never open in the VideoView.
			case 15:
				vv.stopPlayback();
				vv.setVideoPath("http://127.0.0.1:9906/" + filmid + "." + format);
				tv_cant_play.setVisibility(View.INVISIBLE);
				break;
            // Acts only while the bar is not GONE. It also stops the no-signal timer and resets
            // its counter, so a stream that did start never shows the notice.
            case INVILISBLE:
                if (bar != null && bar.getVisibility() != View.GONE) {
                    bar.setVisibility(View.GONE);
                    LogTools.i("隐藏bar");
                    tv_cant_play.setVisibility(View.INVISIBLE);
                    if (timer != null) {
                        timer.cancel();
                        waitSeconds = 0;
                    }
                }
                break;
            // Shows the bar unless it is INVISIBLE. A bar hidden as GONE by INVILISBLE can appear
            // again, but one set INVISIBLE by onBackPressed stays hidden.
            case VILISBLE:
                if (bar != null && bar.getVisibility() != View.INVISIBLE) {
                    bar.setVisibility(View.VISIBLE);
                    LogTools.i("显示bar");
                }
                break;
            // The wrap test reads index_play, the last played position, while the step changes
            // index. Both lists are currentDocList positions.
            case KEYDOWN:
                if (currentDocList != null && !currentDocList.isEmpty()) {
                    if (index_play - 1 < 0) {
                        index = currentDocList.size() - 1;
					} else {
                            index -= 1;
					}
					System.out.println("+++++++++u" + index);
					playdoc = currentDocList.get(index);
                    myHandler.sendEmptyMessage(PLAY);

				}
				break;
            case KEYUP:
                if (currentDocList != null && !currentDocList.isEmpty()) {
                    // Same arrangement upward: wraps to 0 when index_play is the last position,
                    // otherwise advances index by one.
                    if ((index_play + 1) >= currentDocList.size()) {
                        index = 0;
					} else {
						index += 1;
					}
					playdoc = currentDocList.get(index);
                    myHandler.sendEmptyMessage(PLAY);
				}
				break;
            // LOGIN_TYPE picks which re-login dialog to show, then the activity closes either way.
            case 100:
                if (IptvConstant.LOGIN_TYPE == 0) {
                    String msg_txt = getResources()
                        .getString(
                            R.string.relogin_msg_1);
                    DialogTool.showReMacLogin(LiveplayerActivity.this, msg_txt);
                } else if (IptvConstant.LOGIN_TYPE == 1) {
                    String msg_txt = getResources()
                        .getString(
                            R.string.relogin_msg_2);
                    DialogTool.showLoginErrorMessage(LiveplayerActivity.this,
                        msg_txt);
                }
                finish();
                break;

			}
		}
	};
    /**
     * Counter shared with the Timer thread in setWorming; every place that cancels the timer
     * resets it to 0.
     */
    private int waitSeconds = 0;// 倒计时

    /**
     * The stream is ready. This start hides the loading bar and notice, stops the no-signal timer
     * and drops any pending COLSE so the activity is not closed.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        myHandler.removeMessages(COLSE);
        vv.start();
        playHandler.sendEmptyMessage(INVILISBLE);
        if (timer != null) {
            timer.cancel();
            waitSeconds = 0;
        }
        if (tv_cant_play.getVisibility() == View.VISIBLE) {
            tv_cant_play.setVisibility(View.GONE);
        }
        // The channel loading task is stopped through its cancle method and the reference is
        // cleared, so onDestroy does not cancel it again.
        if (filetask != null) {
            filetask.cancle();
            filetask = null;
        }
    }
    /**
     * Records the channel in history when its stream ends, using the same path as onPause.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        insertAndUpdateHistoryData(playdoc);
    }

    /**
     * 地区屏蔽
     */
	private void areaShield() {
        // The country comes from the login location. If that is empty, it comes from the
        // dictionary entry whose key contains app.country, and the last such entry wins.
        String country = app.loginInfo.getLocation();
		if (country == null || country.equals("")) {
            String couny = app.country;
            for (Map.Entry<String, String> entry : app.country_dictionary.entrySet()) {
                if (entry.getKey().contains(couny)) {
                    country = entry.getValue();
                }
            }
		}
        // Removes each channel whose country equals that value. The i-- re-checks the same slot
        // after a removal; for example, in [A(X), B(X), C(Y)] with country X, A and B both go and
        // C stays.
        if (country != null && !country.equals("")) {
            for (int i = 0; i < dList.size(); i++) {
                if (country.equals(dList.get(i).getCountry())) {
                    dList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Releasing a touch anywhere opens the channel panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction()) {
            myHandler.sendEmptyMessage(CONTROLER_SHOW);
		}
        return super.onTouchEvent(event);
    }

    /*
     * 按下遥控器按键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles keys on release. Enter and centre open the panel and clear the no-signal state;
        // down/up step index and set playdoc at once but defer playing through WAIT_PLAY; info or
        // menu start voice search; digits pick a channel by number.
        Log.i("onKeyUp","调用了onkeyup方法");
        if (KeyEvent.KEYCODE_ENTER == keyCode ||KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            myHandler.sendEmptyMessage(CONTROLER_SHOW);
            tv_cant_play.setVisibility(View.INVISIBLE);
            if(timer!=null){
                timer.cancel();
                waitSeconds=0;
            }

		} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                // Down moves to the previous position and wraps to the last when index is 0; for
                // example, with 30 channels, index 0 becomes 29.
                Log.i("keyCode", "向下方向键");
                Log.i("keyCode", "currentDocList size = " + currentDocList.size());
                if (currentDocList != null && !currentDocList.isEmpty()) {
                    if (index - 1 < 0) {
                        index = currentDocList.size() - 1;
                    } else {
                        if (index - 1 < 0) {
                            index = currentDocList.size() - 1;
                        } else {
                            index -= 1;
                        }
                    }
                    Log.i("下", "index == " + index);
                    playdoc = currentDocList.get(index);
                    myHandler.sendEmptyMessage(WAIT_PLAY);
            }
		} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                // Up moves to the next position and wraps to 0 after the last one.
                Log.i("keyCode", "向上方向键");
                if (currentDocList != null && !currentDocList.isEmpty()) {
                    if (index + 1 >= currentDocList.size()) {
                        index = 0;
                    } else {
                        if (index + 1 >= currentDocList.size()) {
                            index = 0;
                } else {
                            index += 1;
                        }
                    }
                    Log.i("上", "index == " + index);
                    playdoc = currentDocList.get(index);
                    myHandler.sendEmptyMessage(WAIT_PLAY);
                }
        } else if (KeyEvent.KEYCODE_INFO == keyCode || KeyEvent.KEYCODE_MENU == keyCode) {
            // Info and menu keys start voice recognition instead of changing channel.
            voice();
        } else if (!(KeyEvent.KEYCODE_INFO == keyCode) && !(KeyEvent.KEYCODE_MENU == keyCode) && (keyCode >= KeyEvent.KEYCODE_0)
            && (keyCode <= KeyEvent.KEYCODE_9)) {
            // Cancels any pending switch, so each digit restarts the wait that WAIT_NUM or
            // WAIT_PLAY set.
            myHandler.removeMessages(PLAY);
            int num = 0;
            // After each PLAY the first digit clears the old number, so typing starts fresh.
            if (isEnterFirst) {
                numtxt.setText("");
                isEnterFirst = false;
            }

            // Digits are appended while the shown text has at most three characters, and the value
            // is clamped to the list size. For example, with 50 channels, keys 7 and 2 make 72,
            // which becomes 50 and then position 49. Once four digits are shown, num stays 0.
            if (numtxt.getText().length() <= 3) {
                numtxt.append("" + (keyCode - KeyEvent.KEYCODE_0));
                num = Integer.parseInt(numtxt.getText().toString());
                if (num >= currentDocList.size()) {
                    num = currentDocList.size();
                }
            }
            // Converts the 1-based number to a position. A typed 0, or a num left at 0, selects
            // the first channel.
            if (num != 0) {
                num = num - 1;
            }
            Log.i("tag", "id1 = " + currentDocList.get(num).getId() + "//id2 = "
                + playdoc.getId());
            // Choosing the channel already playing only schedules the number to clear after 2.5 s.
            // Any other channel is stored in temp_doc and played after WAIT_NUM's delay.
            if (currentDocList.get(num).getId().equals(playdoc.getId())) {
                LogTools.i("正在播放");
                myHandler.removeMessages(HIDNUM);
                myHandler.sendEmptyMessageDelayed(HIDNUM, 2500);
            } else {
                index = num;

                temp_doc = currentDocList.get(num);
                myHandler.sendEmptyMessage(WAIT_NUM);
            }
        }
        // Always passes the key on to the default handling after acting on it.
        return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Leaving the foreground ends the activity. Playback and the P2P task stop, the local server
	 * is told to stop every channel, history is saved, then finish runs.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		vv.stopPlayback();
        if (p2ptask != null) {
            p2ptask.taskCancle();
        }
        // The HTTP call runs on its own thread because network access is not allowed on the main
        // thread. Its response is ignored.
        new Thread(new Runnable() {
            public void run() {
                sendHttpRequest("http://127.0.0.1:9906/api?func=stop_all_chan");
        }
        }).start();
        insertAndUpdateHistoryData(playdoc);
		finish();

	}

	/**
	 * Focus on the play button keeps the panel open by restarting its hide timer.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {//获取焦点
			switch (v.getId()) {
			case R.id.playbut:
                myHandler.removeMessages(CONTROLER_HIDE);
                myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
				break;
			default:
				break;
			}			
		}
	}
	
	/**
	 * Attached to channellist. It returns false, so the list still does its normal key handling
	 * after this.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        // On key press, down on the last row jumps to row 0 and up on row 0 jumps to the last row.
        // SelectedID is the row onItemSelected last reported.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            /*
             * 处理频道列表
             */
            if (keyCode != KeyEvent.KEYCODE_INFO && keyCode != KeyEvent.KEYCODE_MENU) {
                if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                if (SelectedID == channellist.getCount() - 1) {

                    channellist.setSelection(0);
					}
                } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                if (SelectedID == 0) {

                    channellist.setSelection(channellist.getCount() - 1);
                }
            }
            }

        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // On key release, left and right cycle columnindex through the column rows. For
                // example, with five rows, left from 0 gives 4 and right from 4 gives 0. The
                // chosen column is then loaded.
                if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                    if (contents != null && !contents.isEmpty()) {
                        if (columnindex - 1 < 0) {
                            columnindex = contents.size() - 1;
					} else {
                            columnindex -= 1;
					}
                        chanageColumn(contents.get(columnindex));
                        myHandler.sendEmptyMessageDelayed(LEFT, 200);
                    }
                } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                    Log.i("------>", "按下了右键");
                    if (contents != null && !contents.isEmpty()) {
                        if ((columnindex + 1) > contents.size() - 1) {
                            columnindex = 0;
					} else {
							columnindex += 1;
						}
                        chanageColumn(contents.get(columnindex));
                        myHandler.sendEmptyMessageDelayed(RIGHT, 200);
                    }
                }
            }
		return false;
	}
	
	
	/**
	 * Each change creates a new FilmAsyncTaskLive in mode 0 and replaces the filetask reference.
	 * Its channels arrive through INIT_CHANNEL, as at start-up.
	 */
	public void chanageColumn(Map<String, Object> columnmap) {
        filetask = new FilmAsyncTaskLive(this, myHandler, app, 0);
        String columnname = columnmap.get("columnname").toString();
        // Row 0 loads every column URL at once. Other rows load their single URL, and a column
        // without one loads nothing although its name is still shown.
        if (columnindex == 0) {
            Object[] urls = (Object[]) columnmap.get("docurl");
			if(urls.length>0)
			{
            String[] docurl = new String[urls.length];
            for (int i = 0; i < urls.length; i++) {
                docurl[i] = urls[i].toString();
            }
            filetask.execute(docurl);
			}
        } else {
            if (columnmap.get("docurl") != null) {
                String url = columnmap.get("docurl").toString();
                filetask.execute(url);
            }
        }
        columntxt.setText(columnname);
    }

    /**
     * Clicking the row already playing does nothing. Otherwise the row's Document is played, and
     * currentDocList becomes dList so that index, the clicked position, refers to the same list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("LiveplayerActivity","onItemClick");
        switch (parent.getId()) {
        case R.id.channellist:
            Log.i("tag", "columnName1 = " + dList.get(position).getColumnName()
                + "//columnName2 = " + playdoc.getColumnName());
            Log.i("tag", "id1 = " + dList.get(position).getId() + "//id2 = "
                + playdoc.getId());
            if (dList.get(position).getId().equals(playdoc.getId())) {
                LogTools.i("正在播放");
				break;
			}
            index = position;
            playdoc = (Document) ((Map<String, Object>) parent.getAdapter().getItem(position)).get("doc");
            if (dList != null && !dList.isEmpty()) {
                currentDocList.clear();
                currentDocList.addAll(dList);
			}
                play();

			break;
		}
	}

	/**
	 * Starts playdoc; it does nothing when playdoc is null. Any running P2P task is cancelled
	 * first and the number is shown. The shared play fields are then taken from playdoc's first
	 * link.
	 */
	public void play() {
		if(playdoc!=null){
            if (p2ptask != null && !p2ptask.isCancelled()) {
                playHandler.sendEmptyMessage(INVILISBLE);
                p2ptask.taskCancle();
			}
            myHandler.sendEmptyMessage(SHOWNUM);
            // playdoc's id must be a decimal integer string, because Integer.parseInt throws on
            // anything else.
            docid = Integer.parseInt(playdoc.getId());
            // The Document needs at least one link, since every following line reads element 0.
            if (playdoc.getLinks().get(0) != null) {
                vodid = playdoc.getLinks().get(0).getVodid();
            }
            serverInfo = playdoc.getServer();
            playtype = playdoc.getLinks().get(0).getServertype();
            filmid = playdoc.getLinks().get(0).getFilmid();
            httpurl = playdoc.getLinks().get(0).getHttpurl();
            format = playdoc.getLinks().get(0).getFormat();
            videoName = playdoc.getDocName();
            columnid = playdoc.getColumnid();
            // Remembers where this channel sits, for panel scrolling and for the wrap tests in
            // KEYDOWN and KEYUP.
            columnindex_play = columnindex;
            index_play = index;
            // The check string joins the MAC, play key, user name, channel, column and vod ids,
            // and an MD5 digest of a fixed prefix followed by the login token.
            if (playtype != null && playtype.equals("0")) {
                check = "$user=$mac=" + app.mac + "$playkey=" + app.loginInfo.getPlaykey() + "$username="
                    + app.loginInfo.getUserName() + "$channelid=" + docid + "$columnid=" + columnid + "$vodid="
                    + vodid + "$key=" + md5.getMD5("drarilin" + app.loginInfo.getToken());
                p2ptask = new P2PAsyncTaskLive(this, playHandler, filmid, serverInfo,
							app.p2plink, check);
					p2ptask.execute();
                	// The loading bar shows only on the P2P path; onPrepared hides it once the
                	// stream starts.
                	playHandler.sendEmptyMessage(VILISBLE);
            } else if (playtype != null && playtype.equals("1")) {
                System.out.println("httpurl+++++++" + httpurl);
					vv.setVideoPath(httpurl);
				}
		}
	}
	
	/**
	 * Runs on a Timer thread once a second after a 1 s delay. At waitSeconds == 20, roughly 20 s,
	 * it shows the cannot-play notice and the channel panel. UI changes go through runOnUiThread
	 * or myHandler because this thread may not touch views. Cancelling the timer elsewhere resets
	 * waitSeconds to 0.
	 */
	private void setWorming(final boolean isAgin) {
		// Each call creates a new Timer and stores it in the shared field that INVILISBLE,
		// onPrepared and onKeyUp cancel.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
                Log.e("www", LiveplayerActivity.this.getClass().toString() + "............n:" + waitSeconds);
                waitSeconds = waitSeconds + 1;
                if (waitSeconds == (1000 / 1000 * 20)) {
                    // With isAgin, the notice text switches to the retry message before it is made
                    // visible.
                    if (isAgin) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_cant_play.setText(getResources().getString(R.string.noResourseAgain));
                            }
                        });
                    }
                    myHandler.sendEmptyMessage(SHOW_WORMING);
                    myHandler.sendEmptyMessage(CONTROLER_SHOW);
				}
			}
		}, 1000, 1000);
	}
	
	/**
	 * Updates the hint line for the selected channel and asks for its programme guide. It also
	 * keeps the panel open while the user browses.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.channellist:
			SelectedID = position;
			break;
		default:
			break;
		}
        Document doc = null;
        if (dList != null && !dList.isEmpty()) {
            doc = dList.get(position);
			}
        // States "0" and "1" give a collect hint, or an already-collected hint when the channel is
        // a favourite. Any other state shows the not-bought text.
        if (doc != null && doc.getState() != null) {
            String state = doc.getState();
            if (state.equals("0") || state.equals("1")) {
                if (checkIsCollection(doc)) {
                    show_msg.setText(getResources().getString(R.string.have_collection));
                } else {
                    String msg = getResources().getString(R.string.add_channels);
                    SpannableStringBuilder style = new SpannableStringBuilder(msg);
                    // Colours two characters starting at the first "O" in the message; for
                    // example, an "O" at position 6 colours positions 6 and 7.
                    int spanStart = msg.indexOf("O");
                    if (spanStart != -1) {
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.not_buy_red)), spanStart,
                            spanStart + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        show_msg.setText(style);
                    } else {
                        show_msg.setText(msg);
                    }
                }
            } else {
                show_msg.setText(getResources().getString(R.string.not_buy));
            }
            // Every language except Chinese gets 25 sp text.
            Locale locale = this.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (!language.endsWith("zh")) {
                show_msg.setTextSize((float) 25.0);
            }
        }
        // The guide URL comes from the first link's first lb entry, and ChannelGuideTask posts its
        // result as GUIDE to myHandler. A missing link, entry or field is caught and only logged,
        // so no guide request is made.
        try {
            String bill = dList.get(position).getLinks().get(0).getLb().get(0).getBillurl();
            ChannelGuideTask task = new ChannelGuideTask(myHandler, app);
            task.execute(bill);
        } catch (IndexOutOfBoundsException e) {
            Log.i("www", getClass().toString() + ".............." + "子栏目为空:"
                + dList.get(position).getDocName());
        } catch (NullPointerException e) {
            Log.i("www", getClass().toString() + ".............." + "子栏目为空:"
                + dList.get(position).getDocName());
        }
        // Each selection restarts the hide timer, so the panel closes showtime ms after the last
        // move.
        myHandler.removeMessages(CONTROLER_HIDE);
        myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Simple message dialog with one close button.
	 */
	public void showMessage(Context context , String message) {
        final AlertDialog myDialog = new AlertDialog.Builder(context).create();
        myDialog.show();
        // The custom layout is set on the window after show(), replacing the dialog's default
        // content; the buttons are then looked up in that layout.
        myDialog.getWindow().setContentView(R.layout.msg_info);
		View dialogView = myDialog.getWindow().getDecorView();
		Button cancel = (Button) dialogView.findViewById(R.id.colse);
        TextView title_msg = (TextView) dialogView.findViewById(R.id.title_msg);
		title_msg.setText(message);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.cancel();
			}
		});
	}

	//调用语音的方法
	public void voice() {
		// Builds a recognition request and starts it with recognizerListener when the service is
		// bound. Otherwise a toast says voice is not ready.
		try {
			JalmevanServiceModel model = new JalmevanServiceModel();
			model.setServiceId(99);
			model.setServiceNum("1089");
			model.setShowDialog(true);
            if (app.jalmevanService != null) {
				app.jalmevanService.startRecognize(recognizerListener, model);
            } else {
                Toast.makeText(this, getString(R.string.voiceinit),
                    Toast.LENGTH_LONG).show();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/*
	 *语音的回调
	 */
	IJalmevanRecognizerListener recognizerListener = new IJalmevanRecognizerListener.Stub() {
		@Override
		public void onVolumeChanged(int volume) throws RemoteException {

					}

		@Override
		public void onStart() throws RemoteException {
			Log.e("onStart", "onStart");
					}

		// Called from the remote service, off the UI thread. Play fields are written here and
		// playback is handed to playHandler with code 10, so the VideoView is touched only on the
		// main thread.
		@Override
		public void onResult(String value) throws RemoteException {
			try {
				System.out.println("onResult=" + value);
				if (value != null && !value.equals("")) {
					// Accepts only results with exactly eight '^'-separated fields: 0 columnid, 1
					// docid, 2 vodid, 3 servertype, 5 format, 6 server and 7 the play id or URL.
					// Field 4 is not read.
					String fields[] = value.split("\\^");
					System.out.println("onResult=" + fields.length);
					if (fields.length == 8) {
						if (fields[3] != null && !"".equals(fields[3])) {
							if (fields[3].equals("0")) {
								filmid = fields[7];
							} else if (fields[3].equals("1")) {
								httpurl = fields[7];
							}
						}
						// Every '@' in the server field becomes ':'; for example, "a@b" becomes
						// "a:b".
						serverInfo = fields[6].replaceAll("@", ":");
						format = fields[5];
						playtype = fields[3];
						// A non-numeric id throws here, the exception is only printed, and fields
						// already assigned above keep their new values.
						columnid = Integer.parseInt(fields[0]);
						docid = Integer.parseInt(fields[1]);
						vodid = fields[2];
						playHandler.sendEmptyMessage(10);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int code) throws RemoteException {

		}

		@Override
		public void onEnd() throws RemoteException {
			Log.e("onEnd", "onEnd");
		}
	};

	/**
	 * Sends a default GET and returns the body with a newline after each line. tempStr is set only
	 * after the whole read, so a failure returns an empty string.
	 */
	public String sendHttpRequest(String urlInfo) {
		URL url;
		String tempStr = "";
		try {
			url = new URL(urlInfo);
			HttpURLConnection huc;
			StringBuffer sb = new StringBuffer();
			huc = (HttpURLConnection) url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			tempStr = sb.toString();
			System.out.println("tempStr@@@" + tempStr);
			return tempStr;
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempStr;
	}

	/**
	 * Back saves videoName so the next start resumes this channel, then finishes without calling
	 * the default back handling.
	 */
	@Override
    public void onBackPressed() {
        // If the no-signal notice is showing, the notice and bar are hidden and the P2P task is
        // cancelled first.
        if (tv_cant_play.getVisibility() == View.VISIBLE) {
            tv_cant_play.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.INVISIBLE);
            if (p2ptask != null) {
                p2ptask.cancel(true);

            }
        }
        SharedPreferences myshPreferences = getSharedPreferences(Live_Memory, MODE_PRIVATE);
        SharedPreferences.Editor editor = myshPreferences.edit();
        editor.putString("videoName", videoName);
        editor.apply();
        finish();

	}

	/**
	 * 初始化播放
	 */
	private void initplay(int i) {
		// Runs only before anything has played. The panel and number are shown before the
		// empty-list check, so an empty list still opens the panel.
		if (playdoc == null) {
            myHandler.sendEmptyMessage(CONTROLER_SHOW);
            myHandler.sendEmptyMessage(SHOWNUM);
            if (dList == null || dList.size() == 0) {
                return;
            }
            // i comes from INIT_CHANNEL: the history match, the remembered channel or 0.
            playdoc = dList.get(i);
            // If the intent already supplied filmid or httpurl, those fields are kept, so the
            // intent's stream plays while playdoc names the chosen list channel.
            if ((filmid == null || filmid.equals("")) && (httpurl == null || httpurl.equals(""))) {
                if (playdoc.getLinks().get(0) != null) {
                    vodid = playdoc.getLinks().get(0).getVodid();
                }
                serverInfo = playdoc.getServer();
                playtype = playdoc.getLinks().get(0).getServertype();
                filmid = playdoc.getLinks().get(0).getFilmid();
                httpurl = playdoc.getLinks().get(0).getHttpurl();
                format = playdoc.getLinks().get(0).getFormat();
                videoName = playdoc.getDocName();
                columnid = playdoc.getColumnid();
                docid = Integer.parseInt(playdoc.getId());
            }
            Log.i("iptv", logtemp + " columnid=" + columnid + " docid=" + docid + "  vodid=" + vodid + "  videoName=" + videoName
                    + " playtype=" + playtype);
            if (playtype != null && playtype.equals("0")) {
                check = "$user=$mac=" + app.mac + "$playkey=" + app.loginInfo.getPlaykey() + "$username="
                    + app.loginInfo.getUserName() + "$channelid=" + docid + "$columnid=" + columnid + "$vodid="
                    + vodid + "$key=" + md5.getMD5("drarilin" + app.loginInfo.getToken());

                // Unlike play(), this P2P task gets an extra trailing 0 argument. It reports to
                // playHandler.
                p2ptask = new P2PAsyncTaskLive(this, playHandler, filmid, serverInfo, app.p2plink, check, 0);
                p2ptask.execute();
            } else if (playtype != null && playtype.equals("1")) {
                System.out.println("httpurl@@@@@@@@" + httpurl);
                vv.setVideoPath(httpurl);
            }
        }
    }


    /**
     * Toggles the channel as a favourite. Returning true consumes the long press, so onItemClick
     * does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("LiveplayerActivity","onItemLongClick");
        Document d = dList.get(position);
        ImageView img_fav = (ImageView) view.findViewById(R.id.live_is_collection);
        isFav = checkIsCollection(d);
        // Only channels in state "0" or "1" can be added; long-pressing others just restarts the
        // panel timer.
        if (!isFav) {
            if (d.getState().equals("0") || d.getState().equals("1")) {
                myHandler.removeMessages(HIDE_CONTROLER);
                insertAndUpdateData(d);
                img_fav.setVisibility(View.VISIBLE);
                img_fav.setBackgroundResource(R.drawable.min_collected);
                show_msg.setText(getResources().getString(R.string.have_collection));
                myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, showtime);
                isFav = true;
            }
        } else {
            // Removing a favourite swaps the marker icon back and shows a toast.
            deleteFavData(d);
            img_fav.setBackgroundResource(R.drawable.min_collect);
            Toast.makeText(this, getResources().getString(R.string.collectiom_delete), Toast.LENGTH_SHORT).show();
        }
        myHandler.removeMessages(CONTROLER_HIDE);
        myHandler.sendEmptyMessageDelayed(CONTROLER_HIDE, showtime);
        return true;

    }
    /**
     * Finds the favourite by name with Filmtype "1". Its fchannel rows are keyed
     * "Columnid/Channelid", so they are deleted before the favourite row; the database is closed
     * only inside this found branch.
     */
    private void deleteFavData(Document doc) {
        String docname = doc.getDocName();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        String sql1 = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
        String[] args = new String[] { docname, "1" };
        Cursor c = db.rawQuery(sql1, args);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            String id = c.getString(c.getColumnIndex("Columnid")) + "/" + c.getString(c.getColumnIndex("Channelid"));
            db.delete("fchannel", "FavoriteId=?", new String[] { id });
            db.delete("favorite", "Name=? and Filmtype=?", args);
            db.close();
        }
    }

    /**
     * Keeps one history row per channel name. A null doc is ignored, and an existing row is
     * deleted before a fresh one is inserted, so the latest play replaces the old entry.
     */
    public void insertAndUpdateHistoryData(Document doc) {
        String docname;
        SQLiteDatabase db;
        if (doc != null) {
            docname = doc.getDocName();
            db = dbhelper.getWritableDatabase();
            String sql1 = "SELECT * FROM history WHERE Name=? and Filmtype=?";
            String[] args1 = new String[] { doc.getDocName(), "1" };
            Cursor c = db.rawQuery(sql1, args1);
            // The first column of the old row is read as fId, and fchannel rows whose FavoriteId
            // equals that number are removed with it.
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                int fId = c.getInt(0);
                db.delete("history", "Name=? and Filmtype=?", args1);
                if (fId != -1) {
                    db.delete("fchannel", "FavoriteId=?", new String[] { fId + "" });
                }
            }
            ContentValues values = new ContentValues();
            values.put("Name", docname);
            values.put("Picurl", doc.getImg());
            values.put("Filmtype", "1");
            values.put("ServerInfo", doc.getServer());
            values.put("State", doc.getState());
            // Stores the activity's columnid field rather than the Document's own column id.
            values.put("Columnid", columnid);
            LogTools.i("columnid==" + columnid);
            values.put("Channelid", doc.getId());
            values.put("Price", doc.getPrice());
            values.put("actor", doc.getActor());
            values.put("director", doc.getDirector());
            values.put("description", doc.getDescription());
            values.put("score", doc.getScore());
            values.put("years", doc.getYears());
            values.put("genre", doc.getGenre());
            values.put("area", doc.getArea());
            values.put("p2p", doc.getP2p());
            values.put("currentSerial", doc.getCurrentSerial());
            values.put("bigimg", doc.getBigimg());
            db.insert("history", "id", values);
            LogTools.i("insert success");
            db.rawQuery("select last_insert_rowid() from history", null);

            // Link rows are keyed "columnid/docId"; for example, columnid 3 and id "12" give
            // "3/12". Old rows with that key are deleted before the new ones are written.
            String strid = columnid + "/" + doc.getId();
            String sqls = "select * from fchannel where FavoriteId=?";

            Cursor cursor1 = db.rawQuery(sqls, new String[] { strid });
            if (cursor1.getCount() > 0) {
                db.delete("fchannel", "FavoriteId=?", new String[] { strid });
            }
            values.clear();
            List<Link> linklist = doc.getLinks();
            // Writes one fchannel row per link. FilmId holds the HTTP URL when the link has one,
            // otherwise its film id.
            if (linklist != null && !linklist.isEmpty()) {
                for (int i = 0; i < linklist.size(); i++) {
                    String httpurl = linklist.get(i).getHttpurl();
                    if (httpurl != null && !httpurl.equals("")) {
                        values.put("FilmId", linklist.get(i).getHttpurl());
                    } else {
                        values.put("FilmId", linklist.get(i).getFilmid());
                    }
                    values.put("FavoriteId", strid);
                    values.put("ServerType", linklist.get(i).getServertype());
                    values.put("FilmName", linklist.get(i).getFilmname());
                    values.put("VodId", linklist.get(i).getVodid());
                    values.put("Format", linklist.get(i).getFormat());
                    values.put("FilmType", linklist.get(i).getType());
                    db.insert("fchannel", "ID", values);
                    values.clear();
                }
            }
            db.close();
        }
    }
    /**
     * Adds a favourite only when no row with this name and Filmtype "1" exists; otherwise it only
     * shows an already-collected toast.
     */
    private void insertAndUpdateData(Document doc) {
        String docname = doc.getDocName();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
        Log.i("LiverPlayerActivity", "sql1 = " + sql);
        String[] args = new String[] { docname, "1" };
        Cursor c = db.rawQuery(sql, args);
        if (c.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("Name", docname);
            values.put("Picurl", doc.getImg());
            values.put("Filmtype", "1");
            values.put("ServerInfo", doc.getServer());
            values.put("State", doc.getState());
            values.put("Columnid", doc.getColumnid());
            values.put("Channelid", doc.getId());
            values.put("Price", doc.getPrice());
            values.put("actor", doc.getActor());
            values.put("director", doc.getDirector());
            values.put("description", doc.getDescription());
            values.put("score", doc.getScore());
            values.put("years", doc.getYears());
            values.put("genre", doc.getGenre());
            values.put("area", doc.getArea());
            values.put("p2p", doc.getP2p());
            values.put("bigimg", doc.getBigimg());
            values.put("currentSerial", doc.getCurrentSerial());
            Log.i("---------------", "values docid==" + doc.getId());
            values.put("Price", doc.getPrice());
            db.insert("favorite", "ID", values);
            // 在直播中建立索引 键值对 local_live
            List doclist = app.columnToDoc.get("local_live");
            // The Document is also appended to the in-memory "local_live" list in app.columnToDoc,
            // which is created on first use.
            if (doclist == null) {
                doclist = new ArrayList<Document>();
                app.columnToDoc.put("local_live", doclist);
            }
            // 将已经收藏过的频道删除
            String strid = doc.getColumnid() + "/" + doc.getId();
            // Uses the Document's own column id for the fchannel key, unlike the history path, and
            // replaces any rows already stored under it.
            String sqls = "select * from fchannel where FavoriteId=?";
            Cursor cursor1 = db.rawQuery(sqls, new String[] { strid });

            if (cursor1.getCount() > 0) {
                db.delete("fchannel", "FavoriteId=?", new String[] { strid });
            }
            doclist.add(doc);
            ToastTools.show(this, getResources().getString(R.string.collection_success));
            values.clear();
            List<Link> linklist = doc.getLinks();
            if (linklist != null && !linklist.isEmpty()) {
                for (int i = 0; i < linklist.size(); i++) {
                    String httpurl = linklist.get(i).getHttpurl();
                    if (httpurl != null && !httpurl.equals("")) {
                        values.put("FilmId", linklist.get(i).getHttpurl());
                    } else {
                        values.put("FilmId", linklist.get(i).getFilmid());
                    }
                    values.put("FavoriteId", strid);
                    values.put("ServerType", linklist.get(i).getServertype());
                    values.put("FilmName", linklist.get(i).getFilmname());
                    values.put("VodId", linklist.get(i).getVodid());
                    values.put("Format", linklist.get(i).getFormat());
                    values.put("FilmType", linklist.get(i).getType());
                    db.insert("fchannel", "ID", values);
                    values.clear();
                }
            }
            db.close();
        } else {
            ToastTools.show(this, getResources().getString(R.string.collection_not_again));
        }
    }

    /**
     * A channel counts as a favourite when a favorite row with its name and Filmtype "1" exists.
     * The cursor, database and helper are closed on both paths; onItemSelected calls this on every
     * selection.
     */
    private boolean checkIsCollection(Document doc) {
        String docname = doc.getDocName();
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
        String[] args = new String[] { docname, "1" };
        Cursor c = db.rawQuery(sql, args);
        if (c.getCount() != 0) {
            c.close();
            db.close();
            dbhelper.close();
            return true;
        }
        c.close();
        db.close();
        dbhelper.close();
        return false;
    }
	/**
	 * Cancels both tasks and clears pending Handler messages, so no delayed show, play or number
	 * update runs after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (p2ptask != null) {
			p2ptask.cancel(true);
		}
		if (filetask != null) {
			filetask.cancel(true);
		}
		if (myHandler != null) {
            Log.i("LiveplayerActivity", "清楚handler控制消息");
            myHandler.removeMessages(CONTROLER_SHOW);
            myHandler.removeMessages(CONTROLER_HIDE);
            myHandler.removeMessages(INIT_CHANNEL);
            myHandler.removeMessages(START_PLAY);
            myHandler.removeMessages(PLAY);
            myHandler.removeMessages(LEFT);
            myHandler.removeMessages(RIGHT);
            myHandler.removeMessages(HIDNUM);
            myHandler.removeMessages(SHOWNUM);
            myHandler.removeMessages(WAIT_NUM);
            myHandler.removeMessages(WAIT_PLAY);
            playHandler.removeMessages(INVILISBLE);
            playHandler.removeMessages(VILISBLE);
		}
		super.onDestroy();
	}

}
