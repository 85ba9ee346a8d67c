/*
 * Shows a video-on-demand catalogue as a paged grid of twelve documents, with a row of category
 * labels above it built from the application's "vod" column list. When a label gains focus, its
 * document URL goes into channel_url and a GET or WAIT_GET message goes to handler. handler either
 * reads cached documents from app.columnToDoc or starts a FilmAsyncTaskChange that reports back
 * through the same handler. Message 1 then pages the documents with Pagination and refills
 * nowPageList, the list the adapter draws. onKey and dispatchKeyEvent turn pages at the grid edges
 * and move focus back to the labels, while pos drives the scale animations. playHandler handles
 * playback results, restarts the upgrade and message services, and updates the scrolling message
 * bar fed by the broadcast receiver.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.adapter.MyVodadapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.Document;
import com.dorrarix.data.FilmAsyncTaskChange;
import com.dorrarix.data.PlayTask;
import com.dorrarix.data.VodColumn;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.Pagination;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;
import com.dorrarix.tools.UiUtil;
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.ScaleAnimEffect;
import com.dorrarix.view.TextSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class VodListActivity extends UMengActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, View.OnKeyListener
{
	private final String tag = "VodListActivity";
	private GridView vodGridView;
	private TextView img_list_type;
	private ImageView img_left;
	private ImageView img_right;
	private ImageView wifiimg;
	private TextView page_num;
	private LinearLayout categoryGroup;
	private TextSurfaceView messagetxt;
	private TextView tempTextView;
	/**
	 * Index of the category label that last gained focus; dispatchKeyEvent sends focus back to
	 * that label when DPAD_UP is pressed on the top grid row.
	 */
	private int classifyId;

	private IptvApplication app;
	private MyVodadapter adapter;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * The grid cell currently shown enlarged; animateView shrinks it before enlarging a new cell,
	 * so at most one cell stays highlighted.
	 */
	private View preItemView;
	private Context context = this;
	/**
	 * Full document list of the current category, as read from app.columnToDoc in message 1.
	 */
	private List<Document> list;
	/**
	 * The current page's slice of list. This same instance is handed to the adapter, so pages are
	 * swapped by clearing and refilling it, followed by notifyDataSetChanged, never by replacing
	 * it.
	 */
	private List<Document> nowPageList = new ArrayList<Document>();
	/**
	 * Stays -1 unless the launch intent carries a non-empty "columnid" extra.
	 */
	private int columnid = -1;
	public Document doc;
	/**
	 * Position of the selected cell within the page. The paging checks treat 0 and 6 as the left
	 * column and 5 and 11 as the right column, that is two rows of six.
	 */
	private int pos = 0;
	/**
	 * Refreshed from pagination on each key in onKey; dispatchKeyEvent reads whatever values the
	 * last onKey call left.
	 */
	private int nowPage, totalPage;
	private int currPageIndex = 1;
	private Pagination pagination;
	private View gridItemView;
	private String logtemp = "com.dorrarix.act.VodListActivity ";
	/**
	 * The fetch task started by the GET message; it is cancelled before a new fetch starts and on
	 * back press.
	 */
	private FilmAsyncTaskChange task = null;
	private final int GET = 13;
	/**
	 * GET loads the focused category at once; WAIT_GET re-posts GET after a delay so rapid label
	 * changes trigger only one load.
	 */
	private final int WAIT_GET = 14;// 延时加载文件定时器
	private List<VodColumn> vodColumnList;
	/**
	 * Document URL of the focused category label; it stays empty until a label with a non-null URL
	 * gains focus.
	 */
	private String channel_url = "";// 分类的url

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vodlist);
		app = (IptvApplication) getApplicationContext();
		vodGridView = (GridView) findViewById(R.id.vodlist);
		img_list_type = (TextView) findViewById(R.id.img_list_type);
		img_list_type.setText("VOD");
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);		
		messagetxt = (TextSurfaceView)findViewById(R.id.messagetxt);		
		page_num = (TextView) findViewById(R.id.page_num);
		// After two seconds, playHandler messages 6 and 7 restart the upgrade and message
		// services.
		playHandler.sendEmptyMessageDelayed(6, 2000);
		playHandler.sendEmptyMessageDelayed(7, 2000);

		vodGridView.setOnItemSelectedListener(this);
		vodGridView.setOnItemClickListener(this);
		vodGridView.setOnKeyListener(this);

		vodGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On regaining focus, preItemView is cleared first so animateView only enlarges
				// the child at pos and does not shrink a stale cell.
				if (hasFocus)
				{
					preItemView = null;
					View view = vodGridView.getChildAt(pos);
					animateView(view);
				} else if (preItemView != null)
				{
					shrinkView(preItemView);
				}
				Log.i(tag, "onFocusChange pos = " + pos);
			}
		});
		
		categoryGroup = (LinearLayout) findViewById(R.id.col_category_group);

		// The extra arrives as a string; a present, non-empty value must be numeric or parseInt
		// throws.
		String cid = getIntent().getStringExtra("columnid");
		if (cid != null && !"".equals(cid))
		{
			columnid = Integer.parseInt(cid);
		}

		vodColumnList = app.columnMap.get("vod");
		if (Tools.isMixBox())
		{
			int spacing = Tools.px2dip(this, 20, 1);
			vodGridView.setHorizontalSpacing(spacing);
		}
		
		// Labels must exist before the focus request below. Focusing the first label fires its
		// focus listener, which posts GET and loads the first category.
		showVodColumn(cid);
		// The adapter gets nowPageList itself, which is empty until the handler fills it.
		adapter = new MyVodadapter(context, nowPageList, R.layout.vod_list_item, columnid, true);
		vodGridView.setAdapter(adapter);
		
		categoryGroup.setFocusable(true);
		View view = categoryGroup.getChildAt(0);
		if (view != null)
		{
			view.setFocusable(true);
			view.requestFocus();
		}
	}

	

	@Override
	public void onBackPressed()
	{
		// After the normal back handling, the pending fetch is stopped through both its own cancle
		// method and AsyncTask.cancel, and the field is dropped.
		super.onBackPressed();
		if(task != null){
			task.cancle();
			task.cancel(true);
			task = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are filtered; everything else falls through to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) { 
			if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
				// From the top row (pos 0 to 5), UP jumps to the last focused category label
				// instead of letting the grid choose.
				if(vodGridView.hasFocus() && pos < 6 && categoryGroup.getChildAt(classifyId) != null)
					categoryGroup.getChildAt(classifyId).requestFocus();
			}else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT){
				// With a single page, RIGHT on the last item is consumed so focus cannot leave the
				// grid. For example, with 8 items and pos 7, the key is swallowed.
				if(vodGridView.hasFocus() && nowPage<=1 && totalPage == 1&& (pos == nowPageList.size()-1)){
					return true;
				}
			}else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT){
				// With a single page, LEFT on a left-column cell (0 or 6) is consumed for the same
				// reason.
				if(vodGridView.hasFocus() && nowPage<=1 && totalPage == 1&& (pos == 0 || pos == 6)){
					return true;
				}
			}
		}	
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Records the selected position and animates only while the grid holds focus, so selections
	 * caused by an adapter refresh while a label is focused do not enlarge a cell.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

		Log.i(tag, "in");
		pos = position;
		Log.i(tag, "onItemSelected pos = " + pos);
		if (vodGridView.isFocused())
		{
			animateView(view);
		}
	}

	/**
	 * Scales the cell's item_layout from 1.0 to 1.08 over 300 ms, tints it translucent white
	 * (alpha 90), and remembers the view for the next shrink.
	 */
	private void enlargeView(View view)
	{
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.0f, 1.08f, 1.0f, 1.08f, 300);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(90, 255, 255, 255));
		preItemView = view;
	}

	/**
	 * Scales back from 1.1 to 1.0 over 300 ms and clears the tint.
	 */
	private void shrinkView(View view)
	{
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 300);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	private void animateView(View view)
	{
		if (preItemView != null)
		{
			shrinkView(preItemView);
		}
		if (view != null)
		{
			enlargeView(view);
		}
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
		Log.i(tag, "onNothingSelected");
	}

	/**
	 * A document whose children value is non-null and not "0" is child-locked. The typed password
	 * is MD5-hashed and compared with the login's stored value before the same navigation as the
	 * unlocked branch runs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
	{
		if(nowPageList.get(position).getChildren() != null && !nowPageList.get(position).getChildren().equals("0"))
		{
			 final EditText editText = new EditText(context);
			 new AlertDialog.Builder(context)
			 .setTitle(R.string.childlockpassword)
			 .setView(editText)
			 .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					String password = editText.getText().toString();
					MD5 md = new MD5();
					if(md.getMD5(password).equals(app.loginInfo.getChildren())){
						Toast.makeText(context, "解锁成功", Toast.LENGTH_SHORT).show();	
					  	pos = position;
		    			gridItemView = view;
		    			Intent intent;
		    			// Documents with fewer than two links open VodInfoActivity, which also
		    			// gets the current page through app.relationList; documents with two or
		    			// more links open TvInfoActivity.
		    			if(nowPageList.get(position).getLinks().size()<2){
		    				app.relationList = nowPageList;
		    				intent = new Intent(VodListActivity.this, VodInfoActivity.class);
		    			}else{
		    				intent = new Intent(VodListActivity.this, TvInfoActivity.class);
		    			}
		    			intent.putExtra("doc", nowPageList.get(position));
		    			intent.putExtra("position", position);
		    			intent.putExtra("columnid", nowPageList.get(position).getColumnid());
		    			Log.i(tag, "columnid="+nowPageList.get(position).getColumnid());
		    			Log.i("iptv", logtemp + " 开始startActivityForResult  ");
		    			//调用内部Activity  
		    			startActivityForResult(intent,10);  
					}else{
						Toast.makeText(context, R.string.passworderror, Toast.LENGTH_SHORT).show();
					}
				}
			 
			 })
			 .setNegativeButton(R.string.No, null)
			 .show();
		}
		else
		{
			pos = position;
			gridItemView = view;
			Intent intent;
			// Same routing as the locked branch; request code 10 is used for both.
			if(nowPageList.get(position).getLinks().size()<2){
				app.relationList = nowPageList;
				intent = new Intent(VodListActivity.this, VodInfoActivity.class);
			}else{
				intent = new Intent(VodListActivity.this, TvInfoActivity.class);
			}
			intent.putExtra("doc", nowPageList.get(position));
			intent.putExtra("position", position);
			intent.putExtra("columnid", nowPageList.get(position).getColumnid());
			Log.i(tag, "columnid="+nowPageList.get(position).getColumnid());
			Log.i("iptv", logtemp + " 开始startActivityForResult  ");
			
			//调用内部Activity  
			startActivityForResult(intent,10);     			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		Log.i("iptv", logtemp + "  resultCode  " + resultCode + " data  " + data + " requestCode  " + requestCode);
		// Result code 4 with changeViewTemp 4 hides the pay badge on the grid child whose index
		// came back as gridItemTemp; a missing index (-1) does nothing.
		if(resultCode == 4) {
			int gridItemTemp = data.getIntExtra("gridItemTemp", -1);
			int changeViewTemp = data.getIntExtra("changeViewTemp", -1);
			if(changeViewTemp == 4 && gridItemTemp != -1){
				vodGridView.getChildAt(gridItemTemp)
				.findViewById(R.id.img_pay).setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Documents for the URL are now in app.columnToDoc. Page 1 is shown with an "n/N"
			// label; for example, if 30 documents are split into pages of 12, the label reads 1/3.
			// An empty or missing list only clears the grid and leaves the page label as it was.
			case 1:
				String url = msg.getData().getStringArray("docurl")[0];
				list = app.columnToDoc.get(url);
				Log.i("iptv", logtemp + "  url=  " + url);
				if(list == null || list.isEmpty())
				{
					nowPageList.clear();
					adapter.notifyDataSetChanged();
				}
				else
				{
					pagination = new Pagination(list, 12);
					currPageIndex = 1;
					int totalPageSize = pagination.getTotalPageSize();
					nowPageList.clear();
					if (totalPageSize >= 1)
					{
						nowPageList.addAll(pagination.getPage(currPageIndex));
					}
					adapter.notifyDataSetChanged();
					page_num.setText(pagination.currentPage() + "/" + totalPageSize);
					if(totalPageSize == 1)
					{
						hideHandler.sendEmptyMessage(1);
						hideHandler.sendEmptyMessage(2);
					}
					if(totalPageSize >= 1 && nowPageList.size() < 12)
					{
						hideHandler.sendEmptyMessage(1);
					}
				}
				break;
				// Empties the grid and shows the relogin dialog that matches
				// IptvConstant.LOGIN_TYPE; other login types only clear the grid.
				case 100:
					nowPageList.clear();
					adapter.notifyDataSetChanged();
					if(IptvConstant.LOGIN_TYPE == 0)
					{
						String str = getResources().getString(R.string.relogin_msg_1);
						DialogTool.showReMacLogin(VodListActivity.this, str);
					}
					else if(IptvConstant.LOGIN_TYPE == 1)
					{
						String str = getResources().getString(R.string.relogin_msg_2);
						DialogTool.showLoginErrorMessage(VodListActivity.this, str);
					}
					break;
					// A cached, non-empty list is re-posted as message 1. Otherwise any running
					// fetch is cancelled and a new FilmAsyncTaskChange is started with this
					// handler so its result returns here.
					case GET:
						if (!"".equals(channel_url))
						{
							List doclist = app.columnToDoc.get(channel_url);
							if (doclist == null || doclist.isEmpty())
							{
								Log.i(tag, "get msg  GET");
								if(task != null && !task.isCancelled()){
									task.cancel(true);
								}
								task = new FilmAsyncTaskChange(context, handler, app, false);
								task.execute(new String[] { channel_url });
							} else
							{
								Message msg2 = new Message();
								msg2.what = 1;
								Bundle data = new Bundle();
								data.putStringArray("docurl", new String[] { channel_url });
								msg2.setData(data);
								handler.sendMessage(msg2);
							}
						} else
						{
							ToastTools.show(context, "The content is empty");
						}
						break;
					// Removing the pending GET before re-posting it debounces label focus. Moving
					// across several labels within a second loads only the last one.
					case WAIT_GET:
						Log.i(tag, "get msg  WAIT_GET");
						handler.removeMessages(GET);
						handler.sendEmptyMessageDelayed(GET, 1000);
						break;
			}
		}
	};
	
	Handler delayHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Highlights the first grid child in white, scales it up to 1.1, and marks it as the
			// enlarged cell.
			case 0:
				View v = vodGridView.getChildAt(0);
				if (v != null)
				{
					v.findViewById(R.id.img_layout).setBackgroundColor(Color.WHITE);
					animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 300);
					v.startAnimation(animEffect.createAnimation());
					preItemView = v;
				}
				break;
			}
		}
	};
	
	Handler hideHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
	
			}
		}
	};


	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// totalPage is re-read from pagination on every key routed to the grid.
		totalPage = pagination.getTotalPageSize();
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			nowPage = pagination.currentPage();
			if (nowPage > 1) {
				// LEFT on a left-column cell of any page after the first loads the previous page
				// and keeps the same position, which exists because earlier pages are full.
				// Returning true stops the grid from moving its selection.
				if (pos == 0 || pos == 6)
				{
					nowPageList.clear();
					currPageIndex = pagination.previousPage();
					nowPageList.addAll(pagination.getPage(currPageIndex));
					adapter.notifyDataSetChanged();
					vodGridView.setSelection(pos);
					hideHandler.sendEmptyMessageDelayed(2, 500);
					page_num.setText(pagination.currentPage() + "/" + totalPage);
					return true;
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			nowPage = pagination.currentPage();
			if (nowPage < totalPage) {
				// RIGHT on a right-column cell before the last page loads the next page and
				// selects cell 0. For example, on page 2 of 3 at pos 11, the label becomes 3/3.
				if(pos == 5 || pos == 11)
				{
					nowPageList.clear();
					currPageIndex = pagination.nextPage();
					nowPageList.addAll(pagination.getPage(currPageIndex));
					adapter.notifyDataSetChanged();
					vodGridView.setSelection(0);
					hideHandler.sendEmptyMessageDelayed(1, 500);
					page_num.setText(pagination.currentPage() + "/" + totalPage);
					return true;
				}
			}
		}
		return false;
	}

	public void showVodColumn(String columnid) 
	{
		Log.i(tag, "vod rootid = "+app.vodrootid+",,,columnid = "+columnid);
		// The id string is parsed again here, so it must be numeric. The root id gets one label
		// per top-level column.
		if (app.vodrootid == Integer.parseInt(columnid)) 
		{
			VodColumn column;
			Log.i("------->", "点播根节目");

			if(vodColumnList != null && !vodColumnList.isEmpty())
			{
				for (int i = 0; i < vodColumnList.size(); i++)
				{
					column = vodColumnList.get(i);
					categoryGroup.addView(makeTextView(column, i), i);
				}
			}

		} 
		else 
		{

			Log.i("------>", "点播非跟节点");
			VodColumn column;
			if(vodColumnList != null && !vodColumnList.isEmpty())
			{
				for (int i = 0; i < vodColumnList.size(); i++)
				{
					column = vodColumnList.get(i);
					List<VodColumn> childrenVc = column.getVodColumnList();
					String url = column.getDocUrl();
					// Otherwise, the matching column's children become the labels. A column
					// without children gets no labels: its label strip is made unfocusable and its
					// documents are fetched directly.
					if (column.getColumnid().equals(columnid)) 
					{

						if (childrenVc.size() > 0) {
							Log.i("------->", "存在子栏目");
							for (int j = 0; j < childrenVc.size(); j++) {
								VodColumn col = childrenVc.get(j);
								categoryGroup.addView(makeTextView(col, j), j);
							}
						} else {
							Log.i("------->", "不存在子栏目");
							HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.col_category);
							hsv.setFocusable(false);
							FilmAsyncTaskChange task = new FilmAsyncTaskChange(context, handler, app, false);
							task.execute(new String[] { url });
						}
						break;
					}
				}
			}

		}
	}

	/**
	 * 根据分类内容，动态添加分类节点
	 */
	private TextView makeTextView(VodColumn vc, final int position)
	{
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UiUtil.dip2px(40));
		int colid = Integer.parseInt(vc.getColumnid());
		final TextView tv = new TextView(context);
		parms.setMargins(UiUtil.dip2px(10), 0, UiUtil.dip2px(10), 0);
		tv.setLayoutParams(parms);
		tv.setTextAppearance(context, R.style.text_info);
		tv.setFocusable(true);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(UiUtil.dip2px(20), 0, UiUtil.dip2px(20), 0);
		tv.setText(vc.getColumnName());
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setId(colid);
		tv.setFocusableInTouchMode(true);
		tv.setClickable(true);

		tv.setTag(vc.getDocUrl() != null ? vc.getDocUrl() : "");
		tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					classifyId = position;
					tv.setBackgroundResource(R.color.new_red);
					channel_url = v.getTag().toString();
					// The very first label focus loads at once. Later focus on a different label
					// resets the old label's background and goes through the WAIT_GET delay.
					// Refocusing the same label posts nothing.
					if (tempTextView == null) {
						handler.sendEmptyMessage(GET);
					} else if (tempTextView != tv) {
						tempTextView
								.setBackgroundResource(R.color.all_transparent);
						handler.sendEmptyMessage(WAIT_GET);
					}
				}
				// Runs on focus loss too, so tempTextView always ends up as the label whose focus
				// last changed.
				tempTextView = tv;

			}
		});
		return tv;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();
			if (action.endsWith("com.drarilin.android.UPDATENET"))
			{
				intent.getExtras().getInt("net");
			} else if (action.endsWith("com.drarilin.android.USB"))
			{
			}else if (action.equals("com.drarilin.android.MESSAGE")){
				// A message broadcast stores the text and font colour, then asks playHandler
				// (message 8) to update the scrolling bar on the main thread.
				message = intent.getStringExtra("message");
				color = intent.getStringExtra("fcolor");
				System.out.println("message" + message);
				playHandler.sendEmptyMessage(8);
			}
		}

	};

	private void setnetimg(int net)
	{
		if (net == 2)
		{
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
		} else if (net == 1)
		{
			wifiimg.setBackgroundResource(R.drawable.home_wifi_f);
		} else
		{
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
		}
	}
	private String message = "";
	private String color = "";
	Handler playHandler = new Handler(){
	public void handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		switch (msg.what)
		{
		case 0:
			showMessage(VodListActivity.this,VodListActivity.this.getString(R.string.novideo));
			break;
		case 1:
			// Message 1 carries playback details in its bundle. A videotype of "1" opens the live
			// player; any other value opens the VOD player.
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
			if (videotype.equals("1"))
			{
				intent = new Intent(VodListActivity.this, LiveplayerActivity.class);
			} else
			{
				intent = new Intent(VodListActivity.this, VodplayerActivity.class);
			}
			// playinfo goes in as "filmid" for servertype "0" and as "url" for "1". Other values
			// add neither extra, but playtype still carries the raw servertype.
			if(servertype != null && !"".equals(servertype)){
				if(servertype.equals("0")){
					intent.putExtra("filmid", playinfo);
				}else if(servertype.equals("1")){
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
			startActivity(intent);
			break;
		case -1:
			showMessage(VodListActivity.this,VodListActivity.this.getString(R.string.nomoney));
			break;
		case 2:
			// Purchase prompt: confirming runs a PlayTask with argument 2 for doc, and cancelling
			// just closes the dialog.
			final AlertDialog myDialog = new AlertDialog.Builder(VodListActivity.this).create();
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.msg_video_info);
			View dialog = myDialog.getWindow().getDecorView();
			Button ok = (Button)dialog.findViewById(R.id.msgok);
			Button cancel = (Button)dialog.findViewById(R.id.msgcancel);
			TextView title_msg = (TextView)dialog.findViewById(R.id.title_msg);
			title_msg.setText(R.string.nobuy);
			TextView view = (TextView) dialog.findViewById(R.id.title_money);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myDialog.cancel();
					if(doc != null){
						PlayTask task = new PlayTask(VodListActivity.this, playHandler, app, doc);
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
			break;
		case 3:
			showMessage(VodListActivity.this,VodListActivity.this.getString(R.string.cant_play));
			break;
		case 4:
			showMessage(VodListActivity.this,VodListActivity.this.getString(R.string.buy_failed));
			break;
		case 5:
			// Runs a PlayTask with argument 1 for doc; nothing happens while doc is null.
			if(doc != null){
				PlayTask task = new PlayTask(VodListActivity.this, playHandler, app, doc);
				task.execute(1);
			}
			break;
		case 6:
			//检测客户端升级
			Intent intent_update = new Intent(VodListActivity.this,UpgradeService.class);
			// Stopping before starting forces the service to start again even if it is already
			// running.
			stopService(intent_update);
			startService(intent_update);
			break;
		case 7:
			//获取滚动信息
			Intent intent_message = new Intent(VodListActivity.this,MessageService.class);
			stopService(intent_message);
			startService(intent_message);
			break;
		case 8:
			// An empty message is replaced by a single space before it is shown, and the font
			// colour is applied only when one was supplied.
			if(message != null){
				if(message.equals("")){
					message = " ";
				}
				messagetxt.setContent(message);
				if(color != null && !color.equals("")){
					messagetxt.setFontColor(color);
				}
			}
			break;
		}
	};
	};
	
	/**
	 * Shows message in the msg_info dialog layout, whose close button dismisses the dialog.
	 */
	public void showMessage(Context context,String message){
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.msg_info);
		View dialogView = myDialog.getWindow().getDecorView();
		Button cancel = (Button)dialogView.findViewById(R.id.colse);
		TextView title_msg = (TextView)dialogView.findViewById(R.id.title_msg);
		title_msg.setText(message);
	    cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.cancel();
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Registers for the three broadcast actions the receiver handles; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarilin.android.UPDATENET");
		filter.addAction("com.drarilin.android.USB");
		filter.addAction("com.drarilin.android.MESSAGE");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiver);
		// Turns off looping of the scrolling message view as the screen is destroyed.
		messagetxt.setLoop(false);
	}
}
