/*
 * Shows the local playback history in three tabs (live channels, movies and teleplays), read from
 * the SQLite history and fchannel tables, 12 items per page in grids, and lets the user play, open
 * or delete entries. Focus landing on a tab button calls setSelect, which runs MyAsyncTask through
 * getDataByType, waits for its list, wraps it in a Pagination and copies page 1 into nowPageList,
 * the list both adapters display. D-pad keys inside a grid either turn pages or hand focus back to
 * a tab button through hideHandler. Long clicks and the clear button go through handler to a
 * confirm dialog that deletes rows and updates the lists. Live item clicks and broadcast messages
 * go through playHandler, which shows dialogs, starts PlayTask or launches a player activity; the
 * shared state is flag, pos, locallist, pagination and nowPageList.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarix.adapter.LiveAdapter;
import com.dorrarix.adapter.MyVodadapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.data.PlayTask;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.Pagination;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.ScaleAnimEffect;
import com.dorrarix.view.TextSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class HistoryChangeActivity extends UMengActivity implements
		OnFocusChangeListener, OnItemClickListener, OnItemLongClickListener,
		OnItemSelectedListener,OnKeyListener
{
	/**
	 * Backs both liveAdapter and adapter and holds only the items of the page on screen, so any
	 * change to it must be followed by notifyDataSetChanged on the adapter that matches flag.
	 */
	private List<Document> nowPageList = new ArrayList<Document>();
	private LiveAdapter liveAdapter;
	/**
	 * Used by both the movie and the teleplay tabs, which share localgrid_vod; the live tab uses
	 * liveAdapter on localgrid_live.
	 */
	private MyVodadapter adapter;
	private MyAsyncTask task;
	private SQLiteHelper myHelper;
	/**
	 * Every history item of the current tab as returned by the last getDataByType; pagination cuts
	 * its pages from this list, and the vod branch of onItemClick hands it on as app.relationList.
	 */
	private List<Document> locallist;
	private List<Document> live_local;
	/**
	 * The live item last clicked; playHandler cases 2 and 5 start a PlayTask for it and do nothing
	 * while it is null.
	 */
	private Document doc;
	private LinearLayout img; 
	private int columnIndex;
	private ImageView img_left;
	private ImageView img_right;
	private TextView tv;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private Button btn_live;
	private Button btn_vod;
	private Button btnTele;
	private Button image_btn_clear;
	/**
	 * Empty until a tab is chosen, then "live", "vod" or "teleplay"; nearly every handler branches
	 * on it, and onFocusChange compares it so that refocusing the active tab does not reload it.
	 */
	private String flag = "";
	/**
	 * Index within the current page of the selected or clicked item, -1 until first set; onKey
	 * reads it to tell whether the cursor sits on an edge of the page.
	 */
	private int pos = -1;
	private boolean is_vod = false;
	private boolean is_live = false;
	private boolean isPlay = false;
	private String templog = "com.dorrarix.act.MyFavourateActivity";
	private Context context = this;
	private IptvApplication app;
	/**
	 * The grid item that currently has the highlight background, so animateView and the focus
	 * listener can remove it again.
	 */
	private View preItemView;
	/**
	 * Built in getDataByType over locallist with 12 items per page; setSelect drops it before
	 * every reload.
	 */
	private Pagination pagination;
	private int currPageIndex = 0;
	ImageView wifiimg;
	private String message = "";
	private String color = "";
	private GridView localgrid_live;
	private GridView localgrid_vod;
	/**
	 * Set whenever a tab button gains focus and cleared by the first DPAD_DOWN handled in onKey,
	 * so only that first down key resets the grid selection to item 0.
	 */
	private boolean hasFouc=true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		// myHelper and app are assigned before initView, because initView moves focus onto a tab
		// button and tab loading uses both.
		myHelper = new SQLiteHelper(this);
		app = (IptvApplication) getApplicationContext();
		initView();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The receiver listens for network state, USB and ticker message broadcasts for as long as
		// the activity is registered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarilin.android.UPDATENET");
		filter.addAction("com.drarilin.android.USB");
		filter.addAction("com.drarilin.android.MESSAGE");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		// Turns off looping on the ticker view before the activity goes away.
		messagetxt.setLoop(false);
		super.onDestroy();
	}

	private void initView()
	{
		img = (LinearLayout) findViewById(R.id.fav_empty);
		tv = (TextView) findViewById(R.id.my_fav_msg);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		img_left.setVisibility(View.GONE);
		img_right.setVisibility(View.GONE);
		btn_live = (Button) findViewById(R.id.btn_live);
		btn_live.setOnFocusChangeListener(this);
		btn_vod = (Button) findViewById(R.id.btn_vod);
		btn_vod.setOnFocusChangeListener(this);
		btnTele = (Button) findViewById(R.id.btnTele);
		btnTele.setOnFocusChangeListener(this);
		image_btn_clear = (Button) findViewById(R.id.image_btn_clear);
		// The clear button only posts what=2 to handler, which asks before clearing the whole
		// current tab, and only while locallist is not empty.
		image_btn_clear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Message msg = Message.obtain();
				msg.what=2;
				handler.sendMessage(msg);
			}
		});
		// Swaps the clear button's background colour to show whether it has focus.
		image_btn_clear.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					image_btn_clear.setBackgroundResource(R.color.user_info_text_color);
				}
				else
				{
					image_btn_clear.setBackgroundResource(R.color.searchbtblue);
				}
			}
		});
		localgrid_vod=(GridView) findViewById(R.id.localgrid_vod);
		localgrid_live=(GridView) findViewById(R.id.localgrid_live);
		localgrid_live.setOnItemLongClickListener(this);
		localgrid_live.setOnItemClickListener(this);
		localgrid_live.setOnItemSelectedListener(this);
		localgrid_live.setOnKeyListener(this);
		localgrid_vod.setOnItemLongClickListener(this);
		localgrid_vod.setOnItemClickListener(this);
		localgrid_vod.setOnItemSelectedListener(this);
		localgrid_vod.setOnKeyListener(this);
		// Only the shared movie/teleplay grid gets this listener: on gaining focus it highlights
		// the child at pos, and on losing focus it removes the highlight.
		localgrid_vod.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// 高亮当前选中的item
					preItemView=null;
					// getChildAt returns null when no child has that index, and animateView then
					// skips the highlight.
					View view= localgrid_vod.getChildAt(pos);
					animateView(view);
				} else
				{
					// 将上一个item恢复
					if (preItemView != null)
					{
						shrinkView(preItemView);
					}
				}
			}
		});
		messagetxt = (TextSurfaceView) findViewById(R.id.messagetxt);
		adapter = new MyVodadapter(this, nowPageList, R.layout.vod_list_item,
				0, handler, false);
		// Both adapters get the same nowPageList instance, so filling that list feeds whichever
		// grid is visible.
		liveAdapter = new LiveAdapter(this, nowPageList, 1);
		// All three tab buttons start in their normal look; setSelect gives the chosen one the
		// focus background and white text.
		btn_live.setBackgroundResource(R.drawable.btn_left_normal);
		btn_vod.setBackgroundResource(R.drawable.btn_right_normal);
		btnTele.setBackgroundResource(R.drawable.btn_left_normal);
		// Focus starts on the live button, and focus arriving on a tab button is what loads that
		// tab through onFocusChange.
		btn_live.setFocusable(true);
		btn_live.requestFocusFromTouch();
		btn_live.requestFocus();
		// 设置焦点转移
		setFocusPoint();
	}

	/**
	 * Chains the tab buttons for left and right keys in the order live, vod, teleplay.
	 */
	private void setFocusPoint()
	{
		btn_live.setNextFocusRightId(R.id.btn_vod);
		btn_vod.setNextFocusLeftId(R.id.btn_live);
		btn_vod.setNextFocusRightId(R.id.btnTele);
		btnTele.setNextFocusLeftId(R.id.btn_vod);
	}

	/**
	 * PlayTask is given this handler; what -1, 0, 3 and 4 only show a message dialog, 1 starts a
	 * player, 2 asks for confirmation, 5 replays doc, 6 and 7 restart services and 8 updates the
	 * ticker.
	 */
	Handler playHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			switch (msg.what)
			{
			case -1:
				showMessage(HistoryChangeActivity.this,
						getString(R.string.nomoney));
				break;

			case 0:
				showMessage(HistoryChangeActivity.this,
						getString(R.string.novideo));
				break;

			case 1:
				// Every value for the player is read from the message's data bundle.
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
				// A videotype of "1" opens the live player; any other value opens the VOD player.
				if (videotype.equals("1"))
				{
					intent = new Intent(HistoryChangeActivity.this,
							LiveplayerActivity.class);
				} else
				{
					intent = new Intent(HistoryChangeActivity.this,
							VodplayerActivity.class);
				}
				// servertype "0" sends playinfo as "filmid" and "1" sends it as "url"; for any
				// other value, or when servertype is null or empty, playinfo is not passed at all.
				if (servertype != null && !"".equals(servertype))
				{
					if (servertype.equals("0"))
					{
						intent.putExtra("filmid", playinfo);
					} else if (servertype.equals("1"))
					{
						intent.putExtra("url", playinfo);
					}
				}
				intent.putExtra("server", server);
				intent.putExtra("format", format);
				intent.putExtra("link", link);
				intent.putExtra("videoname", videoname);
				// The player also receives servertype itself as "playtype".
				intent.putExtra("playtype", servertype);
				intent.putExtra("columnid", columnid);
				intent.putExtra("docid", docid);
				startActivity(intent);
				break;
			case 2:
				// Confirm dialog for live items whose state is "2"; only OK runs a PlayTask for
				// doc, with argument 2, while cancel just closes it.
				final AlertDialog myDialog = new AlertDialog.Builder(
						HistoryChangeActivity.this).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.msg_video_info);
				View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
				Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
				TextView title_msg = (TextView) dialog
						.findViewById(R.id.title_msg);
				title_msg.setText(R.string.nobuy);
				// This view is looked up but no text is set on it here.
				TextView view = (TextView) dialog
						.findViewById(R.id.title_money);

				ok.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						myDialog.cancel();
						if (doc != null)
						{
							PlayTask task = new PlayTask(
									HistoryChangeActivity.this, playHandler,
									app, doc);
							task.execute(2);
						}
					}
				});
				cancel.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						myDialog.cancel();
					}
				});
				break;

			case 3:
				showMessage(HistoryChangeActivity.this,
						getString(R.string.cant_play));
				break;

			case 4:
				showMessage(HistoryChangeActivity.this,
						getString(R.string.buy_failed));
				break;
			case 5:
				// Runs a PlayTask for doc with argument 1, the same task a click on a live item
				// starts.
				if (doc != null)
				{
					PlayTask task = new PlayTask(HistoryChangeActivity.this,
							playHandler, app, doc);
					task.execute(1);
				}
				break;
			case 6:
				// Stopping before starting makes the service run its start path again even if it
				// was already running.
				Intent intentService = new Intent(HistoryChangeActivity.this,
						UpgradeService.class);
				stopService(intentService);
				startService(intentService);
				break;
			case 7:
				Intent messageService = new Intent(HistoryChangeActivity.this,
						MessageService.class);
				stopService(messageService);
				startService(messageService);
				break;
			case 8:
				// Shows the text last stored by the receiver; an empty message becomes a single
				// space before setContent, and the font colour changes only when a non-empty
				// colour came with it.
				if (message != null)
				{
					if (message.equals(""))
					{
						message = " ";
					}
					messagetxt.setContent(message);
					if (color != null && !color.equals(""))
					{
						messagetxt.setFontColor(color);
					}
				}

				break;
			}

		}

	};
	private TextSurfaceView messagetxt;

	/**
	 * Loads all history rows of one category, with each row's links from fchannel, and stores the
	 * result in app.columnToDoc under the same flag string.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, List<Document>>
	{
		private String flag;

		public MyAsyncTask(String flag)
		{
			this.flag = flag;
		}

		@Override
		protected List<Document> doInBackground(String... params)
		{
			List<Document> doclist = new ArrayList<Document>();
			SQLiteDatabase db = myHelper.getWritableDatabase();
			String sql = "SELECT * FROM history WHERE Filmtype=?";
			// The tab string picks the Filmtype value: "local_live" gives "1", "local_video" gives
			// "0", "local_teleplay" gives "2", and any other string keeps the default "0".
			String[] args = { "0" };
			if (flag.equals("local_live"))
			{
				args[0] = "1";
			} else if (flag.equalsIgnoreCase("local_video"))
			{
				args[0] = "0";
			} else if (flag.equalsIgnoreCase("local_teleplay"))
			{
				args[0] = "2";
			}
			Cursor c = db.rawQuery(sql, args);
			// Links live in fchannel under FavoriteId "<Columnid>/<Channelid>" (history columns 6
			// and 7), the key every writer uses.
			String sql1 = "SELECT * FROM fchannel WHERE FavoriteId=?";
			c.moveToFirst();
			// The cursor is read by column index, so the order of columns in the history table
			// must match: 1 name, 2 image, 4 server, 5 state, 6 column id, 7 channel id and 8
			// price.
			for (int i = 0; i < c.getCount(); i++)
			{
				Document doc = new Document();
				List<Link> links = new ArrayList<Link>();
				doc.setDocName(c.getString(1));
				doc.setImg(c.getString(2));
				doc.setServer(c.getString(4));
				doc.setState(c.getString(5));
				doc.setColumnid(c.getInt(6));
				doc.setId(c.getString(7));
				doc.setPrice(c.getString(8));
				int id = c.getInt(0);
				// For a row with column id 12 and channel id 345 the lookup key is "12/345".
				String[] args1 = { c.getString(6) + "/" + c.getString(7) };
				Cursor c1 = db.rawQuery(sql1, args1);
				c1.moveToFirst();

				for (int j = 0; j < c1.getCount(); j++)
				{
					Link link = new Link();
					link.setServertype(c1.getString(4));
					// fchannel column 4 is the server type; for "0", column 3 is stored as a film
					// id, otherwise as an HTTP URL.
					if (c1.getString(4).equals("0"))
					{
						link.setFilmid(c1.getString(3));
					} else
					{
						link.setHttpurl(c1.getString(3));
					}
					link.setVodid(c1.getString(5));
					link.setFormat(c1.getString(7));
					link.setType(c1.getString(6));
					link.setFilmname(c1.getString(2));
					links.add(link);
					c1.moveToNext();
				}
				c1.close();
				doc.setLinks(links);
				doclist.add(doc);
				c.moveToNext();
			}
			c.close();
			// Database and helper are closed when the query ends; each caller reopens them through
			// getWritableDatabase.
			db.close();
			myHelper.close();
			// Leaves a copy of the loaded list in the application-wide cache under the tab string,
			// for example "local_live".
			app.columnToDoc.put(flag, doclist);
			return doclist;
		}
	}

	/**
	 * 焦点监听事件
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Focus on a tab button resets pos to 0 and re-arms hasFouc; it reloads only when flag
		// names a different tab, so moving focus back to the active tab keeps the current page.
		if (hasFocus)
		{
			switch (v.getId())
			{
			case R.id.btn_vod:
				hasFouc=true;
				pos = 0;
				// 判断以前是否点击了此按钮
				if (!"vod".equals(flag))
				{
					setSelect(R.id.btn_vod);
					btn_vod.requestFocus();
				}
				break;
			case R.id.btn_live:
				pos = 0;
				hasFouc=true;
				if (!"live".equals(flag))
				{
					setSelect(R.id.btn_live);
					btn_live.requestFocus();
				}
				break;
			case R.id.btnTele:
				pos = 0;
				hasFouc=true;
				if (!"teleplay".equals(flag))
				{
					setSelect(R.id.btnTele);
					btnTele.requestFocus();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// pos records the clicked index so other handlers know the current item.
		pos = position;
		Intent intent;
		if ("live".equals(flag))
		{
			// Live items are played right here; movie and teleplay items open a detail activity
			// instead.
			doc = nowPageList.get(position);
			// State "2" goes through the confirmation dialog in playHandler; any other state is
			// parsed as an int, so "1" runs the task with 1, and a non-numeric state would throw
			// NumberFormatException.
			if (doc.getState().equals("2"))
			{
				playHandler.sendEmptyMessage(2);
			} else
			{
				PlayTask task = new PlayTask(this, playHandler, app, doc);
				task.execute(Integer.parseInt(doc.getState()));
			}
		}
		if ("vod".equals(flag))
		{
			intent = new Intent(this, VodInfoActivity.class);
			intent.putExtra("doc", nowPageList.get(position));
			intent.putExtra("columnid", nowPageList.get(position).getColumnid());
			// With fewer than two links the movie's detail screen receives the whole tab list as
			// app.relationList; the teleplay branch below hands over only the current page.
			if(nowPageList.get(position).getLinks().size()<2)
			{
				app.relationList = locallist;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		if ("teleplay".equals(flag))
		{
			intent = new Intent(this, TvInfoActivity.class);
			intent.putExtra("doc", nowPageList.get(position));
			intent.putExtra("position", position);
			intent.putExtra("columnid", nowPageList.get(position).getColumnid());
			if(nowPageList.get(position).getLinks().size()<2)
			{
				app.relationList =nowPageList;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * item 长事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		// Sends what=1 to handler with the page index in arg1 and the item in obj, where the
		// delete confirmation for that single item is built.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = position;
		if (flag.equals("live"))
		{
			msg.obj = nowPageList.get(position);
		} else if ("vod".equals(flag))
		{
			msg.obj = nowPageList.get(position);
		} else if ("teleplay".equals(flag))
		{
			msg.obj = nowPageList.get(position);
		}
		handler.sendMessage(msg);
		return true;
	}

	/**
	 * item选择事件
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		// pos follows the selection even when the grid has no focus, but the highlight moves only
		// while localgrid_vod is focused.
		pos=position;
		if (localgrid_vod.isFocused())
		{
			animateView(view);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// The code treats positions 0 and 6 as the left edge and 5 and 11 as the right edge of a
		// 12-item page, and uses pos < 6 as the top row.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			int currentPage = pagination.currentPage();
			if (currentPage > 1)
			{
				// Example: on page 2 with pos 6, DPAD_LEFT loads page 1 into nowPageList and keeps
				// selection index 6, so the cursor stays in the same row.
				if (pos == 0 || pos == 6)
				{
					nowPageList.clear();
					currPageIndex = pagination.previousPage();
					nowPageList.addAll(pagination.getPage(currPageIndex));
					if ("live".equals(flag))
					{
						liveAdapter.notifyDataSetChanged();
					} else
					{
						adapter.notifyDataSetChanged();
					}
					localgrid_vod.setSelection(pos);
					img_left.setBackgroundResource(R.drawable.live_arrows_left_on);
					// Lights the left arrow and lets hideHandler switch it back off after 500 ms.
					hideHandler.sendEmptyMessageDelayed(2, 500);
					return true;
				}

			} else
			{
				// On the first page the left edge moves focus to the tab on the left of the
				// current one: vod goes to the live button and teleplay to the vod button; the
				// live tab does nothing.
				if (pos == 0 || pos == 6)
				{
					if ("vod".equals(flag))
					{
						hideHandler.sendEmptyMessageDelayed(1002, 200);
					} else if ("teleplay".equals(flag))
					{
						hideHandler.sendEmptyMessageDelayed(1000, 200);
					}
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			int currentPage = pagination.currentPage();
			int totalPage = pagination.getTotalPageSize();
			if (currentPage < totalPage)
			{
				if (pos == 5 || pos == 11)
				{
					nowPageList.clear();
					currPageIndex = pagination.nextPage();
					nowPageList.addAll(pagination.getPage(currPageIndex));
					if ("live".equals(flag))
					{
						liveAdapter.notifyDataSetChanged();
					} else
					{
						adapter.notifyDataSetChanged();
					}
					// After turning forward the selection starts at the page's first item.
					localgrid_vod.setSelection(0);
					img_right.setBackgroundResource(R.drawable.live_arrows_right_on);
					hideHandler.sendEmptyMessageDelayed(1, 500);
					return true;
				}
			} else
			{
				// On the last page the right edge, or pos equal to locallist.size() - 1, moves
				// focus to the next tab; with 5 items on a single page, pos 4 qualifies.
				if (pos == 5 || pos == 11 || pos == locallist.size() - 1)
				{
					if ("live".equals(flag))
					{
						hideHandler.sendEmptyMessageDelayed(1000, 200);
					} else if ("vod".equals(flag))
					{
						// btn_live is made unfocusable before focus moves to btnTele; setSelect
						// makes it focusable again when the teleplay tab loads.
						btn_live.setFocusable(false);
						hideHandler.sendEmptyMessageDelayed(1001, 200);
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// From the top row the up key goes back to the current tab's own button, delayed 200
			// ms by hideHandler, and the event is consumed.
			if (pos < 6)
			{
				if ("vod".equals(flag))
				{
					hideHandler.sendEmptyMessageDelayed(1000, 200);
					return true;
				} else if ("live".equals(flag))
				{
					hideHandler.sendEmptyMessageDelayed(1002, 200);
					return true;
				} else if ("teleplay".equals(flag))
				{
					hideHandler.sendEmptyMessageDelayed(1001, 200);
					return true;
				}
			}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			Log.e("onkey","---------------->"+hasFouc);
			if(hasFouc)
			{
				localgrid_vod.setSelection(0);
				hasFouc=false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the delayed UI steps posted by onKey: what 1 and 2 switch the page arrows back off, and
	 * 1000, 1001 and 1002 move focus to the vod, teleplay and live buttons.
	 */
	Handler hideHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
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
			}
		}
	};

	/**
	 * 切换大分类
	 * 
	 * @param id
	 */
	private void setSelect(int id)
	{
		is_live = false;
		is_vod = false;
		isPlay = false;
		btn_vod.setTextColor(Color.BLACK);
		btn_vod.setBackgroundResource(R.drawable.btn_left_normal);
		btn_live.setTextColor(Color.BLACK);
		btn_live.setBackgroundResource(R.drawable.btn_left_normal);
		btnTele.setTextColor(Color.BLACK);
		btnTele.setBackgroundResource(R.drawable.btn_left_normal);

		localgrid_vod.setVisibility(View.GONE);
		localgrid_live.setVisibility(View.GONE);
		switch (id)
		{
		case R.id.btn_vod:
			btn_vod.setTextColor(Color.WHITE);
			btn_vod.setBackgroundResource(R.drawable.btn_right_focus);
			localgrid_vod.setVisibility(View.VISIBLE);
			flag = "vod";
			pos = 0;
			// locallist is cleared and pagination dropped before loading, so the branch below
			// reflects only the new query.
			if (locallist != null && !locallist.isEmpty())
			{
				locallist.clear();
			}
			if (pagination != null && pagination.getPageSize() > 0)
			{
				pagination = null;
			}
			// getDataByType assigns locallist and pagination before returning, so they can be read
			// right after it.
			getDataByType("local_video");
			localgrid_vod.setAdapter(adapter);
			if (locallist != null && !locallist.isEmpty())
			{
				// The first page is added to nowPageList and also passed to the adapter's
				// notyfiData together with the tab button.
				nowPageList.addAll(pagination.getPage(1));
				adapter.notyfiData(pagination.getPage(1), btn_vod);
				img.setVisibility(View.GONE);
				// 设置焦点转移到下
				btn_vod.setNextFocusDownId(900000);
			}
			// When the first page is empty, or pagination is null, the grid is hidden, the
			// placeholder is shown and the page arrows and hint text disappear.
			if (pagination != null && pagination.getPage(1).size() != 0)
			{
				img.setVisibility(View.GONE);
				tv.setText(getResources().getString(R.string.del_channels));
				img_left.setVisibility(View.VISIBLE);
				img_right.setVisibility(View.VISIBLE);
			} else
			{
				localgrid_vod.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img_left.setVisibility(View.GONE);
				img_right.setVisibility(View.GONE);
				tv.setText("");
			}

			break;
		case R.id.btn_live:
			btn_live.setTextColor(Color.WHITE);
			btn_live.setBackgroundResource(R.drawable.btn_right_focus);
			localgrid_live.setVisibility(View.VISIBLE);
			flag = "live";
			pos = 0;
			if (locallist != null && !locallist.isEmpty())
			{
				locallist.clear();
			}
			if (pagination != null && pagination.getPageSize() > 0)
			{
				pagination = null;
			}
			getDataByType("local_live");
			// The live tab uses its own grid and liveAdapter; the vod and teleplay branches share
			// localgrid_vod and adapter.
			localgrid_live.setAdapter(liveAdapter);
			if (locallist != null && !locallist.isEmpty())
			{
				nowPageList.addAll(pagination.getPage(1));
				liveAdapter.notyfiData(pagination.getPage(1), null);
				img.setVisibility(View.GONE);
			}
			if (pagination != null && pagination.getPage(1).size() != 0)
			{
				img.setVisibility(View.GONE);
				tv.setText(getResources().getString(R.string.del_channels));
				img_left.setVisibility(View.VISIBLE);
				img_right.setVisibility(View.VISIBLE);
			} else
			{
				localgrid_live.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img_left.setVisibility(View.GONE);
				img_right.setVisibility(View.GONE);
				tv.setText("");
			}
			break;
		case R.id.btnTele:
			btnTele.setTextColor(Color.WHITE);
			btnTele.setBackgroundResource(R.drawable.btn_right_focus);
			localgrid_vod.setVisibility(View.VISIBLE);
			flag = "teleplay";
			pos = 0;
			if (locallist != null && !locallist.isEmpty())
			{
				locallist.clear();
			}
			if (pagination != null && pagination.getPageSize() > 0)
			{
				pagination = null;
			}
			getDataByType("local_teleplay");
			localgrid_vod.setAdapter(adapter);
			if (locallist != null && !locallist.isEmpty())
			{
				nowPageList.addAll(pagination.getPage(1));
				adapter.notyfiData(pagination.getPage(1), btnTele);
				img.setVisibility(View.GONE);
				btnTele.setNextFocusDownId(900000);
			}
			if (pagination != null && pagination.getPage(1).size() != 0)
			{
				img.setVisibility(View.GONE);
				tv.setText(getResources().getString(R.string.del_channels));
				img_left.setVisibility(View.VISIBLE);
				img_right.setVisibility(View.VISIBLE);
			} else
			{
				localgrid_vod.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
				img_left.setVisibility(View.GONE);
				img_right.setVisibility(View.GONE);
				tv.setText("");
			}
			// Makes btn_live focusable again after the vod tab's right-edge key turned that off.
			btn_live.setFocusable(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 按类型获取本地历史数据
	 * 
	 * @param type
	 */
	private void getDataByType(String type)
	{
		// execute starts the query in the background and get then waits for its result, so
		// locallist holds the new list as soon as this method returns.
		task = new MyAsyncTask(type);
		task.execute();
		try
		{
			locallist = task.get();
			// Pages hold 12 items, which matches the edge positions that onKey checks.
			pagination = new Pagination(locallist, 12);
		} catch (InterruptedException e)
		{
			// On either exception only the stack trace is printed, and locallist and pagination
			// keep the values they had before the call.
			e.printStackTrace();
		} catch (ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a dialog with the given message and a single close button; the dialog is shown before
	 * its content view is set and its buttons are looked up.
	 */
	public void showMessage(final Context context, String message)
	{

		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.msg_info);
		View dialogView = myDialog.getWindow().getDecorView();
		Button cancel = (Button) dialogView.findViewById(R.id.colse);
		TextView title_msg = (TextView) dialogView.findViewById(R.id.title_msg);
		title_msg.setText(message);
		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDialog.cancel();
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// The first two actions are matched with endsWith and the message action with equals.
			if (action.endsWith("com.drarilin.android.UPDATENET"))
			{
				// The "net" extra picks the network icon in setnetimg.
				int net = intent.getExtras().getInt("net");
				setnetimg(net);
			} else if (action.endsWith("com.drarilin.android.USB"))
			{
				// USB事件在此不处理
			} else if (action.equals("com.drarilin.android.MESSAGE"))
			{
				// Message and colour are stored in fields and shown by playHandler case 8.
				message = intent.getStringExtra("message");
				color = intent.getStringExtra("fcolor");
				System.out.println("message" + message);
				playHandler.sendEmptyMessage(8);
			}
		}
	};

	/**
	 * Only net 1 selects the home_wifi_f image; 2 and every other value show home_wifi.
	 */
	private void setnetimg(int net)
	{
		wifiimg = (ImageView) findViewById(R.id.wifiimg);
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

	/**
	 * Builds the delete confirmations: what=1 comes from a long click and deletes one item, what=2
	 * comes from the clear button and deletes the whole tab.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				final Document doc = (Document) msg.obj;
				// Restores the long-clicked index into pos before the dialog is built.
				pos = msg.arg1;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// showDelInfo type codes are 1 for vod, 0 for live and 2 for teleplay.
						if ("vod".equals(flag))
						{
							showDelInfo(
									context,
									getResources().getString(
											R.string.is_del_movies), 1, doc, "");
						} else if ("live".equals(flag))
						{
							showDelInfo(
									context,
									getResources().getString(
											R.string.is_del_channels), 0, doc,
									"");
						} else if ("teleplay".equals(flag))
						{
							showDelInfo(
									context,
									getResources().getString(
											R.string.is_del_teleplay), 2, doc,
									"");
						}
					}
				});
				break;
			case 2:
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if ("vod".equals(flag))
						{
							// Nothing is shown when the tab has no items.
							if (locallist != null && !locallist.isEmpty())
							{
								showDelInfo(
										context,
										getResources().getString(R.string.is_del_movies),
										1, null, "all");
							}
						} else if ("live".equals(flag))
						{
							if (locallist != null && !locallist.isEmpty())
							{
								showDelInfo(
										context,
										getResources().getString(
												R.string.is_del_channels), 0,
										null, "all");
							}
						} else if ("teleplay".equals(flag))
						{
							if (locallist != null && !locallist.isEmpty())
							{
								showDelInfo(
										context,
										getResources().getString(
												R.string.is_del_teleplay), 2,
										null, "all");
							}
						}
					}
				});
				break;
			}
		}
	};

	/**
	 * Inserts or updates a live history row (Filmtype "1") looked up by name, with the same values
	 * in both paths.
	 */
	private void insertAndUpdateData(Document doc)
	{

		String docname = doc.getDocName();
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
		String[] args = { docname, "1" };
		Cursor c = db.rawQuery(sql, args);
		// No row with this name yet, so a new one is inserted and the document is also appended to
		// the cached "local_live" list, which is created first when absent.
		if (c.getCount() == 0)
		{
			ContentValues values = new ContentValues();
			values.put("Name", docname);
			values.put("Picurl", doc.getImg());
			values.put("Filmtype", "1");
			values.put("ServerInfo", doc.getServer());
			values.put("State", doc.getState());
			values.put("Columnid", doc.getColumnid());
			values.put("Channelid", doc.getId());
			values.put("Price", doc.getPrice());
			db.insert("history", "id", values);
			List<Document> doclist = app.columnToDoc.get("local_live");
			if (doclist == null)
			{
				doclist = new ArrayList<Document>();
				app.columnToDoc.put("local_live", doclist);
			}
			doclist.add(doc);
		} else
		{
			// An existing row is overwritten in place; the cached list is left unchanged on this
			// path.
			ContentValues values = new ContentValues();
			values.put("Name", docname);
			values.put("Picurl", doc.getImg());
			values.put("Filmtype", "1");
			values.put("ServerInfo", doc.getServer());
			values.put("State", doc.getState());
			values.put("Columnid", doc.getColumnid());
			values.put("Channelid", doc.getId());
			values.put("Price", doc.getPrice());
			String[] args1 =
			{ docname, "1" };
			db.update("history", values, "Name=? and Filmtype=?", args1);
		}
		c.close();
		db.close();
		myHelper.close();
	}

	/**
	 * 显示删除确认对话框
	 * 
	 * @param context
	 */
	private void showDelInfo(final Context context, String msg, final int type,
			final Document doc, final String tag)
	{
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.buy_msg);
		View dialogView = myDialog.getWindow().getDecorView();
		TextView title_msg = (TextView) dialogView
				.findViewById(R.id.buy_msg_title);
		TextView msg_content = (TextView) dialogView
				.findViewById(R.id.buy_msg_one);
		title_msg.setVisibility(View.VISIBLE);
		if (tag.equals("all"))
		{
			msg_content.setText("是否删除当前所有历史？");
		} else
		{
			msg_content.setText(msg + ":" + doc.getDocName() + "?");
		}
		title_msg.setText(getResources().getString(R.string.title_msg));
		Button sure = (Button) dialogView.findViewById(R.id.buy_msg_sure);
		Button no = (Button) dialogView.findViewById(R.id.buy_msg_no);
		sure.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// type chooses the category string handed to deleteAll or deleteFavourate: 1
					// for "local_video", 0 for "local_live" and 2 for "local_teleplay".
					if (tag.equals("all"))
					{
						if (type == 1)
						{
							deleteAll("local_video");
						} else if (type == 0)
						{
							deleteAll("local_live");
						} else if (type == 2)
						{
							deleteAll("local_teleplay");
						}
					} else
					{
						if (type == 1)
						{
							deleteFavourate(doc, "local_video");
						} else if (type == 0)
						{
							deleteFavourate(doc, "local_live");
						} else if (type == 2)
						{
							deleteFavourate(doc, "local_teleplay");
						}
						ToastTools.show(
								context,
								getResources().getString(R.string.del_success)); // 删除成功
						// The database rows were removed above; the page and locallist lose the
						// entry here.
						clearDocFromList(doc);
					}
				} catch (Exception e)
				{
					// Any exception from the delete steps ends in the error toast instead of the
					// success toast.
					e.printStackTrace();
					ToastTools.show(context,
							getResources().getString(R.string.del_error));// 删除失败
				}
				// The dialog is closed after both success and failure.
				myDialog.cancel();
			}
		});
		no.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				myDialog.cancel();
			}
		});
	}

	/**
	 * 删除数据
	 * 
	 * @param doc
	 * @param localTag
	 *            local_live, local_video or local_teleplay
	 */
	private void deleteFavourate(Document doc, String localTag)
	{
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String arg = null;
		String id;
		if ("local_live".equals(localTag))
		{
			arg = "1";
			String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
			String[] args =
			{ doc.getDocName(), arg };
			Cursor c = db.rawQuery(sql, args);
			if (c.getCount() != 0)
			{
				c.moveToFirst();
			}
			// Column 0 of history holds the row id used as the FavoriteId value here.
			id = String.valueOf(c.getInt(0));
			db.delete("fchannel", "FavoriteId=?", new String[]
			{ id });
		} else if ("local_video".equals(localTag))
		{
			arg = "0";
			String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
			String[] args =
			{ doc.getDocName(), arg };
			Cursor c = db.rawQuery(sql, args);
			if (c.getCount() != 0)
			{
				c.moveToFirst();
			}
			id = String.valueOf(c.getInt(0));
			db.delete("fchannel", "FavoriteId=?", new String[]
			{ id });
		} else if ("local_teleplay".equals(localTag))
		{
			arg = "2";
			String sql = "SELECT * FROM history WHERE Name=? and Filmtype=?";
			Log.e("delete history", "------------------>");
			String[] args =
			{ doc.getDocName(), arg };
			Cursor c = db.rawQuery(sql, args);
			if (c.getCount() != 0)
			{
				c.moveToFirst();
			}
			id = String.valueOf(c.getInt(0));
			Log.e("delete history", "------------------>" + id);
			db.delete("fchannel", "FavoriteId=?", new String[]
			{ id });
		}
		// arg was set in the matching branch, so the history delete uses the same Filmtype as the
		// lookup.
		String[] args1 =
		{ doc.getDocName(), arg };
		db.delete("history", "Name=? and  Filmtype=?", args1);
		Log.e("delete history", "------------------>" + args1);
		db.close();
		myHelper.close();
	}

	/**
	 * Removes fchannel rows of the category first, then its history rows, and reloads the current
	 * tab.
	 */
	private void deleteAll(String localTag)
	{
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String arg = null;
		if ("local_live".equals(localTag))
		{
			arg = "1";
			db.delete("fchannel", "Filmtype=?", new String[]
			{ arg });
		} else if ("local_video".equals(localTag))
		{
			arg = "0";
			db.delete("fchannel", "Filmtype=?", new String[]
			{ arg });
		} else if ("local_teleplay".equals(localTag))
		{
			arg = "2";
			db.delete("fchannel", "Filmtype=?", new String[]
			{ arg });
		}
		// One history delete serves every branch, using the Filmtype chosen above.
		db.delete("history", "Filmtype=?", new String[]
		{ arg });
		db.close();
		myHelper.close();
		// Reloading through setSelect queries the now empty category and shows the placeholder.
		if ("live".equals(flag))
		{
			setSelect(R.id.btn_live);
		} else if ("vod".equals(flag))
		{
			setSelect(R.id.btn_vod);
		} else if ("teleplay".equals(flag))
		{
			setSelect(R.id.btnTele);
		}
	}

	/**
	 * Removes only the first item with the same name, from the current page and from locallist,
	 * which the pages are cut from.
	 */
	private void clearDocFromList(Document doc)
	{
		if ("live".equals(flag))
		{
			for (int i = 0; i < nowPageList.size(); i++)
			{
				if (doc.getDocName().equals(nowPageList.get(i).getDocName()))
				{
					// nowPageList.remove(i) returns the removed Document, which is then removed
					// from locallist, so one match leaves both lists.
					locallist.remove(nowPageList.remove(i));
					break;
				}
			}
			try
			{
				liveAdapter.notifyDataSetChanged();
			} catch (Exception e)
			{
			}
		} else if ("vod".equals(flag))
		{
			for (int i = 0; i < nowPageList.size(); i++)
			{
				if (doc.getDocName().equals(nowPageList.get(i).getDocName()))
				{
					locallist.remove(nowPageList.remove(i));
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} else if ("teleplay".equals(flag))
		{
			for (int i = 0; i < nowPageList.size(); i++)
			{
				if (doc.getDocName().equals(nowPageList.get(i).getDocName()))
				{
					locallist.remove(nowPageList.remove(i));
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Marks a grid item as highlighted with a translucent white background (alpha 50) and
	 * remembers it in preItemView.
	 */
	private void enlargeView(View view)
	{
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		itemLayout.setBackgroundColor(Color.argb(50, 255, 255, 255));
		preItemView = view;
	}

	/**
	 * Clears the highlight by making the same background fully transparent.
	 */
	private void shrinkView(View view)
	{
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		itemLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	/**
	 * Moves the highlight: the previous item is shrunk first, then the new view is enlarged unless
	 * it is null.
	 */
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
}
