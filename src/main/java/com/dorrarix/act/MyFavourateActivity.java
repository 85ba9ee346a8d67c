/*
 * Shows the favourites stored in the local SQLite tables favorite and fchannel as a paged grid,
 * with a vod tab (Filmtype 0 and 2) and a live tab (Filmtype 1), and lets a D-pad user play, open,
 * page through or delete them. Focusing a tab button calls setSelect, which sets flag and runs
 * loadFavourites. That fills locallist and posts to notyHandler, which cuts locallist into a
 * Pagination and copies page one into nowPageList for the grid adapters. Key handlers then swap
 * nowPageList between pages, using pos, the selected index on the page, with six positions per
 * row. Clicks go through playHandler to the players or to info screens, and long clicks go through
 * handler to a delete dialog that calls deleteFavourate and clearDocFromList.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
 * Registered as the focus listener of the tab buttons and as the click, long-click, selection and
 * key listener of both grids, so each callback branches on the view id or on flag.
 */
public class MyFavourateActivity extends UMengActivity implements OnFocusChangeListener, OnItemClickListener,
		OnItemLongClickListener, OnItemSelectedListener, OnKeyListener {

	private static final String tag = "MyFavourateActivity";

	private LinearLayout img;

	/**
	 * localgrid_live shows the live tab and localgrid_vod the vod tab; setSelect makes only the
	 * chosen one visible.
	 */
	private GridView localgrid_live;
	private GridView localgrid_vod;
	private Button btn_live;
	private Button btn_vod, btnTele;
	private ImageView img_left;
	private ImageView img_right;
	private TextView tv;
	/**
	 * The live favourite last clicked; the purchase dialog and code 5 in playHandler act on it
	 * later.
	 */
	private Document doc;
	/**
	 * Items of the page now shown. Both adapters are built on this list, and key paging clears and
	 * refills it in place.
	 */
	private List<Document> nowPageList = new ArrayList<Document>();

	private MyVodadapter adapter;
	private LiveAdapter liveAdapter;

	private Pagination pagination;
	private SQLiteHelper myHelper;

	/**
	 * All favourites of the current tab. Pagination cuts its pages from this list, and the loaders
	 * clear and refill it in place.
	 */
	private List<Document> locallist;
	private List<Document> live_local;
	private List<Document> tempList;
	private MyAsyncTask task;
	private IptvApplication app;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * The grid item currently enlarged, or null; animateView shrinks it before enlarging the next
	 * one.
	 */
	private View preItemView;
	/**
	 * Current tab, "vod" or "live" as set by setSelect; the empty start value means the first
	 * focus on a tab button loads that tab.
	 */
	private String flag = "";
	/**
	 * Index of the selected item within the current page. Key handlers read pos % 6 as the column,
	 * so 0 is the left edge and 5 the right edge of a row; for example, pos 11 is the last column
	 * of row two.
	 */
	private int pos = -1;
	private boolean is_vod = false, is_live = false;
	private boolean isPlay = false;
	private String templog = "com.dorrarix.act.MyFavourateActivity";
	private Context context = this;
	private int columnIndex;
	private int currPageIndex = 0;
	/**
	 * Scrolling ticker that shows the text pushed by the MESSAGE broadcast.
	 */
	private TextSurfaceView messagetxt;
	/**
	 * Last ticker text and font colour received by the broadcast receiver; playHandler code 8
	 * applies them.
	 */
	private String message = "";
	private String color = "";
	private boolean hasFouc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Chooses the layout variant by device type as reported by Tools.isMixBox.
		if (Tools.isMixBox()) {
			setContentView(R.layout.favourate_mi);
		} else {
			setContentView(R.layout.favourate);
		}
		// myHelper and app are set before initView because initView's focus request on btn_vod can
		// reach loadFavourites, which uses both.
		myHelper = new SQLiteHelper(this);
		app = (IptvApplication) getApplicationContext();
		initView();
	}

	private void initView() {
		img = (LinearLayout) findViewById(R.id.fav_empty);
		tv = (TextView) findViewById(R.id.my_fav_msg);

		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		// The paging arrows are indicators only. They never take focus and stay hidden until
		// notyHandler finds a non-empty first page.
		img_left.setFocusable(false);
		img_right.setFocusable(false);
		img_left.setVisibility(View.GONE);
		img_right.setVisibility(View.GONE);

		btn_live = (Button) findViewById(R.id.btn_live);
		btn_live.setOnFocusChangeListener(this);
		btn_vod = (Button) findViewById(R.id.btn_vod);
		btn_vod.setFocusable(true);
		btn_vod.setOnFocusChangeListener(this);
		btnTele = (Button) findViewById(R.id.btnTele);
		btnTele.setFocusable(true);
		btnTele.setOnFocusChangeListener(this);
		localgrid_vod = (GridView) findViewById(R.id.localgrid_vod);
		localgrid_live = (GridView) findViewById(R.id.localgrid_live);

		localgrid_live.setOnItemLongClickListener(this);
		localgrid_live.setOnItemClickListener(this);
		localgrid_live.setOnItemSelectedListener(this);
		localgrid_live.setOnKeyListener(this);
		localgrid_vod.setOnItemLongClickListener(this);
		localgrid_vod.setOnItemClickListener(this);
		localgrid_vod.setOnItemSelectedListener(this);
		localgrid_vod.setOnKeyListener(this);
		// Highlights the selected vod item when the grid gains focus and removes the highlight
		// when it loses focus. onItemSelected only animates while the grid is already focused, so
		// this listener covers the moment of the change.
		localgrid_vod.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					preItemView = null;
					// getChildAt returns null when pos is beyond the visible children, and
					// animateView then skips enlarging.
					View view = localgrid_vod.getChildAt(pos);
					animateView(view);

				} else {
					if (preItemView != null) {
						shrinkView(preItemView);
					}
					preItemView = null;
				}
				Log.i(tag, "onFocusChange pos = " + pos);
			}
		});

		messagetxt = (TextSurfaceView) findViewById(R.id.messagetxt);
		// Both adapters share nowPageList; the vod adapter also gets handler, the same handler the
		// long-click path posts its delete request to.
		adapter = new MyVodadapter(this, nowPageList, R.layout.vod_list_item, 0, handler, true);
		liveAdapter = new LiveAdapter(this, nowPageList, 1);
		btn_vod.setFocusable(true);
		// Focusing btn_vod fires onFocusChange, which selects and loads the vod tab, so vod is the
		// starting tab.
		btn_vod.requestFocusFromTouch();// 收到焦点
		btn_vod.requestFocus();// 获取焦点

		setFocusPoint();

	}

	private void setFocusPoint() {

	}

	/**
	 * This runs on the calling thread, and setSelect calls it directly. It reads
	 * every favourite of the current tab together with its play links, stores the result under the
	 * flag in app.columnToDoc, replaces locallist, and asks notyHandler to rebuild the pages.
	 */
	protected List<Document> loadFavourites() {

		List<Document> doclist = new ArrayList<Document>();

		SQLiteDatabase db;

		// The helper is closed at the end, so each call opens the database again.
		db = myHelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Filmtype=?";
		Log.i(tag, "sql2 = " + sql);
		String args[] = { "0" };

		// Tab to Filmtype: live reads 1; vod or teleplay reads 0 or 2 by adding a second
		// placeholder; any other flag keeps the default 0.
		if (flag.equals("live")) {

			args[0] = "1";

		} else if (flag.equalsIgnoreCase("vod")) {
			// VOD and teleplay are both loaded
			sql += " OR Filmtype=?";
			args = new String[] { "0", "2" };
		} else if (flag.equalsIgnoreCase("teleplay")) {
			// VOD and teleplay are both loaded
			args = new String[] { "0", "2" };
			sql += " OR Filmtype=?";
		}

		Cursor c = db.rawQuery(sql, args);
		String sql1 = "SELECT * FROM fchannel WHERE FavoriteId=?";

		Log.i(tag, "sql3 = " + sql1);
		// moveToFirst plus a loop bounded by getCount reads every row once; with no rows the body
		// never runs and doclist stays empty.
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			Document doc = new Document();
			List<Link> links = new ArrayList<Link>();
			doc.setDocName(c.getString(c.getColumnIndex("Name")));
			doc.setImg(c.getString(c.getColumnIndex("Picurl")));
			doc.setServer(c.getString(c.getColumnIndex("ServerInfo")));
			doc.setState(c.getString(c.getColumnIndex("State")));
			doc.setColumnid(c.getInt(c.getColumnIndex("Columnid")));
			doc.setId(c.getString(c.getColumnIndex("Channelid")));
			doc.setPrice(c.getString(c.getColumnIndex("Price")));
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
			// fchannel links to a favourite through FavoriteId, the string Columnid/Channelid; for
			// example, column 12 and channel 345 give "12/345".
			String id = c.getString(c.getColumnIndex("Columnid")) + "/"
					+ c.getString(c.getColumnIndex("Channelid"));
			String args1[] = { id };
			Cursor c1 = db.rawQuery(sql1, args1);
			c1.moveToFirst();
			for (int j = 0; j < c1.getCount(); j++) {
				Link link = new Link();
				// fchannel is read by column index: 2 film name, 3 film id or http url, 4 server
				// type, 5 vod id, 6 type and 7 format. Server type "0" stores column 3 as a film
				// id, and any other value stores it as an http url.
				link.setServertype(c1.getString(4));
				if (c1.getString(4).equals("0")) {// 媒体仓库
					link.setFilmid(c1.getString(3));
				} else {
					link.setHttpurl(c1.getString(3));
				}
				link.setVodid(c1.getString(5));
				link.setFormat(c1.getString(7));
				link.setType(c1.getString(6));
				link.setFilmname(c1.getString(2));
				links.add(link);
				Log.i(tag, "link.toString = " + link.toString());
				c1.moveToNext();
			}
			c1.close();
			doc.setLinks(links);
			doclist.add(doc);
			c.moveToNext();
		}
		c.close();
		db.close();
		myHelper.close();
		// The list is cached in app.columnToDoc under the tab name, such as "vod".
		app.columnToDoc.put(flag, doclist);
		// locallist is cleared and refilled rather than replaced, so any holder of the same list
		// object, such as app.relationList set in onItemClick, sees the new contents.
		if (locallist == null) {
			locallist = new ArrayList<Document>();
		} else {
			locallist.clear();
		}
		locallist.addAll(doclist);
		// The grid is rebuilt only when notyHandler's looper handles message 0, after this method
		// has returned.
		notyHandler.sendEmptyMessage(0);
		return doclist;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i(tag, "hasFocus=" + hasFocus);
		if (hasFocus) {
			switch (v.getId()) {

			case R.id.btn_vod: {
				// pos goes back to the first item. The tab reloads only when it is not already
				// current, so refocusing the active button does not query again.
				pos = 0;
				hasFouc = true;
				if (!"vod".equals(flag)) {
					setSelect(R.id.btn_vod);

				}
			}
				break;
			case R.id.btn_live:

			{
				pos = 0;
				hasFouc = true;
				if (!"live".equals(flag)) {
					setSelect(R.id.btn_live);

				}
			}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Scales the item's item_layout up with a 300 ms animation and gives it a translucent white
	 * background (alpha 90 of 255). It then records the view so the next selection can undo it.
	 */
	private void enlargeView(View view) {
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.0F, 1.08F, 1.0F, 1.08F, 300);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(90, 255, 255, 255));
		preItemView = view;

	}

	/**
	 * Reverses enlargeView by scaling back down and clearing the background to alpha 0. It leaves
	 * preItemView as it is, so callers reset it.
	 */
	private void shrinkView(View view) {
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.1F, 1.0F, 1.1F, 1.0F, 300);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));

	}

	/**
	 * Keeps at most one item highlighted: it shrinks the previous one, then enlarges the new one
	 * unless that is null.
	 */
	private void animateView(View view) {
		if (preItemView != null) {
			shrinkView(preItemView);
		}

		if (view != null) {
			enlargeView(view);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// pos is updated first so key handling and the focus animation follow the clicked item.
		pos = position;
		Log.i(tag, "onItemClick position  = " + position);
		// Live items play directly. State "2" opens the purchase dialog through playHandler code
		// 2; otherwise a code 1 message carrying the first link's type, server type and format
		// starts a player.
		if ("live".equals(flag)) {
			doc = nowPageList.get(position);
			String state = doc.getState();
			Log.i(tag, "docid = " + doc.getId());
			if (state.equals("2")) {
				playHandler.sendEmptyMessage(2);
			} else {
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putString("videoname", doc.getDocName());
				data.putString("link", "");
				data.putString("playinfo", "");
				data.putString("serverinfo", doc.getServer());
				// The document needs at least one link, and its id must parse as an int for docid,
				// or these calls throw.
				data.putString("videotype", doc.getLinks().get(0).getType());// 判断是直播还是点播
				data.putString("servertype", doc.getLinks().get(0).getServertype());// 判断是媒体还是ｈｔｔｐ
				data.putString("value", null);
				data.putString("format", doc.getLinks().get(0).getFormat());
				data.putInt("columnid", doc.getColumnid());
				data.putInt("docid", Integer.parseInt(doc.getId()));
				msg.setData(data);
				playHandler.sendMessage(msg);
			}

		}
		if ("vod".equals(flag)) {
			// Items whose children value is null or "0" open their info screen at once; any other
			// value asks for a password first.
			if (nowPageList.get(position).getChildren() == null || nowPageList.get(position).getChildren().equals("0")) {
				Intent intent = new Intent(this, VodInfoActivity.class);
				intent.putExtra("doc", nowPageList.get(position));
				intent.putExtra("columnid", nowPageList.get(position).getColumnid());
				// 传入每个栏目ID
				Log.i(tag, "columnid=" + nowPageList.get(position).getColumnid());
				// With fewer than two links, app.relationList points at the whole tab list here,
				// but at the current page in the password path and the teleplay path.
				if (nowPageList.get(position).getLinks().size() < 2) {
					app.relationList = locallist;

				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				// The entered text is hashed with MD5 and compared with the children value in
				// app.loginInfo. A match opens VodInfoActivity for result with request code 10; a
				// mismatch shows passworderror.
				final EditText editText = new EditText(context);
				new AlertDialog.Builder(context).setTitle("请输入").setView(editText)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								String password = editText.getText().toString();
								MD5 md = new MD5();
								if (md.getMD5(password).equals(app.loginInfo.getChildren())) {
									Intent intent = new Intent(MyFavourateActivity.this, VodInfoActivity.class);
									intent.putExtra("doc", nowPageList.get(position));
									intent.putExtra("position", position);
									intent.putExtra("columnid", nowPageList.get(position).getColumnid());
									Log.i("MyFavourateActivity", "columnid=" + nowPageList.get(position).getColumnid());
									// 保存数据获取电视剧每集地址信息
									if (nowPageList.get(position).getLinks().size() < 2) {
										app.relationList = nowPageList;
									}
									startActivityForResult(intent, 10);
								} else {
									Toast.makeText(context, R.string.passworderror, Toast.LENGTH_SHORT).show();
								}

							}
						}).setNegativeButton("取消", null).show();
			}
		}
		// Works like the vod branch but opens TvInfoActivity, and after the password it starts
		// that screen without waiting for a result.
		if ("teleplay".equals(flag)) {
			if (nowPageList.get(position).getChildren() == null || nowPageList.get(position).getChildren().equals("0")) {
				Intent intent = new Intent(this, TvInfoActivity.class);
				intent.putExtra("doc", nowPageList.get(position));
				intent.putExtra("position", position);
				intent.putExtra("columnid", nowPageList.get(position).getColumnid());
				Log.i(tag, "columnid=" + nowPageList.get(position).getColumnid());
				if (nowPageList.get(position).getLinks().size() < 2) {
					app.relationList = nowPageList;

				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				final EditText editText = new EditText(context);
				new AlertDialog.Builder(context).setTitle(R.string.childlockpassword).setView(editText)
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								String password = editText.getText().toString();
								MD5 md = new MD5();
								if (md.getMD5(password).equals(app.loginInfo.getChildren())) {
									Intent intent = new Intent(MyFavourateActivity.this, TvInfoActivity.class);
									intent.putExtra("doc", nowPageList.get(position));
									intent.putExtra("position", position);
									intent.putExtra("columnid", nowPageList.get(position).getColumnid());
									Log.i("MyFavourateActivity", "columnid=" + nowPageList.get(position).getColumnid());
									// 保存数据获取电视剧每集地址信息
									if (nowPageList.get(position).getLinks().size() < 2) {
										app.relationList = nowPageList;
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								} else {
									Toast.makeText(context, R.string.passworderror, Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton(R.string.No, null).show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onStart and stops the ticker's loop.
		unregisterReceiver(receiver);
		messagetxt.setLoop(false);
		super.onDestroy();
	}

	/**
	 * Shows a dialog with the given text and one close button. The dialog is shown before its
	 * layout is set, because AlertDialog installs its own content while showing and would replace
	 * a layout set earlier.
	 */
	public void showMessage(Context context, String message) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		if (Tools.isMixBox()) {
			myDialog.getWindow().setContentView(R.layout.msg_info_mi);
		} else {
			myDialog.getWindow().setContentView(R.layout.msg_info);
		}
		myDialog.getWindow().setContentView(R.layout.msg_info);

		View dialogView = myDialog.getWindow().getDecorView();
		Button cancel = (Button) dialogView.findViewById(R.id.colse);

		TextView title_msg = (TextView) dialogView.findViewById(R.id.title_msg);
		title_msg.setText(message);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.cancel();
			}
		});

	}

	/**
	 * Upserts a live favourite keyed by name with Filmtype 1. A new row is inserted and the
	 * document appended to the cached "local_live" list, which is created if absent; an existing
	 * row is updated in place and the cache is left alone.
	 */
	private void insertAndUpdateData(Document doc) {
		String docname = doc.getDocName();
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args = { docname, "1" };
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

			db.insert("favorite", "id", values);

			List<Document> doclist = app.columnToDoc.get("local_live");
			if (doclist == null) {
				doclist = new ArrayList<Document>();
				app.columnToDoc.put("local_live", doclist);

			}
			doclist.add(doc);
		} else {
			ContentValues values = new ContentValues();
			values.put("Name", docname);
			values.put("Picurl", doc.getImg());
			values.put("Filmtype", "1");
			values.put("ServerInfo", doc.getServer());
			values.put("State", doc.getState());
			values.put("Columnid", doc.getColumnid());
			values.put("Channelid", doc.getId());
			values.put("Price", doc.getPrice());
			db.update("favorite", values, "Name=? and Filmtype=?", new String[] { docname, "1" });
		}

		c.close();
		db.close();
		myHelper.close();
	}

	/**
	 * localTag picks the Filmtype in the same way as the loader: local_live is 1, local_video is 0
	 * (or 2 for a teleplay, which the vod tab also lists) and local_teleplay is 2. fchannel rows
	 * whose FavoriteId equals the first column of the matched favourite row are removed before the
	 * favourite row itself.
	 */
	private void deleteFavourate(Document doc, String localTag) {

		SQLiteDatabase db = myHelper.getWritableDatabase();
		String arg = null;

		if ("local_live".equals(localTag)) {
			arg = "1";
			String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
			String[] args = { doc.getDocName(), "1" };
			Cursor c = db.rawQuery(sql, args);
			if (c.getCount() != 0) {
				c.moveToFirst();
			}
			if (c.getCount() != 0) {
				c.moveToFirst();
			}
			// Column 0 of the matched favourite row becomes the FavoriteId for the fchannel
			// delete; with no match, nothing is removed from fchannel.
			if (c.getCount() > 0) {
				String id = String.valueOf(c.getInt(0));
				db.delete("fchannel", "FavoriteId=?", new String[] { id });
			}

		} else if ("local_video".equals(localTag)) {
			arg = "0";
			String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
			String[] args = { doc.getDocName(), "0" };
			Cursor c = db.rawQuery(sql, args);
			// The vod tab lists teleplays too, so a name with no vod row is a teleplay's.
			if (c.getCount() == 0) {
				arg = "2";
			}
			if (c.getCount() != 0) {
				c.moveToFirst();
			}
			if (c.getCount() != 0) {
				c.moveToFirst();
			}
			if (c.getCount() > 0) {
				String id = String.valueOf(c.getInt(0));
				db.delete("fchannel", "FavoriteId=?", new String[] { id });
			}

		} else if ("local_teleplay".equals(localTag)) {
			arg = "2";
			String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
			String[] args = { doc.getDocName(), "2" };
			Cursor c = db.rawQuery(sql, args);
			if (c.getCount() != 0) {
				c.moveToFirst();
			}
			if (c.getCount() != 0) {
				c.moveToFirst();
			}
			if (c.getCount() > 0) {
				String id = String.valueOf(c.getInt(0));
				db.delete("fchannel", "FavoriteId=?", new String[] { id });
			}

		}

		// arg holds the Filmtype chosen above, so only the row with this name and type is removed.
		String[] args1 = { doc.getDocName(), arg };
		db.delete("favorite", "Name=? and  Filmtype=?", args1);

		db.close();
		myHelper.close();

	}

	/**
	 * Only the first entry with a matching name is removed, from the current page and from
	 * locallist, which the pages are cut from. Once the page is empty, the tab is reselected so it
	 * reloads from the database.
	 */
	private void clearDocFromList(Document doc) {
		if ("live".equals(flag)) {
			for (int i = 0; i < nowPageList.size(); i++) {
				if (doc.getDocName().equals(nowPageList.get(i).getDocName())) {
					// nowPageList.remove(i) returns the removed document, which is then removed
					// from locallist too, so both lists drop the same object.
					locallist.remove(nowPageList.remove(i));
					break;
				}
			}
			try {
				liveAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				Log.i(tag, "this is exception");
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
		// An empty page calls setSelect, which reloads the tab from the database and shows page
		// one or the empty view.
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

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Position and document travel in one message to handler, whose code 1 opens the delete
		// dialog. With any other flag, obj stays null and no dialog is shown.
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
		// Returning true marks the long press as handled, so no click follows it.
		return true;
	}

	/**
	 * Grid key listener that turns left and right at a row edge into page changes. Keys consumed
	 * by dispatchKeyEvent never get here. pagination is used without a null check, so this relies
	 * on notyHandler having built one.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int currentPage = pagination.currentPage();
				if (currentPage > 1) {
					// Left on the first column (pos % 6 == 0) of a later page shows the previous
					// page; on page one the key is swallowed there, so focus stays in the grid.
					if (pos % 6 == 0) {
						nowPageList.clear();
						currPageIndex = pagination.previousPage();
						nowPageList.addAll(pagination.getPage(currPageIndex));
						if (flag.equals("live")) {
							liveAdapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();

						}

						localgrid_vod.setSelection(pos);
						img_left.setBackgroundResource(R.drawable.icon_left);
						// hideHandler code 2 turns the lit arrow icon back off 500 ms later.
						hideHandler.sendEmptyMessageDelayed(2, 500);
						return true;
					}
				} else {
					if (pos % 6 == 0) {
						return true;
					}

				}

			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int currentPage = pagination.currentPage();
				int totalPage = pagination.getTotalPageSize();
				if (currentPage < totalPage) {
					// Right on the last column, such as pos 5 or 11, of a page with more pages
					// after it shows the next page and selects its first item. On the last page
					// the key is swallowed at the last column or when pos equals the last index of
					// locallist.
					if (pos % 6 == 5) {

						nowPageList.clear();
						currPageIndex = pagination.nextPage();
						nowPageList.addAll(pagination.getPage(currPageIndex));
						if (flag.equals("live")) {
							liveAdapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();

						}

						localgrid_vod.setSelection(0);
						img_right.setBackgroundResource(R.drawable.icon_right);
						hideHandler.sendEmptyMessageDelayed(1, 500);
						return true;
					}
				} else {
					if (pos % 6 == 5 || pos == locallist.size() - 1) {
						return true;
					}
				}

			}
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selection only animates in the vod grid while it holds focus; the grid's focus listener
		// handles the moment it gains focus.
		pos = position;
		if (localgrid_vod.isFocused()) {
			animateView(view);
		}

		Log.i(tag, "onItemSelected pos = " + position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Handles play and purchase outcomes by message code: 1 starts a player from the bundle, 2
	 * opens the purchase dialog and 5 replays doc. Codes 0, 3, -1, 4 and 10 show a message, 6 and
	 * 7 restart a service, and 8 updates the ticker.
	 */
	Handler playHandler = new Handler() {// 直播，点播处理
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1: {
				String link = bundle.getString("link");
				String playinfo = bundle.getString("playinfo");
				String server = bundle.getString("serverinfo");
				String videotype = bundle.getString("videotype");
				String format = bundle.getString("format");
				String servertype = bundle.getString("servertype");
				String videoname = bundle.getString("videoname");
				int columnid = bundle.getInt("columnid");
				int docid = bundle.getInt("docid");
				Intent intent = null;
				// videotype "1" picks the live player; any other value picks the vod player.
				if (videotype.equals("1")) {
					intent = new Intent(MyFavourateActivity.this, LiveplayerActivity.class);
				} else {
					intent = new Intent(MyFavourateActivity.this, VodplayerActivity.class);
				}
				// playinfo goes in as filmid for server type "0" or as url for "1"; a null, empty
				// or other server type adds neither.
				if (servertype != null && !"".equals(servertype)) {
					if (servertype.equals("0")) {
						// 0 代表媒体仓库，1代表http
						intent.putExtra("filmid", playinfo);
					} else if (servertype.equals("1")) {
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
				intent.putExtra("isCollectOrHistory", true);
				startActivity(intent);

			}
				break;
			case 0: {
				showMessage(MyFavourateActivity.this, getString(R.string.novideo));
			}
				break;
			case 2: {
				// Purchase dialog: OK runs a PlayTask for the current doc with argument 2,
				// BuyPackage opens UserCenterActivity with initshow "3", and cancel only closes
				// the dialog.
				AlertDialog myDialog = new AlertDialog.Builder(MyFavourateActivity.this).create();
				myDialog.show();
				if (Tools.isMixBox()) {
					myDialog.getWindow().setContentView(R.layout.msg_video_info_mi);
				} else {
					myDialog.getWindow().setContentView(R.layout.msg_video_info);
				}
				View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
				Button cancel = (Button) dialog.findViewById(R.id.msgcancel);

				final AlertDialog myDialog1 = myDialog;
				TextView title_msg = (TextView) dialog.findViewById(R.id.title_msg);
				title_msg.setText(R.string.nobuy);
				TextView view = (TextView) dialog.findViewById(R.id.title_money);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog1.cancel();
						// doc is null until a live item has been clicked, and then OK only closes
						// the dialog.
						if (doc != null) {
							PlayTask task = new PlayTask(MyFavourateActivity.this, playHandler, app, doc);
							task.execute(2);
						}
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog1.cancel();
					}
				});
				/************** 打开用户套餐页 *********************/
				Button BuyPackage = (Button) dialog.findViewById(R.id.BuyPackage);
				BuyPackage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog1.cancel();
						Intent intent = new Intent(MyFavourateActivity.this, UserCenterActivity.class);
						intent.putExtra("initshow", "3");
						startActivity(intent);
					}
				});

			}
				break;
			case 3:
				showMessage(MyFavourateActivity.this, getString(R.string.cant_play));
				break;
			case -1:
				showMessage(MyFavourateActivity.this, getString(R.string.nomoney));
				break;
			case 4:
				showMessage(MyFavourateActivity.this, getString(R.string.buy_failed));
				break;
			case 5: {
				// Builds the same play request as a live item click in onItemClick and sends it
				// back to this handler as code 1, so doc must be set and have a link.
				Message playMessage = new Message();
				playMessage.what = 1;
				Bundle data = new Bundle();
				data.putString("videoname", doc.getDocName());
				data.putString("link", "");
				data.putString("playinfo", "");
				data.putString("serverinfo", doc.getServer());
				data.putString("videotype", doc.getLinks().get(0).getType());// 判断是直播还是点播
				data.putString("servertype", doc.getLinks().get(0).getServertype());// 判断是媒体还是ｈｔｔｐ
				data.putString("value", null);
				data.putString("format", doc.getLinks().get(0).getFormat());
				data.putInt("columnid", doc.getColumnid());
				data.putInt("docid", Integer.parseInt(doc.getId()));
				playMessage.setData(data);
				playHandler.sendMessage(playMessage);
			}

				break;

			case 10: {
				showMessage(MyFavourateActivity.this, getString(R.string.ts8));

			}
				break;

			case 6: {
				Intent intentService = new Intent(MyFavourateActivity.this, UpgradeService.class);
				stopService(intentService);
				startService(intentService);
			}
				break;

			case 7: {
				Intent messageService = new Intent(MyFavourateActivity.this, MessageService.class);
				stopService(messageService);
				startService(messageService);
			}
				break;
			case 8: {

				// An empty message is set as a single space, and a null message leaves the ticker
				// unchanged. The colour is applied only when it is non-empty.
				if (message != null) {
					if (message.equals("")) {

						message = " ";
					}
					messagetxt.setContent(message);

					if (color != null && !color.equals("")) {
						messagetxt.setFontColor(color);
					}
				}
			}
				break;

			}
		}
	};
	/**
	 * Receives delete requests as code 1, with the page position in arg1 and the document in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final Document doc = (Document) msg.obj;
				pos = msg.arg1;
				MyFavourateActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The tab maps to the showDelInfo type: vod 0, live 1, teleplay 2.
						if ("vod".equals(flag)) {
							showDelInfo(context, getResources().getString(R.string.is_del_movies), 0, doc);
						} else if ("live".equals(flag)) {
							showDelInfo(context, getResources().getString(R.string.is_del_channels), 1, doc);
						} else if ("teleplay".equals(flag)) {
							showDelInfo(context, getResources().getString(R.string.is_del_channels), 2, doc);
						}

					}
				});

			}
		}
	};

	/**
	 * Deferred UI steps: 1 and 2 turn the right and left arrows back off, and 1000 to 1002 move
	 * focus to the vod, teleplay and live buttons. Code 17 moves focus into the vod grid with its
	 * first item selected.
	 */
	Handler hideHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				img_right.setBackgroundResource(R.drawable.live_arrows_right_off);

				break;
			case 2:
				img_left.setBackgroundResource(R.drawable.live_arrows_left_off);
				break;
			case 1000:
				btn_vod.requestFocus();
				break;
			case 1001:
				btnTele.requestFocus();
				break;

			case 1002:
				btn_live.requestFocus();
				break;

			case 17: {
				localgrid_vod.requestFocus();
				// getChildAt(0) is dereferenced directly; the down-key path sends 17 only when the
				// vod grid has children.
				localgrid_vod.getChildAt(0).setSelected(true);

			}

			default:
				break;
			}

		}

	};

	/**
	 * Rebuilds the grid after a load. It makes a new Pagination from locallist through
	 * getDataByType, adds page one to nowPageList, and shows either the grid with arrows and the
	 * delete hint or the empty view.
	 */
	private Handler notyHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pagination != null && pagination.getPageSize() > 0) {
				pagination = null;
			}
			getDataByType();

			if ("live".equals(flag)) {
				localgrid_live.setAdapter(liveAdapter);
				if (locallist != null && !locallist.isEmpty()) {
					{
						nowPageList.addAll(pagination.getPage(1));
						liveAdapter.notyfiData(pagination.getPage(1), null);
						img.setVisibility(View.GONE);

					}
				}
				// Visibility follows page one of the new pagination. Items show the arrows and the
				// del_channels hint; none hide the grid and arrows and show the empty view, and
				// setSelect makes the grid visible again before the next load.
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
					{
						nowPageList.addAll(pagination.getPage(1));
						adapter.notyfiData(pagination.getPage(1), null);
						img.setVisibility(View.GONE);
						Log.e("show type", "----------------------->");

					}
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
			} else if ("teleplay".equals(flag)) {
				// The teleplay tab uses the vod grid and adapter and decides visibility from
				// locallist directly.
				localgrid_vod.setAdapter(adapter);
				if (locallist != null && !locallist.isEmpty()) {
					{
						nowPageList.addAll(pagination.getPage(1));
						adapter.notyfiData(pagination.getPage(1), null);
						img.setVisibility(View.GONE);
						tv.setText(getResources().getString(R.string.del_channels));
						img_left.setVisibility(View.VISIBLE);
						img_right.setVisibility(View.VISIBLE);

					}
				} else {
					localgrid_vod.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					img_left.setVisibility(View.GONE);
					img_right.setVisibility(View.GONE);
					tv.setText("");
				}
				btn_live.setFocusable(true);

			}
		}
	};

	/**
	 * Only the MESSAGE action changes state: it stores the text and fcolor extras and hands the
	 * update to playHandler code 8.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The first two actions are matched with endsWith, and the third is matched exactly.
			if (action.endsWith("com.drarilin.android.UPDATENET")) {
				int net = intent.getExtras().getInt("net");
			} else if (action.endsWith("com.drarilin.android.USB")) {
			} else if (action.equals("com.drarilin.android.MESSAGE")) {
				message = intent.getStringExtra("message");
				color = intent.getStringExtra("fcolor");
				System.out.println("message" + message + "");
				playHandler.sendEmptyMessage(8);
			}

		}

	};
	/**
	 * Looked up in setnetimg on each call.
	 */
	ImageView wifiimg;

	/**
	 * Confirm dialog for deleting one favourite; its text reads msg, a colon, the name and a
	 * question mark. Sure deletes by type (1 live, 0 video, 2 teleplay), shows del_success and
	 * removes the item from the lists; any exception there shows del_error instead. The dialog
	 * closes in both cases.
	 */
	private void showDelInfo(final Context context, String msg, final int type, final Document doc) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.buy_msg);
		View dialogView = myDialog.getWindow().getDecorView();

		TextView title_msg = (TextView) dialogView.findViewById(R.id.buy_msg_title);
		TextView msg_content = (TextView) dialogView.findViewById(R.id.buy_msg_one);
		title_msg.setVisibility(View.VISIBLE);
		msg_content.setText(msg + ":" + doc.getDocName() + "?");
		title_msg.setText(getResources().getString(R.string.title_msg));
		Button sure = (Button) dialogView.findViewById(R.id.buy_msg_sure);
		Button no = (Button) dialogView.findViewById(R.id.buy_msg_no);
		sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					if (type == 1) {
						deleteFavourate(doc, "local_live");
					} else if (type == 0) {
						deleteFavourate(doc, "local_video");
					} else if (type == 2) {
						deleteFavourate(doc, "local_teleplay");
					}
					ToastTools.show(context, getResources().getString(R.string.del_success));
					clearDocFromList(doc);
				} catch (Exception e) {
					e.printStackTrace();
					ToastTools.show(context, getResources().getString(R.string.del_error));
				}
				myDialog.cancel();
			}
		});
		no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				myDialog.cancel();

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the focused grid's adapter is refreshed when the screen returns to the front.
		if (localgrid_live.isFocused()) {
			liveAdapter.notifyDataSetChanged();
		} else if (localgrid_vod.isFocused()) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Switches tab: it resets the state flags, hides both grids, cancels any running MyAsyncTask
	 * and marks the chosen button new_red and the others transparent. It then shows the chosen
	 * grid, sets flag and loads synchronously. Only the btn_vod and btn_live ids change the tab.
	 */
	private void setSelect(int id) {
		is_live = false;
		is_vod = false;
		isPlay = false;
		localgrid_vod.setVisibility(View.GONE);
		localgrid_live.setVisibility(View.GONE);

		if (task != null) {
			task.cancel(true);
		}
		switch (id) {
		case R.id.btn_vod:
			btn_live.setBackgroundResource(R.color.all_transparent);
			btn_vod.setBackgroundResource(R.color.new_red);
			btnTele.setBackgroundResource(R.color.all_transparent);
			localgrid_vod.setVisibility(View.VISIBLE);
			flag = "vod";
			loadFavourites();
			break;
		case R.id.btn_live:
			btn_live.setBackgroundResource(R.color.new_red);
			btn_vod.setBackgroundResource(R.color.all_transparent);
			btnTele.setBackgroundResource(R.color.all_transparent);
			localgrid_live.setVisibility(View.VISIBLE);
			flag = "live";
			loadFavourites();
			break;

		}
	}

	/**
	 * Background variant of loadFavourites keyed by "local_live", "local_video" or
	 * "local_teleplay", each reading one Filmtype. Its own flag field shadows the activity's, so
	 * the result is cached under the local key. The grid rebuild still goes through notyHandler,
	 * because doInBackground runs off the main thread.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, List<Document>> {

		private String flag;

		public MyAsyncTask(String flag) {
			this.flag = flag;

		}

		@Override
		protected List<Document> doInBackground(String... params) {
			List<Document> doclist = new ArrayList<Document>();
			SQLiteDatabase db;
			db = myHelper.getWritableDatabase();
			String sql = "SELECT * FROM favorite WHERE Filmtype=?";
			Log.i(tag, "sql2 = " + sql);
			String args[] = { "0" };
			// Unlike loadFavourites, local_video reads only Filmtype 0, and an unknown key also
			// reads 0.
			if (flag.equals("local_live")) {
				args[0] = "1";

			} else if (flag.equalsIgnoreCase("local_video")) {
				args[0] = "0";
			} else if (flag.equalsIgnoreCase("local_teleplay")) {
				args[0] = "2";
			}
			Cursor c = db.rawQuery(sql, args);
			String sql1 = "SELECT * FROM fchannel WHERE FavoriteId=?";
			Log.i(tag, "sql3 = " + sql1);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				Document doc = new Document();
				List<Link> links = new ArrayList<Link>();
				doc.setDocName(c.getString(c.getColumnIndex("Name")));
				doc.setImg(c.getString(c.getColumnIndex("Picurl")));
				doc.setServer(c.getString(c.getColumnIndex("ServerInfo")));
				doc.setState(c.getString(c.getColumnIndex("State")));
				doc.setColumnid(c.getInt(c.getColumnIndex("Columnid")));
				doc.setId(c.getString(c.getColumnIndex("Channelid")));
				doc.setPrice(c.getString(c.getColumnIndex("Price")));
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
				String args1[] = { id };
				Cursor c1 = db.rawQuery(sql1, args1);
				c1.moveToFirst();
				for (int j = 0; j < c1.getCount(); j++) {
					Link link = new Link();
					link.setServertype(c1.getString(4));
					if (c1.getString(4).equals("0")) {// 媒体仓库
						link.setFilmid(c1.getString(3));
					} else {
						link.setHttpurl(c1.getString(3));
					}
					link.setVodid(c1.getString(5));
					link.setFormat(c1.getString(7));
					link.setType(c1.getString(6));
					link.setFilmname(c1.getString(2));
					links.add(link);
					Log.i(tag, "link.toString = " + link.toString());
					c1.moveToNext();
				}
				c1.close();
				doc.setLinks(links);
				doclist.add(doc);
				c.moveToNext();
			}
			c.close();
			db.close();
			myHelper.close();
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

	/**
	 * Page sizes are 18 for live and 12 for other tabs, which is three and two rows of six
	 * positions.
	 */
	private void getDataByType() {
		if ("live".equals(flag)) {
			pagination = new Pagination(locallist, 18);
		} else {
			pagination = new Pagination(locallist, 12);
		}
	}

	/**
	 * Runs before the focused view's key listener, so keys consumed here never reach onKey. It
	 * moves focus between tab buttons and grids with the D-pad, and it pages when a tab button has
	 * focus.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				// Up from the top row (pos below 6) goes, through hideHandler, to the vod or
				// teleplay button from the vod grid, or to btn_live from the live grid.
				if (localgrid_vod.hasFocus() && pos < 6) {
					if ("vod".equals(flag)) {
						hideHandler.removeMessages(1000);
						hideHandler.sendEmptyMessageDelayed(1000, 0);
						return true;
					} else if ("teleplay".equals(flag)) {
						hideHandler.removeMessages(1001);
						hideHandler.sendEmptyMessageDelayed(1001, 0);
						return true;

					}
				} else if ("live".equals(flag)) {
					if (pos < 6 && localgrid_live.hasFocus()) {
						hideHandler.removeMessages(1002);
						hideHandler.sendEmptyMessageDelayed(1002, 0);
						return true;

					}
				}

			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down from a tab button enters its grid when the grid has children. The live grid
				// is entered at once with its first child selected; the vod grid is entered
				// through hideHandler code 17 after 100 ms.
				if (btn_live.hasFocus() && localgrid_live.getChildCount() > 0) {
					
					localgrid_live.requestFocus();
					localgrid_live.getChildAt(0).setSelected(true);
					return true;
				} else if ((btn_vod.hasFocus() || btnTele.hasFocus()) && localgrid_vod.getChildCount() > 0) {
					hideHandler.sendEmptyMessageDelayed(17, 100);
					return true;
						
				}
				if (localgrid_live.hasFocus()) {
					int size = nowPageList.size();
					// Down is swallowed in a grid whose page holds fewer than 6 items, which is a
					// single row.
					if (size < 6) {
						return true;
					} else if (size > 5 && size < 12) {
						if (pos <= size && pos > 5 && pos > 12) {
							return true;
						}

					}
				}
				if (localgrid_vod.hasFocus()) {
					int size = nowPageList.size();
					if (size < 6) {
						return true;
					}
				}
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Before the first load pagination is null, and left and right are swallowed
				// entirely.
				if(pagination==null){
					return  true;
				}
				int currentPage = pagination.currentPage();
				if (currentPage > 1) {
					// Left pages back only while a tab button has focus and pos is on the first
					// column; in a grid on page one, left at the first column is swallowed.
					// Otherwise left from btn_live moves to btn_vod.
					if ((btn_vod.hasFocus() || btnTele.hasFocus() || btn_live.hasFocus()) && pos % 6 == 0) {

						nowPageList.clear();
						currPageIndex = pagination.previousPage();
						nowPageList.addAll(pagination.getPage(currPageIndex));
						if (flag.equals("live")) {
							liveAdapter.notifyDataSetChanged();
							localgrid_live.setSelection(pos);
						} else {
							adapter.notifyDataSetChanged();

							localgrid_vod.setSelection(pos);

						}

						img_left.setBackgroundResource(R.drawable.icon_left);
						hideHandler.sendEmptyMessageDelayed(2, 500);
						return true;
					}

				} else if ((localgrid_vod.hasFocus() && pos % 6 == 0) || (localgrid_live.hasFocus() && pos % 6 == 0)) {
					return true;

				}
				if (btn_live.hasFocus()) {
					btn_vod.requestFocus();
					return true;

				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if(pagination==null){
					return  true;
				}
				int currentPage = pagination.currentPage();
				int totalPage = pagination.getTotalPageSize();
				if (currentPage < totalPage) {
					if ((btn_vod.hasFocus() || btnTele.hasFocus() || btn_live.hasFocus()) && pos % 6 == 5) {

						nowPageList.clear();
						currPageIndex = pagination.nextPage();
						nowPageList.addAll(pagination.getPage(currPageIndex));
						if (flag.equals("live")) {
							liveAdapter.notifyDataSetChanged();
							localgrid_live.setSelection(0);
						} else {
							adapter.notifyDataSetChanged();

							localgrid_vod.setSelection(0);

						}
						img_right.setBackgroundResource(R.drawable.icon_right);
						hideHandler.sendEmptyMessageDelayed(1, 500);
						return true;
					}
				} else if ((localgrid_vod.hasFocus() && (pos == 5 || pos == 11 || pos == nowPageList.size() - 1))
						|| (localgrid_live.hasFocus() && (pos % 6 == 5 || pos == nowPageList.size() - 1))) {

					// On the last page, right is swallowed at the vod grid's positions 5 and 11,
					// at the live grid's last column, or at the last item of the page.
					return true;

				}
				// Right from btn_vod moves to btn_live.
				if (btn_vod.hasFocus()) {
					btn_live.requestFocus();
					return true;

				}
			}

		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers receiver for the three actions it checks; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarilin.android.UPDATENET");
		filter.addAction("com.drarilin.android.USB");
		filter.addAction("com.drarilin.android.MESSAGE");
		registerReceiver(receiver, filter);

	}

	/**
	 * Sets the wifi icon: net 1 shows home_wifi_f, while 2 and any other value show home_wifi.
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
}
