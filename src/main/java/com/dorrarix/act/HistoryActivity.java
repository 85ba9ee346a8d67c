/*
 * Shows the locally stored viewing history in three tabs: live, vod and teleplay. Rows of the
 * SQLite "history" table are read by Filmtype, together with their "fchannel" link rows, and
 * turned into Document lists. When a tab button gains focus, setSelect sets flag, shows one of two
 * grids and calls loadHistory. loadHistory fills locallist and posts to notyHandler, which splits
 * locallist into pages with Pagination and copies page 1 into nowPageList, the list both adapters
 * share. D-pad handling changes pages when pos sits at a row edge, and long click or the clear
 * button goes through handler to showDelInfo, which deletes database rows and trims the in-memory
 * lists. Clicking an item either starts playback through playHandler (live) or opens a detail
 * screen, behind a password prompt when the item's children field is set and not "0".
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.adapter.LiveAdapter;
import com.dorrarix.adapter.MyVodadapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.data.PlayTask;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.Pagination;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.ScaleAnimEffect;
import com.dorrarix.view.TextSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for focus on the tab buttons and for clicks, long clicks,
 * selection and keys on both grids. The shared fields below (flag, pos, nowPageList, locallist,
 * pagination) carry state between these callbacks and the three handlers.
 */
public class HistoryActivity extends UMengActivity implements View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener,View.OnKeyListener {
	// 显示直播 点播 的列表
	private GridView localgrid_vod, localgrid_live;
	/**
	 * btn_live, btn_vod and btnTele are the three tab buttons and switch tabs on focus.
	 * image_btn_clear starts the delete-all flow for the current tab.
	 */
	private Button btn_vod, btn_live,btnTele, image_btn_clear;
	// vod 适配器
	private MyVodadapter adapter;
	// live 适配器
	private LiveAdapter liveAdapter;
	// 分页数据
	private Pagination pagination;
	/**
	 * The live Document last clicked in onItemClick; playHandler cases 2 and 5 read it, so it must
	 * be set before those messages arrive.
	 */
	private Document doc;
	/**
	 * Scrolling message view whose content and colour come from the MESSAGE broadcast, through
	 * playHandler case 8.
	 */
	private TextSurfaceView messagetxt;
	// 执行任务
	private MyAsyncTask task;
	// wifiimg
	ImageView wifiimg;
	// 全局
	private IptvApplication app;
	// 空缺提示
	private LinearLayout img;
	/**
	 * Shows the del_channels hint while a page has entries and is blanked when the tab is empty.
	 */
	private TextView tv;
	// 当前要显示的数据
	private List<Document> nowPageList = new ArrayList<Document>();
	// 直播全部数据
	private List<Document> live_local;
	private int columnIndex;
	// db操作类
	private SQLiteHelper myHelper;
	/**
	 * Page arrows: hidden until a non-empty page is drawn, then switched to their "on" images for
	 * 500 ms whenever a key changes page.
	 */
	private ImageView img_left;
	private ImageView img_right;
	/**
	 * The grid item currently highlighted; animateView clears its background before highlighting
	 * another one.
	 */
	private View preItemView;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	// 全部数据
	private List<Document> locallist;
	// 标志，用于区分是直播还是点播还是电视剧列表
	private String flag = "";
	// 点击后，当前选择的cursor 位置，用于删除／跟换btn颜色
	private int pos = -1;
	// 焦点
	private boolean is_vod = false, is_live = false;
	// 是否播放位置 点的哪个地方 用于播放 那部分视频
	private boolean isPlay = false;

	/**
	 * The layout is chosen by Tools.isMixBox(). myHelper and app are assigned before initView
	 * because initView requests focus on btn_live, whose listener can reach setSelect and
	 * loadHistory, and both of those use myHelper and app.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Tools.isMixBox()){
			setContentView(R.layout.history_mi);
		}else
		setContentView(R.layout.history);
		// 创建db
		myHelper = new SQLiteHelper(this);
		app = (IptvApplication)this.getApplicationContext();
		initView();
	}

	// 标志
	private String templog = "com.dorrarix.act.MyFavourateActivity";
	/**
	 * The activity itself, kept in a field so dialogs and toasts built inside anonymous classes
	 * can reach it without this referring to the inner class.
	 */
	private Context context = this;
	/**
	 * Page number last returned by previousPage or nextPage; it is only used to choose which page
	 * to copy into nowPageList.
	 */
	private int currPageIndex = 0;

	/**
	 * Registers for the UPDATENET, USB and MESSAGE actions each time the activity starts. Only
	 * MESSAGE changes anything on screen, through playHandler case 8. The registration is undone
	 * in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarilin.android.UPDATENET");
		filter.addAction("com.drarilin.android.USB");
		filter.addAction("com.drarilin.android.MESSAGE");		
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onStart and switches off the message view's loop
		// before the activity is torn down.
		unregisterReceiver(receiver);
		messagetxt.setLoop(false);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 空缺提示信息
		img = (LinearLayout) findViewById(R.id.fav_empty);
		tv = (TextView) findViewById(R.id.my_fav_msg);
		// 左右翻页箭头
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);

		// The arrows are never focusable, so D-pad focus cannot land on them; page changes come
		// only from the key handling further down.
		img_left.setFocusable(false);
		img_right.setFocusable(false);

		img_left.setVisibility(View.GONE);
		img_right.setVisibility(View.GONE);
		// 点播 的 btn
		btn_live = (Button) findViewById(R.id.btn_live);
		// Tab buttons react to focus rather than to clicks. Moving onto a button runs
		// onFocusChange, which calls setSelect and reloads that tab.
		btn_live.setOnFocusChangeListener(this);
		btn_vod = (Button) findViewById(R.id.btn_vod);
		btn_vod.setOnFocusChangeListener(this);
		btnTele = (Button) findViewById(R.id.btnTele);
		btnTele.setOnFocusChangeListener(this);

		// 清除按钮
		image_btn_clear = (Button) findViewById(R.id.image_btn_clear);
		// Sends what=2 to handler, which shows the delete-all confirmation for the current tab
		// only if that tab's locallist has entries.
		image_btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送清除信息
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
		image_btn_clear.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					image_btn_clear
							.setBackgroundResource(R.color.user_info_text_color);

				} else {
					image_btn_clear.setBackgroundResource(R.color.searchbtblue);
				}
			}
		});

		// Only two grids serve three tabs: localgrid_live for live, and localgrid_vod for both vod
		// and teleplay.
		localgrid_vod = (GridView) findViewById(R.id.localgrid_vod);
		localgrid_live = (GridView) findViewById(R.id.localgrid_live);

		// video 设置监听
		localgrid_live.setOnItemLongClickListener(this);
		localgrid_live.setOnItemClickListener(this);
		localgrid_live.setOnItemSelectedListener(this);
		localgrid_live.setOnKeyListener(this);

		localgrid_vod.setOnItemLongClickListener(this);
		localgrid_vod.setOnItemClickListener(this);
		localgrid_vod.setOnItemSelectedListener(this);
		localgrid_vod.setOnKeyListener(this);
		// Only the vod grid gets highlight handling. On gaining focus it highlights the child at
		// pos; getChildAt returns null when pos is outside the visible children, and then nothing
		// is highlighted. On losing focus it clears the last highlight.
		localgrid_vod.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					preItemView = null;
					View view = localgrid_vod.getChildAt(pos);
					animateView(view);
				} else if (preItemView != null) {
					shrinkView(preItemView);
				}
			}
		});
		messagetxt = (TextSurfaceView) findViewById(R.id.messagetxt);

		// Both adapters are handed the same nowPageList. Paging code clears and refills this list
		// in place and then calls notifyDataSetChanged on the active adapter.
		adapter = new MyVodadapter(this, nowPageList, R.layout.vod_list_item,
				0, handler, true);
		liveAdapter = new LiveAdapter(this, nowPageList, 1);

		btn_live.setBackgroundResource(R.drawable.btn_left_normal);
		btn_vod.setBackgroundResource(R.drawable.btn_right_normal);
		btnTele.setBackgroundResource(R.drawable.btn_left_normal);
		// 默认选中 btn_live
		
		btn_live.setFocusable(true);
		// Focusing btn_live makes live the starting tab; its focus listener leads to setSelect and
		// the first history load.
		btn_live.requestFocusFromTouch();
		btn_live.requestFocus();
		setFocusPoint();
	}

	/**
	 * 设置焦点
	 */
	private void setFocusPoint() {
		// D-pad up from each tab button points back at itself, so up never leaves the tab row.
		// Right from btn_live goes to btn_vod, and right from btnTele stays on btnTele.
		btn_live.setNextFocusRightId(R.id.btn_vod);
		btn_live.setNextFocusUpId(R.id.btn_live);
		btn_vod.setNextFocusUpId(R.id.btn_vod);
		btnTele.setNextFocusUpId(R.id.btnTele);
		btnTele.setNextFocusRightId(R.id.btnTele);
	}

	/**
	 * Method for enlarging item
	 * 
	 */
	private void enlargeView(View view) {
		// Highlights by setting a translucent white background (alpha 50 of 255) on the item's
		// item_layout and records the view for the next animateView call. The item must contain a
		// LinearLayout with id item_layout.
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		itemLayout.setBackgroundColor(Color.argb(50, 255, 255, 255));
		preItemView = view;
	}

	/**
	 * Method for shrinking an item
	 * 
	 */
	private void shrinkView(View view) {
		// Sets the same background to alpha 0, which removes the highlight; preItemView is left
		// pointing at the view.
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		itemLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	/**
	 * Method for animation on view
	 * 
	 */
	private void animateView(View view) {
		// Clears the previous highlight first, so at most one grid item is highlighted at a time.
		// A null view only clears.
		if (preItemView != null) {
			shrinkView(preItemView);
		}
		if (view != null) {
			enlargeView(view);
		}
	}

	// 思路：1，选中某个按钮 赋值为true 选择其他的为false 2，按钮点下后 就执行查询数据库，填充数据
	// 选中 哪个 btn
	private void setSelect(int id) {
		// 全都为false
		is_live = false;
		// setSelect first resets the three state flags, greys all three buttons and hides both
		// grids. The matching case then whitens one button, shows its grid, sets flag, resets pos
		// to 0 and reloads from the database.
		is_vod = false;
		isPlay = false;
		// 设置为灰色
		btn_vod.setTextColor(Color.BLACK);
		btn_vod.setBackgroundResource(R.drawable.btn_left_normal);
		btn_live.setTextColor(Color.BLACK);
		btn_live.setBackgroundResource(R.drawable.btn_left_normal);
		btnTele.setTextColor(Color.BLACK);
		btnTele.setBackgroundResource(R.drawable.btn_left_normal);

		localgrid_vod.setVisibility(View.GONE);
		localgrid_live.setVisibility(View.GONE);

		switch (id) {
		case R.id.btn_vod:
			// 点播按钮设置焦点
			btn_vod.setTextColor(Color.WHITE);
			btn_vod.setBackgroundResource(R.drawable.btn_right_focus);
			localgrid_vod.setVisibility(View.VISIBLE);
			flag = "vod";
			pos = 0;
			// loadHistory runs its queries synchronously here on the UI thread and posts the
			// redraw to notyHandler.
			this.loadHistory();
			break;
		case R.id.btn_live:
			btn_live.setTextColor(Color.WHITE);
			btn_live.setBackgroundResource(R.drawable.btn_right_focus);
			localgrid_live.setVisibility(View.VISIBLE);
			flag = "live";
			pos = 0;
			this.loadHistory();
			break;
		case R.id.btnTele:
			btnTele.setTextColor(Color.WHITE);
			btnTele.setBackgroundResource(R.drawable.btn_right_focus);
			// The teleplay tab reuses localgrid_vod and the vod adapter; only flag tells the two
			// tabs apart.
			localgrid_vod.setVisibility(View.VISIBLE);
			flag = "teleplay";
			pos = 0;
			this.loadHistory();
			break;
		}
	}

	/**
	 * 根据类型获取数据
	 */
	private void getDataByType() {
		// Live pages hold 18 entries and vod and teleplay pages hold 12; the key handling treats
		// each grid row as six wide. locallist must already be filled, which loadHistory does
		// before posting to notyHandler.
		if ("live".equals(flag)) {
			pagination = new Pagination(locallist, 18);
		} else {
			pagination = new Pagination(locallist, 12);
		}
	}

	// 是否有焦点
	private boolean hasFouc = true;

	/**
	 * 有焦点的时候 改变按钮
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus matters. A tab is reloaded only when flag differs from it, so
		// returning to the active tab keeps its current page, while pos is reset to 0 either way.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.btn_vod:
				hasFouc = true;
				pos = 0;
				if (!"vod".equals(flag)) {
					// 点的哪一个
					setSelect(R.id.btn_vod);
					btn_vod.requestFocus();
				}
				break;
			case R.id.btn_live:
				pos = 0;
				hasFouc = true;
				if (!"live".equals(flag)) {
					// 点的哪一个
					setSelect(R.id.btn_live);
					btn_live.requestFocus();
				}
				break;
			case R.id.btnTele:
				pos = 0;
				hasFouc = true;
				if (!"teleplay".equals(flag)) {
					// 点的哪一个
					setSelect(R.id.btnTele);
					btnTele.requestFocus();
				}
				break;
			}
		}
	}

	// 当item 被点击的时候
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// pos is set to the clicked position within the current page, and each branch below is
		// chosen by flag.
		pos = position;// location
		
		if ("live".equals(flag)) {
			doc = nowPageList.get(position);
			// State "2" sends playHandler case 2, the purchase dialog. Any other state builds a
			// play request from the first link, which needs at least one fchannel row (otherwise
			// get(0) throws) and a numeric id for parseInt.
			if (doc.getState().equals("2")) {
				playHandler.sendEmptyMessage(2);
			} else {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("videoname", doc.getDocName());
				// link and playinfo are sent empty, so the filmid or url extra added by
				// playHandler case 1 is an empty string for history items.
				data.putString("link", "");// link 为 ""
				data.putString("playinfo", "");
				data.putString("serverinfo", doc.getServer());
				data.putString("videotype", doc.getLinks().get(0).getType());
				data.putString("servertype", doc.getLinks().get(0)
						.getServertype());
				data.putString("value", null);
				data.putString("format", doc.getLinks().get(0)
						.getFormat());
				data.putInt("columnid", doc.getColumnid());
				data.putInt("docid", Integer.parseInt(doc.getId()));
				msg.setData(data);
				playHandler.sendMessage(msg);
			}
		}
		// 点播

		if ("vod".equals(flag)) {
			// For vod, a null or "0" children value opens VodInfoActivity at once. Any other value
			// first asks for a password whose MD5 must equal app.loginInfo.getChildren().
			if(nowPageList.get(position).getChildren()!=null){
				if (!nowPageList.get(position).getChildren().equals("0")){
                	final EditText editText = new EditText(context);
                	new AlertDialog.Builder(context).setTitle(R.string.childlockpassword).setView(editText).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                		
                		@Override
                		public void onClick(DialogInterface dialog, int which) {
                			String password = editText.getText().toString();
             				MD5 md = new MD5();
             				// A wrong password only shows a toast; the dialog closes and nothing
             				// opens.
             				if(md.getMD5(password).equals(app.loginInfo.getChildren())){
                    			
                    			Intent intent = new Intent(HistoryActivity.this,
                    					VodInfoActivity.class);
                    			intent.putExtra("doc", nowPageList.get(position));
                    			intent.putExtra("columnid", nowPageList.get(position).getColumnid());
                    			// relationList is replaced with the whole locallist only when the
                    			// item has fewer than two links; otherwise it keeps whatever value
                    			// it held before.
                    			if(nowPageList.get(position).getLinks().size()<2)
                    				app.relationList = locallist;
                    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    			startActivity(intent);
                    		}else{
                    			Toast.makeText(context, R.string.passworderror, Toast.LENGTH_SHORT).show();
                    		}
                		}
                	}).setNegativeButton(R.string.No, null).show();
                }else{
                	Intent intent = new Intent(HistoryActivity.this,
			VodInfoActivity.class);
			intent.putExtra("doc", nowPageList.get(position));
			intent.putExtra("columnid", nowPageList.get(position).getColumnid());
			if(nowPageList.get(position).getLinks().size()<2)
				app.relationList = locallist;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
                }
			}else{
				Intent intent = new Intent(HistoryActivity.this,
						VodInfoActivity.class);
				intent.putExtra("doc", nowPageList.get(position));
				intent.putExtra("columnid", nowPageList.get(position).getColumnid());
				if(nowPageList.get(position).getLinks().size()<2)
					app.relationList = locallist;
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
		}

		// 电视剧
		if ("teleplay".equals(flag)) {
			// Teleplay follows the vod flow but opens TvInfoActivity, also passes position, sets
			// relationList to the current page only, and its prompt uses literal strings.
			if(nowPageList.get(position).getChildren()!=null){
				if (!nowPageList.get(position).getChildren().equals("0")) {
                	final EditText editText = new EditText(context);
                	new AlertDialog.Builder(context).setTitle("请输入").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                		
                		@Override
                		public void onClick(DialogInterface dialog, int which) {
                			String password = editText.getText().toString();
             				MD5 md = new MD5();
                			if (md.getMD5(password).equals(app.loginInfo.getChildren())){
                				
                				Intent intent = new Intent(HistoryActivity.this,
                						TvInfoActivity.class);
                				intent.putExtra("doc", nowPageList.get(position));
                				// position is the index within the current page, not within
                				// locallist. For example, the third item on page 2 of a
                				// 12-per-page list passes 2, not 14.
                				intent.putExtra("position", position);
                				intent.putExtra("columnid", nowPageList.get(position).getColumnid());
                				if(nowPageList.get(position).getLinks().size()<2)
                					app.relationList =  nowPageList;
                				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                				startActivity(intent);
                			}else{
                    			Toast.makeText(context, R.string.passworderror, Toast.LENGTH_SHORT).show();
                    		}
                		}
                	}).setNegativeButton("取消", null).show();
                }else{
                	Intent intent = new Intent(HistoryActivity.this,
					TvInfoActivity.class);
				intent.putExtra("doc", nowPageList.get(position));
				intent.putExtra("position", position);
				intent.putExtra("columnid", nowPageList.get(position).getColumnid());
				if(nowPageList.get(position).getLinks().size()<2)
					app.relationList =  nowPageList;
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
                }
			}else{
				Intent intent = new Intent(HistoryActivity.this,
						TvInfoActivity.class);
				intent.putExtra("doc", nowPageList.get(position));
				intent.putExtra("position", position);
				intent.putExtra("columnid", nowPageList.get(position).getColumnid());
				if(nowPageList.get(position).getLinks().size()<2)
					app.relationList =  nowPageList;
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
		}
	}

	/**
	 * 长按删除某条历史
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Posts the pressed item to handler case 1, which asks for delete confirmation. When flag
		// is still empty, obj stays null and handler shows nothing. Returning true consumes the
		// long press, so no click follows it.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = position;
		if (flag.equals("live")) {
			msg.obj = nowPageList.get(position);
		} else if ("vod".equals(flag)) {
			msg.obj = nowPageList.get(position);
		} else if ("teleplay".equals(flag)) {
			msg.obj = nowPageList.get(position);
		}
		handler.sendMessage(msg);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// pos follows the D-pad selection and is read by the paging rules in dispatchKeyEvent and
		// onKey. The highlight is applied only while the vod grid itself has focus.
		pos = position;
		if (localgrid_vod.isFocused()) {
			animateView(view);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Redraws the active tab after loadHistory. getDataByType replaces pagination with one built
	 * from locallist, page 1 is appended to nowPageList and handed to the adapter, and the empty
	 * hint, arrows and hint text are set for the result.
	 */
	private Handler notyHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (pagination != null && pagination.getPageSize() > 0) {
				pagination = null;
			}
			getDataByType();
			
            if ("live".equals(flag)) {
            	
				// 设置适配器
				localgrid_live.setAdapter(liveAdapter);

				if (locallist != null && !locallist.isEmpty()) {
					
					// Pages are numbered from 1.
					nowPageList.addAll(pagination.getPage(1));
					// 填充内容
					liveAdapter.notyfiData(pagination.getPage(1),
							null);
					
					img.setVisibility(View.GONE);
					
				}
				// Live and vod decide between the grid and the empty hint by the size of page 1.
				// When it is empty, the grid and arrows are hidden, the empty hint is shown and
				// the text is blanked.
				if (pagination != null && pagination.getPage(1).size() != 0) {
					img.setVisibility(View.GONE);
					tv.setText(getResources().getString(R.string.del_channels));
					img_left.setVisibility(View.VISIBLE);
					img_right.setVisibility(View.VISIBLE);
				} else {
					localgrid_live.setVisibility(View.GONE);
					img_left.setVisibility(View.GONE);
					img_right.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					tv.setText("");
				}

			} else if ("vod".equals(flag)) {
				localgrid_vod.setAdapter(adapter);

				if (locallist != null && !locallist.isEmpty()) {
					
					nowPageList.addAll(pagination.getPage(1));
					// 填充内容
					adapter.notyfiData(pagination.getPage(1),
							btn_vod);
					
					img.setVisibility(View.GONE);
					Log.e("show type", "----------------------->");
				}
				
				
				if (pagination != null && pagination.getPage(1).size() != 0) {
					img.setVisibility(View.GONE);
					tv.setText(getResources().getString(R.string.del_channels));
					img_left.setVisibility(View.VISIBLE);
					img_right.setVisibility(View.VISIBLE);
				} else {
					localgrid_vod.setVisibility(View.GONE);
					img_left.setVisibility(View.GONE);
					img_right.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
						tv.setText("");
				}

			}else if ("teleplay".equals(flag)){
				localgrid_vod.setAdapter(adapter);

				// Teleplay decides the same visibility by whether locallist has entries rather
				// than by the size of page 1.
				if (locallist != null && !locallist.isEmpty()) {
					
					nowPageList.addAll(pagination.getPage(1));
					// 填充内容
					adapter.notyfiData(pagination.getPage(1),
							btnTele);
					
					img.setVisibility(View.GONE);
					tv.setText(getResources().getString(R.string.del_channels));
					img_left.setVisibility(View.VISIBLE);
					img_right.setVisibility(View.VISIBLE);
					
				} else {
					localgrid_vod.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
						img_left.setVisibility(View.GONE);
						img_right.setVisibility(View.GONE);
						tv.setText("");
				}
				// After a teleplay redraw, btn_live is made focusable again.
				btn_live.setFocusable(true);
			} 			
			
		}
	};

	/**
	 * 按键功能
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles key-down events before the focused view does. Up from the top row (pos below 6)
		// of the vod grid posts 1000 or 1001 to hideHandler, returning focus to btn_vod or btnTele
		// according to flag; the live grid does the same with 1002. Removing the pending message
		// first keeps only one focus move queued.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if ((localgrid_vod.hasFocus() && pos < 6)) {

					if ("vod".equals(flag)) {
						hideHandler.removeMessages(1000);
						hideHandler.sendEmptyMessageDelayed(1000, 0);
						return true;
					}
					if ("teleplay".equals(flag)) {
						hideHandler.removeMessages(1001);
						hideHandler.sendEmptyMessageDelayed(1001, 0);
						return true;
					}

				} else {
					if ("live".equals(flag)) {
						if (pos < 6) {
							if (localgrid_live.hasFocus()) {
								hideHandler.removeMessages(1002);
								hideHandler.sendEmptyMessageDelayed(1002, 0);
								return true;
							}

						}
					}
				}
			}

			// Down from btn_live focuses the live grid and selects its first child. Down from
			// btn_vod or btnTele posts 17, which focuses the vod grid 100 ms later. Either move is
			// consumed only when the grid has children.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

				// 直播
				if (btn_live.hasFocus()) {
					if (localgrid_live.getChildCount() > 0) {
						localgrid_live.requestFocus();
						localgrid_live.getChildAt(0).setSelected(true);
						return true;
					}
				}

				// 点播
				if (btn_vod.hasFocus() || btnTele.hasFocus()) {
					if (localgrid_vod.getChildCount() > 0) {
						// 延迟方式让视频获取焦点
						hideHandler.sendEmptyMessageDelayed(17, 100);
						return true;
					}
				}
			}

			// Left is swallowed while no pagination exists. Past page 1, with a tab button focused
			// and pos in the first column (pos % 6 == 0), the previous page replaces nowPageList
			// and the selection is set to pos. For example, pos 6 on page 2 moves to page 1 and
			// keeps pos 6.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (pagination == null)
					return true;
				int currentPage = pagination.currentPage();
				if (currentPage > 1) {
					if (btn_vod.hasFocus() || btnTele.hasFocus() ||btn_live.hasFocus()) {

						if (pos % 6 == 0) {
							nowPageList.clear();
							currPageIndex = pagination.previousPage();

							nowPageList.addAll(pagination
									.getPage(currPageIndex));
							if (flag.equals("live")) {
								liveAdapter.notifyDataSetChanged();
								localgrid_live.setSelection(pos);
							} else {
								adapter.notifyDataSetChanged();
								localgrid_vod.setSelection(pos);
							}

							img_left.setBackgroundResource(R.drawable.live_arrows_left_on);
							hideHandler.sendEmptyMessageDelayed(2, 500);
							return true;
						}
					}
				}

				// 在第一页 第一项启用
				else if ((localgrid_vod.hasFocus() && (pos == 0 || pos == 6))
						|| (localgrid_live.hasFocus() && pos % 6 == 0)) {
					return true;
				}
			}

			// 右
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Right before the last page, with a tab button focused and pos in the last column
				// (for example pos 11, since 11 % 6 == 5), loads the next page and selects item 0.
				// On the last page it is swallowed at pos 5, 11 or the last item for the vod grid,
				// and at the last column or last item for the live grid.
				if (pagination == null)
					return true;
				int currentPage = pagination.currentPage();
				int totalPage = pagination.getTotalPageSize();
				if (currentPage < totalPage) {
					if (btn_vod.hasFocus() || btnTele.hasFocus() || btn_live.hasFocus()) {
						if (pos % 6 == 5) {
							nowPageList.clear();
							currPageIndex = pagination.nextPage();
							nowPageList.addAll(pagination
									.getPage(currPageIndex));
							if (flag.equals("live")) {
								liveAdapter.notifyDataSetChanged();
								localgrid_live.setSelection(0);
							} else {
								adapter.notifyDataSetChanged();
								localgrid_vod.setSelection(0);
							}
							img_right
									.setBackgroundResource(R.drawable.live_arrows_right_on);
							// The arrow goes back to its "off" image when hideHandler receives 1
							// after 500 ms; the left arrow uses what=2.
							hideHandler.sendEmptyMessageDelayed(1, 500);
							return true;
						}
					}
				} else {
					if ((localgrid_vod.hasFocus() && (pos == 5 || pos == 11 || pos == nowPageList
							.size() - 1))
							|| (localgrid_live.hasFocus() && ((pos % 6 == 5) || (pos == nowPageList
									.size() - 1)))) {
						return true;
					}
				}

			}
		}
		// Keys not consumed above go through normal dispatch, which can reach onKey on the focused
		// grid.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Grid-level key listener applying the same column rules as dispatchKeyEvent, without the
	 * tab-button check and without setSelection. It reads pagination directly, so the grids must
	 * only receive keys after notyHandler has built it. Returning false leaves ordinary movement
	 * to the grid.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 向左翻页
			int currentPage = pagination.currentPage();
			if (currentPage > 1) {
				if (pos % 6 == 0) {
					nowPageList.clear();
					currPageIndex = pagination.previousPage();

					nowPageList.addAll(pagination.getPage(currPageIndex));
					if (flag.equals("live")) {
						liveAdapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
					}

					img_left.setBackgroundResource(R.drawable.live_arrows_left_on);
					hideHandler.sendEmptyMessageDelayed(2, 500);
					return true;
				}
			} else {
				// On page 1 a left press in the first column is consumed, so the grid does not
				// move focus out sideways.
				if (pos % 6 == 0) {
					return true;
				}

			}
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 向右翻页
			int currentPage = pagination.currentPage();
			int totalPage = pagination.getTotalPageSize();
			if (currentPage < totalPage) {
				if (pos % 6 == 5) {
					nowPageList.clear();
					currPageIndex = pagination.nextPage();
					nowPageList.addAll(pagination.getPage(currPageIndex));
					if (flag.equals("live")) {
						liveAdapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
					}
					img_right.setBackgroundResource(R.drawable.live_arrows_right_on);
					hideHandler.sendEmptyMessageDelayed(1, 500);
					return true;
				}
			} else {
				// On the last page a right press in the last column, or on the final item, is
				// consumed for the same reason.
				if (pos % 6 == 5 || pos == nowPageList.size() - 1) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * The UPDATENET and USB actions are matched with endsWith and MESSAGE with equals. MESSAGE
	 * stores the text and font colour extras and posts playHandler case 8 to show them.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.endsWith("com.drarilin.android.UPDATENET")) {
				int net = intent.getExtras().getInt("net");
			} else if (action.endsWith("com.drarilin.android.USB")) {

			} else if (action.equals("com.drarilin.android.MESSAGE")) {
				message = intent.getStringExtra("message");
				color = intent.getStringExtra("fcolor");
				System.out.println("message" + message);
				playHandler.sendEmptyMessage(8);
			}
		}

	};
	/**
	 * Written by the receiver and read by playHandler case 8; a receiver registered without a
	 * handler runs on the main thread, as this handler does.
	 */
	private String message = "", color = "";
	/**
	 * Main-thread switch for playback messages. Case 1 launches a player, case 2 shows the
	 * purchase dialog, case 5 rebuilds a play request from doc, cases 6 and 7 restart services,
	 * case 8 updates the message view, and the remaining cases show a fixed notice.
	 */
	Handler playHandler = new Handler() {
		public void handleMessage(Message msg1) {
			Bundle bundle = msg1.getData();
			// 发送播放消息
			switch (msg1.what) {
			case 1:
				String link = bundle.getString("link");
				String playinfo = bundle.getString("playinfo");
				String server = bundle.getString("serverinfo");
				String videotype = bundle.getString("videotype");
				String format = bundle.getString("format");
				String servertype = bundle.getString("servertype");
				String videoname = bundle.getString("videoname");
				int columnid = bundle.getInt("columnid");
				int docid = bundle.getInt("docid");
				Intent intent;
				// A link type of "1" opens LiveplayerActivity and any other value opens
				// VodplayerActivity. The type must not be null, since equals is called on it.
				if (videotype.equals("1")) {
					// 直播
					intent = new Intent(HistoryActivity.this,
							LiveplayerActivity.class);
				} else {
					// 点播
					intent = new Intent(HistoryActivity.this,
							VodplayerActivity.class);
				}
				// servertype "0" sends playinfo as filmid and "1" sends it as url; an empty, null
				// or other value adds neither extra.
				if (servertype != null && !"".equals(servertype)) {
					if (servertype.equals("0")) {
						// 使用编号实现点播
						intent.putExtra("filmid", playinfo);
					} else if (servertype.equals("1")) {
						// 使用url点播
						intent.putExtra("url", playinfo);
					}
				}
				intent.putExtra("server", server);
				intent.putExtra("format", format);
				intent.putExtra("link", link);
				intent.putExtra("videoname", videoname);
				intent.putExtra("playtype", servertype);
				intent.putExtra("columnid", columnid);
				intent.putExtra("docid", docid);
				intent.putExtra("isCollectOrHistory", true);// 处理从收藏或历史跳转过来的情况
				startActivity(intent);
				break;
			// 此节目为收费项目
			case 2:
				// The dialog is shown first and its window content is then replaced with a custom
				// layout, so its buttons are looked up in the window's decor view.
				final AlertDialog myDialog = new AlertDialog.Builder(
						HistoryActivity.this).create();
				myDialog.show();
				if(Tools.isMixBox()){
					myDialog.getWindow().setContentView(R.layout.msg_video_info_mi);
				}else
				myDialog.getWindow().setContentView(R.layout.msg_video_info);
				View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
				Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
				TextView title_msg = (TextView) dialog
						.findViewById(R.id.title_msg);
				title_msg.setText(R.string.nobuy);
				TextView view = (TextView) dialog
						.findViewById(R.id.title_money);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
						// OK runs PlayTask with the last clicked live doc and argument 2, passing
						// playHandler so the task can report back here. Nothing runs if no live
						// item has been clicked.
						if (doc != null) {
							PlayTask task = new PlayTask(HistoryActivity.this,
									playHandler, app, doc);
							task.execute(2);
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						myDialog.cancel();
					}
				});
				Button BuyPackage = (Button) dialog.findViewById(R.id.BuyPackage);
				BuyPackage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
						// Opens UserCenterActivity with initshow "3".
						Intent intent = new Intent(HistoryActivity.this,
								UserCenterActivity.class);
						intent.putExtra("initshow", "3");
						startActivity(intent);

					}
				});
				break;
			// 余额不足 提示
			case -1:
				showMessage(HistoryActivity.this,
						getString(R.string.nomoney));
				break;
			case 3:
				showMessage(HistoryActivity.this,
						getString(R.string.cant_play));
				break;
			case 4:
				showMessage(HistoryActivity.this,
						getString(R.string.buy_failed));
				break;
			case 0:
				showMessage(HistoryActivity.this,
						getString(R.string.novideo));
				break;
			case 5:

				// Builds the same bundle as onItemClick from the stored doc and re-posts it as
				// case 1, so doc must still hold a live item with at least one link.
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("videoname", doc.getDocName());
				data.putString("link", "");// link 为 ""
				data.putString("playinfo", "");
				data.putString("serverinfo", doc.getServer());
				data.putString("videotype", doc.getLinks().get(0).getType());
				data.putString("servertype", doc.getLinks().get(0)
						.getServertype());
				data.putString("value", null);
				data.putString("format", doc.getLinks().get(0).getFormat());
				data.putInt("columnid", doc.getColumnid());
				data.putInt("docid", Integer.parseInt(doc.getId()));
				msg.setData(data);
				playHandler.sendMessage(msg);
				break;
			case 6:
				Intent intentService = new Intent(HistoryActivity.this,
						UpgradeService.class);
				// Each service is stopped before it is started, so a running instance starts
				// afresh.
				stopService(intentService);
				startService(intentService);
				break;
			case 7:
				Intent messageService = new Intent(HistoryActivity.this,
						MessageService.class);
				stopService(messageService);
				startService(messageService);
				break;
			case 8:
				if (message != null) {
					// An empty message is replaced by a single space before setContent. The colour
					// is applied only when it is non-empty.
					if (message.equals("")) {
						message = " ";
					}
					messagetxt.setContent(message);
					if (color != null && !color.equals("")) {
						messagetxt.setFontColor(color);
					}

				}
				break;
			case 10:
				showMessage(HistoryActivity.this,
						getString(R.string.ts8));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Case 1 confirms deleting one entry and case 2 confirms deleting every entry of the current
	 * tab. The type codes passed to showDelInfo are 1 for vod, 0 for live and 2 for teleplay.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// This local doc hides the field of the same name; the field used by playHandler
				// is not changed. pos is set from arg1, the long-pressed position.
				final Document doc = (Document) msg.obj;
				pos = msg.arg1;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if ("vod".equals(flag)) {
							showDelInfo(context,
									getResources().getString(
											R.string.is_del_movies), 1, doc, "");
						} else if ("live".equals(flag)) {
							showDelInfo(context,
									getResources().getString(
											R.string.is_del_channels), 0, doc,
									"");
						} else if ("teleplay".equals(flag)) {
							showDelInfo(context,
									getResources().getString(
											R.string.is_del_teleplay), 2, doc,
									"");
						}
					}
				});

				break;
			case 2:
				runOnUiThread(new Runnable() {
					public void run() {
						if ("vod".equals(flag)) {
							if (locallist != null && !locallist.isEmpty()) {
								showDelInfo(context,
										getResources().getString(
												R.string.is_del_movies), 1,
										null, "all");
							}
						} else if ("live".equals(flag)) {
							if (locallist != null && !locallist.isEmpty()) {
								showDelInfo(context,
										getResources().getString(
												R.string.is_del_channels), 0,
										null, "all");
							}
						} else if ("teleplay".equals(flag)) {
							if (locallist != null && !locallist.isEmpty()) {
								showDelInfo(context,
										getResources().getString(
												R.string.is_del_teleplay), 2,
										null, "all");
							}
						}
					}
				});

				break;
			}
		};
	};

	/**
	 * Runs delayed focus moves and arrow resets. Case 17 selects child 0 of the vod grid, which
	 * the down-key code only posts after checking that the grid has children. Cases 1000, 1001 and
	 * 1002 move focus back to a tab button.
	 */
	Handler hideHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 17:
				localgrid_vod.requestFocus();
				localgrid_vod.getChildAt(0).setSelected(true);
				break;

			case 2:
				img_left.setBackgroundResource(R.drawable.live_arrows_left_off);
				break;
			case 1:
				img_right.setBackgroundResource(R.drawable.live_arrows_right_off);
				break;

			case 1000:
				btn_vod.requestFocus();
				break;
			case 1002:
				btn_live.requestFocus();
				break;
			case 1001:
				btnTele.requestFocus();
				break;

			default:
				break;
			}
		};
	};

	// 显示提示信息
	/**
	 * 显示提示对话框
	 * 
	 * @param context
	 * @param message
	 */
	public void showMessage(Context context, String message) {
		// Shows a single-button notice dialog whose layout depends on Tools.isMixBox(); the colse
		// button only closes it.
		final android.app.AlertDialog myDialog = new AlertDialog.Builder(context)
				.create();
		myDialog.show();
		if(Tools.isMixBox()){
			myDialog.getWindow().setContentView(R.layout.msg_info_mi);
		}else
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

	/**
	 * net 1 shows home_wifi_f; 2 and every other value show home_wifi.
	 */
	private void setnetimg(int net) {
		wifiimg = (ImageView) findViewById(R.id.wifiimg);
		if (net == 2) {
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
		} else if (net == 1) {
			wifiimg.setBackgroundResource(R.drawable.home_wifi_f);
		} else {
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
		}
	}

	/**
	 * Writes a live history row with Filmtype "1", keyed by name. If no row exists, one is
	 * inserted and the doc is appended to app.columnToDoc under "local_live", creating that list
	 * if absent. Otherwise every row with the same name and type gets the new values. The cursor,
	 * database and helper are closed afterwards.
	 */
	private void insertAndUpdateData(Document doc) {
		String docname = doc.getDocName();
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
		String[] args = { docname, "1" };
		Cursor c = db.rawQuery(sql, args);
		ContentValues values;
		// 更改picurl 服务器信息 点击状态id
		if (c.getCount() == 0) {
			values = new ContentValues();
			values.put("Name", docname);
			values.put("Picurl", doc.getImg());
			values.put("Filmtype", "1");
			values.put("ServerInfo", doc.getServer());
			values.put("State", doc.getState());
			values.put("Columnid", doc.getColumnid());
			values.put("Channelid", doc.getId());
			values.put("Price", doc.getPrice());
			db.insert("history", "id", values);
			List<Document> list = app.columnToDoc.get("local_live");
			if (list == null) {
				list = new ArrayList<Document>();
				app.columnToDoc.put("local_live", list);
			}
			list.add(doc);
		} else {
			values = new ContentValues();
			values.put("Name", docname);
			values.put("Picurl", doc.getImg());
			values.put("Filmtype", "1");
			values.put("ServerInfo", doc.getServer());
			values.put("State", doc.getState());
			values.put("Columnid", doc.getColumnid());
			values.put("Channelid", doc.getId());
			values.put("Price", doc.getPrice());
			db.update("history", values, "Name=? and Filmtype=?", new String[] {
					docname, "1" });
		}
		c.close();
		db.close();
		myHelper.close();

	}

	/**
	 * Confirmation dialog for deletion. tag "all" uses fixed text and deleteAll; any other tag
	 * names the doc, which must be non-null, deletes it and removes it from the lists. type 1, 0
	 * and 2 map to local_video, local_live and local_teleplay. Any exception shows del_error, and
	 * the dialog closes in both cases.
	 */
	private void showDelInfo(Context context, String msg, final int type,
			final Document doc, final String tag) {
		final android.app.AlertDialog myDialog = new AlertDialog.Builder(context)
				.create();
		myDialog.show();

		myDialog.getWindow().setContentView(R.layout.buy_msg);
		View dialogView = myDialog.getWindow().getDecorView();
		TextView title_msg = (TextView) dialogView
				.findViewById(R.id.buy_msg_title);
		TextView msg_content = (TextView) dialogView
				.findViewById(R.id.buy_msg_one);
		title_msg.setVisibility(View.VISIBLE);
		if (tag.equals("all")) {
			msg_content.setText("是否删除当前所有历史？");
		} else {
			msg_content.setText(msg + ":" + doc.getDocName() + "?");
		}
		title_msg.setText(getResources().getString(R.string.title_msg));
		Button sure = (Button) dialogView.findViewById(R.id.buy_msg_sure);
		Button no = (Button) dialogView.findViewById(R.id.buy_msg_no);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (tag.equals("all")) {
						if (type == 1) {
							deleteAll("local_video");
						} else if (type == 0) {
							deleteAll("local_live");
						} else if (type == 2) {
							deleteAll("local_teleplay");
						}
					} else {
						if (type == 1) {
							deleteFavourate(doc, "local_video");
						} else if (type == 0) {
							deleteFavourate(doc, "local_live");
						} else if (type == 2) {
							deleteFavourate(doc, "local_teleplay");
						}
						ToastTools.show(
								context,
								getResources().getString(R.string.del_success));
						// The entry leaves the page and locallist, which pagination pages.
						clearDocFromList(doc);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastTools.show(context,
							getResources().getString(R.string.del_error));
				}
				myDialog.cancel();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.cancel();
			}
		});
	}

	// 删除单条历史
	private void deleteFavourate(Document doc, String localTag) {
		// Maps the tag to Filmtype "0", "1" or "2" and finds the history row with that name and
		// type. The integer in that row's first column is used as the FavoriteId whose fchannel
		// rows are deleted, and then every history row with that name and type is removed.
		SQLiteDatabase db = myHelper.getWritableDatabase();

		String arg = null;
		if ("local_video".equals(localTag)) {
			arg = "0";
			String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
			String[] args = { doc.getDocName(), "0" };
			Cursor c = db.rawQuery(sql, args);
			// A new cursor sits before its first row, so moveToFirst is needed before getInt(0)
			// can read anything.
			if (c.getCount() != 0)
				c.moveToFirst();

			if (c.getCount() > 0) {
				String id = String.valueOf(c.getInt(0));
				db.delete("fchannel", "FavoriteId=?", new String[] { id });
			}
		} else if ("local_live".equals(localTag)) {
			arg = "1";
			String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
			String[] args = { doc.getDocName(), "1" };
			Cursor c = db.rawQuery(sql, args);
			if (c.getCount() != 0)
				c.moveToFirst();

			if (c.getCount() > 0) {
				String id = String.valueOf(c.getInt(0));
				db.delete("fchannel", "FavoriteId=?", new String[] { id });
			}
		} else if ("local_teleplay".equals(localTag)) {
			arg = "2";
			String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
			Log.e("delete history", "------------------>");
			String[] args = { doc.getDocName(), "2" };
			Cursor c = db.rawQuery(sql, args);
			if (c.getCount() != 0)
				c.moveToFirst();

			if (c.getCount() > 0) {
				String id = String.valueOf(c.getInt(0));
				Log.e("delete history", "------------------>" + id);
				db.delete("fchannel", "FavoriteId=?", new String[] { id });
			}
		}

		// arg stays null only for an unknown tag; the callers here pass only the three known tags.
		String[] args1 = { doc.getDocName(), arg };
		db.delete("history", "Name=? and  Filmtype=?", args1);
		Log.e("delete history", "------------------>" + args1);
		db.close();
		myHelper.close();
	}

	// 删除所有历史
	private void deleteAll(String localTag) {
		// An unknown tag falls back to Filmtype "0". After the delete, setSelect reloads the
		// current tab from the now-empty table, which shows the empty hint.
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String arg = "0";
		if ("local_video".equals(localTag)) {
			arg = "0";
		} else if ("local_live".equals(localTag)) {
			arg = "1";
		} else if ("local_teleplay".equals(localTag)) {
			arg = "2";
		}
		Log.e("deleteAll", "-------------->" + arg);
		db.delete("history", "Filmtype=?", new String[] { arg });
		db.close();
		myHelper.close();

		if ("live".equals(flag)) {
			setSelect(R.id.btn_live);
		} else if ("vod".equals(flag)) {
			setSelect(R.id.btn_vod);
		} else if ("teleplay".equals(flag)) {
			setSelect(R.id.btnTele);
		}
	}

	// 清除内存里面的缓存
	private void clearDocFromList(Document doc) {

		// Removes only the first entry on the current page with the same name, and that entry
		// from locallist too.
		if ("live".equals(flag)) {
			for (int i = 0; i < nowPageList.size(); i++) {
				if (doc.getDocName().equals(nowPageList.get(i).getDocName())) {
					locallist.remove(nowPageList.remove(i));
					break;
				}
			}
			try {
				liveAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}

		} else if ("vod".equals(flag)) {
			for (int i = 0; i < nowPageList.size(); i++) {
				if (doc.getDocName().equals(nowPageList.get(i).getDocName())) {
					locallist.remove(nowPageList.remove(i));
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} else if ("teleplay".equals(flag)) {
			for (int i = 0; i < nowPageList.size(); i++) {
				if (doc.getDocName().equals(nowPageList.get(i).getDocName())) {
					locallist.remove(nowPageList.remove(i));
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
		// When the removal empties the current page, the tab is reloaded. For example, deleting
		// the only item on page 2 rebuilds pagination and shows page 1 again.
		if (nowPageList.isEmpty()) {
			if ("live".equals(flag)) {
				setSelect(R.id.btn_live);
			} else if ("vod".equals(flag)) {
				setSelect(R.id.btn_vod);
			} else if ("teleplay".equals(flag)) {
				setSelect(R.id.btnTele);
			}
		}
	}

	/**
	 * 按当前类型从数据库读取历史数据
	 */
			protected List<Document> loadHistory() {
			// This runs synchronously on the calling thread, since setSelect
			// calls it directly. It loads every history row with the current tab's Filmtype (live
			// "1", vod "0", teleplay "2"), rebuilds each row's links and then posts to notyHandler
			// to redraw the grid.
			List<Document> doclist = new ArrayList<Document>();
			// Filmtype falls back to "0" for an unknown flag. Links come from fchannel rows whose
			// FavoriteId is "Columnid/Channelid", for example Columnid 12 and Channelid 345 give
			// "12/345". In those rows, column 4 "0" makes column 3 a film id, otherwise a url;
			// columns 2, 5, 6 and 7 give the name, vod id, type and format.
			SQLiteDatabase db = myHelper.getWritableDatabase();
			String sql = "SELECT * FROM history WHERE Filmtype=?";
			String[] args = { "0" };
			if (flag.equals("live")) {
				args[0] = "1";
			} else if (flag.equalsIgnoreCase("vod")) {
				args[0] = "0";
			} else if (flag.equalsIgnoreCase("teleplay")) {
				args[0] = "2";
			}
			Cursor c = db.rawQuery(sql, args);
			String sql1 = "SELECT * FROM fchannel WHERE FavoriteId=?";

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Document doc = new Document();
				List<Link> links = new ArrayList<Link>();
				doc.setDocName(c.getString(c.getColumnIndex("Name")));
				doc.setImg(c.getString(c.getColumnIndex("Picurl")));
				doc.setServer(c.getString(c.getColumnIndex("ServerInfo")));
				doc.setState((c.getString(c.getColumnIndex("State"))));
				doc.setColumnid(c.getInt(c.getColumnIndex("Columnid")));
				doc.setId(c.getString(c.getColumnIndex("Channelid")));
				doc.setPrice((c.getString(c.getColumnIndex("Price"))));
				doc.setDirector(c.getString(c.getColumnIndex("director")));
				doc.setActor(c.getString(c.getColumnIndex("actor")));
				doc.setDescription(c.getString(c.getColumnIndex("description")));
				doc.setScore(c.getString(c.getColumnIndex("score")));
				doc.setYears(c.getString(c.getColumnIndex("years")));
				doc.setGenre(c.getString(c.getColumnIndex("genre")));
				doc.setArea(c.getString(c.getColumnIndex("area")));
				doc.setP2p(c.getString(c.getColumnIndex("p2p")));
				doc.setChildren(c.getString(c.getColumnIndex("children")));
				doc.setCurrentSerial(c.getString(c.getColumnIndex("currentSerial")));
				 doc.setZongyi(c.getString(c.getColumnIndex("zongyi")));

				String id = c.getString(c.getColumnIndex("Columnid")) + "/"
						+ c.getString(c.getColumnIndex("Channelid"));
				String[] args1 = { id };
				Cursor c1 = db.rawQuery(sql1, args1);

				for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {
					Link link = new Link();
					link.setServertype(c1.getString(4));
					if (c1.getString(4).equals("0")) {
						// 编号
						link.setFilmid(c1.getString(3));
					} else {
						// 网址
						link.setHttpurl(c1.getString(3));
					}
					link.setVodid(c1.getString(5));
					link.setFormat(c1.getString(7));
					link.setType(c1.getString(6));
					link.setFilmname(c1.getString(2));
					links.add(link);
				}
				c1.close();
				doc.setLinks(links);
				doclist.add(doc);
			}
			c.close();
			db.close();
			myHelper.close();

			// The result is stored in app.columnToDoc under the tab flag ("live", "vod" or
			// "teleplay"). locallist is cleared and refilled in place rather than replaced, and
			// notyHandler later pages it.
			app.columnToDoc.put(flag, doclist);
			if (locallist == null) {
				locallist = new ArrayList<Document>();
			} else {
				locallist.clear();
			}
			locallist.addAll(doclist);

			notyHandler.sendEmptyMessage(0);
			return doclist;
		}
	
	/**
	 * 获取数据任务
	 */
	class MyAsyncTask extends AsyncTask<String, Void, List<Document>> {
		/**
		 * This field hides the activity's flag. It takes "local_live", "local_video" or
		 * "local_teleplay", not the tab names used by loadHistory.
		 */
		private String flag;

		/**
		 * 构造器
		 * 
		 * @param flag
		 */
		public MyAsyncTask(String flag) {
			this.flag = flag;
		}

		/**
		 * Runs the same two queries as loadHistory on the worker thread, without reading the
		 * zongyi column. It writes app.columnToDoc and locallist from that thread, while the
		 * redraw still goes through notyHandler on the main thread.
		 */
		@Override
		protected List<Document> doInBackground(String... params) {
		
			List<Document> doclist = new ArrayList<Document>();
			SQLiteDatabase db = myHelper.getWritableDatabase();
			String sql = "SELECT * FROM history WHERE Filmtype=?";
			String[] args = { "0" };
			if (flag.equals("local_live")) {
				args[0] = "1";
			} else if (flag.equalsIgnoreCase("local_video")) {
				args[0] = "0";
			} else if (flag.equalsIgnoreCase("local_teleplay")) {
				args[0] = "2";
			}
			Cursor c = db.rawQuery(sql, args);
			String sql1 = "SELECT * FROM fchannel WHERE FavoriteId=?";

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Document doc = new Document();
				List<Link> links = new ArrayList<Link>();
				doc.setDocName(c.getString(c.getColumnIndex("Name")));
				doc.setImg(c.getString(c.getColumnIndex("Picurl")));
				doc.setServer(c.getString(c.getColumnIndex("ServerInfo")));
				doc.setState((c.getString(c.getColumnIndex("State"))));
				doc.setColumnid(c.getInt(c.getColumnIndex("Columnid")));
				doc.setId(c.getString(c.getColumnIndex("Channelid")));
				doc.setPrice((c.getString(c.getColumnIndex("Price"))));
				doc.setDirector(c.getString(c.getColumnIndex("director")));
				doc.setActor(c.getString(c.getColumnIndex("actor")));
				doc.setDescription(c.getString(c.getColumnIndex("description")));
				doc.setScore(c.getString(c.getColumnIndex("score")));
				doc.setYears(c.getString(c.getColumnIndex("years")));
				doc.setGenre(c.getString(c.getColumnIndex("genre")));
				doc.setArea(c.getString(c.getColumnIndex("area")));
				doc.setP2p(c.getString(c.getColumnIndex("p2p")));
				doc.setChildren(c.getString(c.getColumnIndex("children")));
				doc.setCurrentSerial(c.getString(c.getColumnIndex("currentSerial")));

				String id = c.getString(c.getColumnIndex("Columnid")) + "/"
						+ c.getString(c.getColumnIndex("Channelid"));
				String[] args1 = { id };
				Cursor c1 = db.rawQuery(sql1, args1);

				for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {
					Link link = new Link();
					link.setServertype(c1.getString(4));
					if (c1.getString(4).equals("0")) {
						// 编号
						link.setFilmid(c1.getString(3));
					} else {
						// 网址
						link.setHttpurl(c1.getString(3));
					}
					link.setVodid(c1.getString(5));
					link.setFormat(c1.getString(7));
					link.setType(c1.getString(6));
					link.setFilmname(c1.getString(2));
					links.add(link);
				}
				c1.close();
				doc.setLinks(links);
				doclist.add(doc);
			}
			c.close();
			db.close();
			myHelper.close();

			// The result is stored under the task's own tag, so it does not overwrite the entry
			// loadHistory stores under the tab name.
			app.columnToDoc.put(flag, doclist);
			if (locallist == null) {
				locallist = new ArrayList<Document>();
			} else {
				locallist.clear();
			}
			locallist.addAll(doclist);

			notyHandler.sendEmptyMessage(0);
			return doclist;
		
		}
	}
}
