/*
 * Shows the details of one video Document passed in the launching Intent. It fills text views and
 * a poster, lists up to eight related items, and offers play and favourite buttons. A play click
 * checks login and the doc's state: state "0" or "1" plays at once, and state "2" asks to buy or
 * to spend a ticket through PlayTask, which receives myHandler. The handler's message codes show
 * dialogs, update the cached balance or ticket count, mark the doc "1" in shared lists and the
 * favorite table, then call play(), which sends code 1 to start VodplayerActivity. Favourites live
 * in the SQLite tables favorite and fchannel and in app.columnToDoc under "local_video".
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrarix.adapter.MyVodadapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.Document;
import com.dorrarix.data.PlayTask;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.ScaleAnimEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click and focus listener for the four buttons, so onClick and
 * onFocusChange dispatch on the view id.
 */
public class VodInfoActivity extends UMengActivity implements OnClickListener,
		OnFocusChangeListener {
	private final String tag = "VodInfoActivity";
	private IptvApplication app;
	private RelativeLayout serial_layout;
	private RelativeLayout movie_layout;
	private GridView relation_movie;
	private GridView serial_movie;
	private TextView info_icon;// title标识
	private ImageView img_photo;
	private TextView text_title;
	private TextView text_actor;// 演员
	private TextView text_director;// 导演
	private TextView text_years;// 年份
	private TextView tv_score;// 评分
	private TextView tv_type;// 电影or电视剧
	private TextView text_introduce;// 简介
	private Button btn_serials;
	private Button btn_run_serials;
	private LinearLayout type_lay;
	private MyVodadapter adapter;
	/**
	 * Used only in the handler's server_type "2" branch, where it transforms link before link is
	 * spliced into the play URL.
	 */
	private MD5 md5 = new MD5();
	private Button btn_favourate;// 收藏
	private Button btn_play;// 播放
	private SQLiteHelper myhelper;
	/**
	 * Adapter for serial_movie, created by showSerialsTV. It reads num_list directly, so num_list
	 * must be set before the adapter is bound.
	 */
	private myAdapter adapt;
	/**
	 * The document on screen. It comes from the Intent in onCreate and is replaced when a related
	 * item is clicked; most fields below are copied from it.
	 */
	private Document doc;
	/**
	 * Episode numbers of the range tab that last gained focus, for example "11" to "20". The tab
	 * focus listeners rebuild it and myAdapter shows it.
	 */
	private List<String> num_list;
	private View preRangeView;
	/**
	 * Position from the launching Intent (default 0), overwritten by the related item clicked, and
	 * handed back as the gridItemTemp extra in onBackPressed.
	 */
	private int gridItemTemp;

	private Context context = this;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * Related-grid cell that is currently enlarged. enlargeView sets it and animateView shrinks it
	 * before enlarging another, so at most one cell stays enlarged.
	 */
	private View preItemView;
	/**
	 * Last selected position in relation_movie, used to enlarge that child again when the grid
	 * regains focus.
	 */
	private int nowPosition = 0;
	/**
	 * Starts at 0 and becomes 4 once handler case 5 or 7 switches a state "2" doc to state "1";
	 * handed back to the caller on back.
	 */
	private int changeViewTemp = 0;
	private String logtemp = "com.dorrarix.act.VodInfoActivity";

	private String vodid;// vodid
	private String filmid;// filmid
	private String httpurl;// httpurl
	private String playinfo;// 播放URL
	private String server;// 服务器
	private String server_type;// 播放类型
	private String videotype;// 视频类型
	private String link;
	private String format;
	private String channelid;
	/**
	 * Column id of doc. When the doc gives 0, getAndShowInfo falls back to the Intent's columnid
	 * extra, or -1. The string "/" + columnid is the key into app.columnToDoc.
	 */
	private int columnid;
	private String docid;// 影片id

	/**
	 * Runs on the main thread. Codes 0, 3, 4, 8 and -1 show a single message; 2 and 6 show
	 * purchase dialogs whose OK starts PlayTask with execute(2); 5 and 7 update the cached account
	 * and state, then call play(); 1 starts the player.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData();
			switch (msg.what) {
			// This purchase prompt reads the id, server and first link straight from doc rather
			// than from the fields play() fills, so it works before play() has run.
			case 6:
				// 弹出未购买对话框
				String f_channelid = doc.getId();
				String f_vodid = doc.getLinks().get(0).getVodid();
				String f_serverinfo = doc.getServer();
				String f_videotype = doc.getLinks().get(0).getFormat();
				String f_price = doc.getPrice();
				String f_server_type = doc.getLinks().get(0).getServertype();

				final AlertDialog f_myDialog = new AlertDialog.Builder(context)
						.create();
				// The custom layout is set only after show(), because showing an AlertDialog
				// installs its default content, which would otherwise replace this layout.
				f_myDialog.show();
				f_myDialog.getWindow().setContentView(
						R.layout.msg_video_info);
				final View f_dialog = f_myDialog.getWindow().getDecorView();
				Button f_ok = (Button) f_myDialog.findViewById(R.id.msgok);
				Button f_cancel = (Button) f_myDialog
						.findViewById(R.id.msgcancel);
				TextView f_title_msg = (TextView) f_dialog
						.findViewById(R.id.title_msg);
				f_title_msg.setText(R.string.nobuy);
				TextView f_title_price = (TextView) f_dialog
						.findViewById(R.id.title_money);
				f_title_price.setText(context.getString(R.string.cost)
						+ f_price);
				f_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						f_myDialog.cancel();
						// On confirm the dialog closes and PlayTask starts with the doc's ids; the
						// "/" + columnid argument has the same form as the app.columnToDoc keys.
						PlayTask task = new PlayTask(context, myHandler, app,
								columnid, f_channelid, f_vodid, f_serverinfo,
								f_videotype, f_server_type, "/" + columnid,
								format);
						task.execute(2);
					}
				});
				f_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						f_myDialog.cancel();
					}
				});
				break;
			// onClick sends this code when the user has zero tickets. The message joins the cached
			// balance from app.userinfo, and BuyPackage opens UserCenterActivity with initshow
			// "3".
			case 2:
				// 弹出用户余额不足对话框
				final AlertDialog myDialog = new AlertDialog.Builder(context)
						.create();
				myDialog.show();
				// Either layout must contain msgok, msgcancel, BuyPackage, title_msg and
				// title_money, since each is used directly after lookup.
				if(Tools.isMixBox()){
					myDialog.getWindow().setContentView(
							R.layout.msg_video_info_mi);
				}else{
					myDialog.getWindow().setContentView(
							R.layout.msg_video_info);
				}
				final View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
				Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
				Button BuyPackage=(Button) dialog.findViewById(R.id.BuyPackage);
				TextView title_msg = (TextView) dialog
						.findViewById(R.id.title_msg);
				title_msg.setText(context.getResources().getString(
						R.string.surplusBalance)
						+ app.userinfo.getBalance()
						+ ","
						+ context.getResources().getString(R.string.nobuy));
				TextView title_price = (TextView) dialog
						.findViewById(R.id.title_money);
				title_price.setText(context.getString(R.string.cost)
						+ doc.getPrice());
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
						Log.i("iptv", "columnid " + columnid + " channelid  "
								+ channelid + " vodid " + vodid);
						// Unlike case 6, this passes the fields server, videotype and server_type;
						// only play() assigns them.
						PlayTask task = new PlayTask(context, myHandler, app,
								columnid, channelid, vodid, server, videotype,
								server_type, "/" + columnid, format);
						task.execute(2);
					}
				});
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.cancel();
					}
				});
				BuyPackage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        myDialog.cancel();
                        Intent intent = new Intent(VodInfoActivity.this,
                                UserCenterActivity.class);
                        intent.putExtra("initshow", "3");
                        startActivity(intent);
                    }
                });
				break;
			// Codes 0, 8, 3, -1 and 4 each open one OK-only dialog through AlertDialogShowMessage,
			// which displays only its message argument.
			case 0:
				AlertDialogShowMessage(VodInfoActivity.this, 
						null,
						context.getString(R.string.novideo));
				break;
			case 8:
				AlertDialogShowMessage(VodInfoActivity.this, 
						null, context.getString(R.string.use_fail));
				break;
			case 3:
				AlertDialogShowMessage(VodInfoActivity.this, 
						null, context.getString(R.string.cant_play));
				break;
			// play() sends this code after copying the first link's fields, so server_type,
			// filmid, httpurl, format and docid hold that link's values here.
			case 1:
				// 播放
				// 获取播放URL
				Log.i("iptv", logtemp + " 测试播放 ");
				Intent myintent = new Intent(VodInfoActivity.this,
						VodplayerActivity.class);
				// server_type chooses the extra: "0" passes filmid, "1" passes httpurl, "2" passes
				// playinfo, possibly rewritten. An empty or other value passes neither filmid nor
				// url.
				if (server_type != null && !"".equals(server_type)) {
					if (server_type.equals("0")) {
						myintent.putExtra("filmid", filmid);
					} else if (server_type.equals("1")) {
						myintent.putExtra("url", httpurl);
					} else if (server_type.equals("2")) {
						if (link != null && !"".equals(link)) {
							// link is replaced by md5.getMD5(link), and the result goes in before
							// the last path segment. Example: playinfo "a/b/c.m3u8" splits into
							// "a/b" and "/c.m3u8", giving "a/b/LINK=<value>/c.m3u8".
							link = md5.getMD5(link);
							String url1 = playinfo.substring(0,
									playinfo.lastIndexOf("/"));
							String url2 = playinfo.substring(playinfo
									.lastIndexOf("/"));
							String tmpurl = url1 + "/LINK=" + link + url2;
							myintent.putExtra("url", tmpurl);
						} else {
							myintent.putExtra("url", playinfo);
						}
					}
				}
				myintent.putExtra("server", server);
				myintent.putExtra("format",format);
				
				//电影
				myintent.putExtra("doc", doc);
				myintent.putExtra("playtype", server_type);
				// docid is the doc id string, parsed to an int extra; "123" gives 123, and a
				// non-numeric id makes parseInt throw NumberFormatException.
				int did = Integer.parseInt(docid);
				myintent.putExtra("docid", did);
				myintent.putExtra("vodid", vodid);
				myintent.putExtra("columnid", columnid);
				myintent.putExtra("doc", doc);
				startActivity(myintent);
				break;
			case -1:
				AlertDialogShowMessage(VodInfoActivity.this, 
						null,
						context.getString(R.string.nomoney));
				break;
			case 4:
				AlertDialogShowMessage(VodInfoActivity.this, 
						null,
						context.getString(R.string.buy_failed));
				break;
			// Purchase by balance went through, and the price is subtracted from the cached
			// balance, for example "10.0" minus "2.5" leaves "7.5". If userinfo is gone the screen
			// just finishes.
			case 5:
				if (app.userinfo == null) {
					finish();
					return;
				}
				Log.i("iptv", logtemp + "5 用户余额: "
						+ app.userinfo.getBalance() + " 视频价格: "
						+ doc.getPrice());
				Double tempBalance = Double.parseDouble(app.userinfo
						.getBalance());
				Double tempPrice = Double.parseDouble(doc.getPrice());
				app.userinfo
						.setBalance(String.valueOf(tempBalance - tempPrice));
				// Only a doc in state "2" changes. The entry in the "/" + columnid list with the
				// same id is also set to "1", so list screens show it as bought.
				if (doc.getState().equals("2")) {
					// 修改自定义表里的数据
					columnid = doc.getColumnid();
					vodid = doc.getLinks().get(0).getVodid();
					channelid = doc.getId();
					doc.setState("1");
					// 修改自定义列表里对应play的状态
				    int temp = 0;
					// With no column map the handler stops here, after the balance change but
					// before the favourite update and play().
					if(app.columnToDoc==null){
						return;
					}
					// temp stays 0 when no id matches, so then the list's first entry is the one
					// marked "1".
					if (app.columnToDoc.get("/" + columnid) != null) {
						for (int i = 0; i < app.columnToDoc.get("/" + columnid)
								.size(); i++) {
							Log.i("iptv", logtemp + "@@ "
									+ app.columnToDoc.get("/" + columnid).get(i).getId()+"  "+channelid);
							if (app.columnToDoc.get("/" + columnid).get(i).getId()
									.equals(channelid)) {
								temp = i;
								break;
							}
						}
						app.columnToDoc.get("/" + columnid).get(temp)
								.setState("1");
					}
					// Read by onBackPressed to tell the caller that a shown item changed state.
					changeViewTemp = 4;
				}
				
				/*
				 * 修改所有对应的地方的视频状态
				 */
				
				//修改收藏
				if(ifTheMovieIsFavourate(doc)){
					modifyTheFavourateMovie(doc);
				}
				//本地视频
				List<Document> doclist=app.columnToDoc.get("local_video");
				if(doclist!=null&&!doclist.isEmpty()){
					int size=doclist.size();
					for(int i=0;i<size;i++){
						if(doclist.get(i).getDocName().equals(doc.getDocName())){
							doclist.get(i).setState("1");
						}
					}
				}
				
				// play() rereads doc and sends code 1, which starts the player.
				play();
				break;

			// A ticket was spent, so the cached ticket count drops by one, for example "3" becomes
			// "2". The rest follows case 5, except that doc's state is set to "1" after the list
			// update.
			case 7:
				app.userinfo.setMovies(String.valueOf(Integer
						.parseInt(app.userinfo.getMovies()) - 1));
				if (doc.getState().equals("2")) {
					// 修改自定义表里的数据
					columnid = doc.getColumnid();
					vodid = doc.getLinks().get(0).getVodid();
					channelid = doc.getId();

					// 修改自定义列表里对应play的状态
					int temp = 0;
					if (app.columnToDoc.get("/" + columnid) != null) {
						for (int i = 0; i < app.columnToDoc.get("/" + columnid)
								.size(); i++) {
							Log.i("iptv", logtemp + "@@ "
									+ app.columnToDoc.get("/" + columnid).get(i).getId()+"  "+channelid);
							if (app.columnToDoc.get("/" + columnid).get(i).getId()
									.equals(channelid)) {
								temp = i;
								break;
							}
						}
						app.columnToDoc.get("/" + columnid).get(temp)
								.setState("1");
					}
					changeViewTemp = 4;
					doc.setState("1");
				}
				Log.i("iptv", "视频状态 " + "后面" + doc.getState());
				if(ifTheMovieIsFavourate(doc)){
					modifyTheFavourateMovie(doc);
				}
				//本地视频
				List<Document> doclist1=app.columnToDoc.get("local_video");
				if(doclist1!=null&&!doclist1.isEmpty()){
					int size=doclist1.size();
					for(int i=0;i<size;i++){
						if(doclist1.get(i).getDocName().equals(doc.getDocName())){
							doclist1.get(i).setState("1");
						}
					}
				}
				play();
				break;
			}
		}
	};

	/**
	 * Picks the layout, finds the views, takes the ids from doc and then fills the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Tools.isMixBox()){
			setContentView(R.layout.vodinfomi);
		}else{
			setContentView(R.layout.vodinfo);
		}
		// The caller must put a Document under "doc"; the lines below dereference it right away.
		doc = (Document) getIntent().getSerializableExtra("doc");
		gridItemTemp = getIntent().getIntExtra("position", 0);
		app = (IptvApplication) getApplicationContext();
		myhelper = new SQLiteHelper(VodInfoActivity.this);
		btn_play = (Button) findViewById(R.id.btn_play);

		// Runs before btn_favourate is looked up and only sets isFavourate; getAndShowInfo checks
		// again and then sets the button background.
		checkFavourate(doc);

		btn_favourate = (Button) findViewById(R.id.btn_favourate);

		info_icon = (TextView) findViewById(R.id.info_icon);
		info_icon.setText("VOD");
		btn_serials = (Button) findViewById(R.id.btn_serials);
		btn_run_serials = (Button) findViewById(R.id.btn_run_serials);
		btn_favourate.setOnFocusChangeListener(this);
		btn_play.setOnFocusChangeListener(this);
		btn_run_serials.setOnFocusChangeListener(this);
		btn_serials.setOnFocusChangeListener(this);
		btn_play.setOnClickListener(this);
		btn_favourate.setOnClickListener(this);
		btn_serials.setOnClickListener(this);
		btn_run_serials.setOnClickListener(this);

		text_title = (TextView) findViewById(R.id.text_title);
		text_actor = (TextView) findViewById(R.id.text_actor);
		text_introduce = (TextView) findViewById(R.id.text_introduce);
		tv_score = (TextView) findViewById(R.id.tv_score);
		text_director = (TextView) findViewById(R.id.text_director);
		text_years = (TextView) findViewById(R.id.text_years);
		tv_type = (TextView) findViewById(R.id.text_type);
		type_lay = (LinearLayout) findViewById(R.id.type_lay);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		movie_layout = (RelativeLayout) findViewById(R.id.movie_layout);
		serial_layout = (RelativeLayout) findViewById(R.id.serial_layout);
		relation_movie = (GridView) findViewById(R.id.relation_movie);
		serial_movie = (GridView) findViewById(R.id.serial_movie);
		// Placeholder listener; showSerialsTV installs the real one.
		serial_movie
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
		columnid = doc.getColumnid();
		// When doc has no links, or a null first link, vodid becomes "0".
		if (doc.getLinks() == null ||doc.getLinks().size() == 0
				|| doc.getLinks().get(0) == null) {
			vodid = "0";
		} else {
			vodid = doc.getLinks().get(0).getVodid();
		}
		channelid = doc.getId();

		getAndShowInfo();

	}

	/**
	 * Fills the views from doc and sets focus order. It runs from onCreate and again whenever a
	 * related item is chosen, so each view is reset here rather than only set once.
	 */
	private void getAndShowInfo() {

		// A columnid of 0 means doc gave none; the Intent extra is used instead, with -1 when that
		// is absent too.
		if (columnid == 0) {
			columnid = getIntent().getIntExtra("columnid", -1);
		}

		if (doc != null) {
			// The row hides only when all three are null. Otherwise each null prints as "null";
			// for example years "2010", area null and genre "Drama" show "2010  null  Drama".
			if (doc.getYears() == null && doc.getArea() == null
					&& doc.getGenre() == null) {
				text_years.setVisibility(View.GONE);
			} else {
				String tempYearAg = doc.getYears() + "  " + doc.getArea()
						+ "  " + doc.getGenre();
				text_years.setText(tempYearAg);
				text_years.setVisibility(View.VISIBLE);
			}

			// Poster URL is app.serverIp plus the doc's image path. vod_item shows while loading
			// and on error, and DiskCacheStrategy.ALL keeps both source and transformed images on
			// disk.
			Glide.with(context).load(app.serverIp + doc.getImg()).centerCrop()
					.error(R.drawable.vod_item).placeholder(R.drawable.vod_item)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(img_photo);
			text_title.setText(doc.getDocName());
			text_actor.setText(doc.getActor());
			text_director.setText(doc.getDirector());
			// With no type the type row is hidden and the description is held at exactly three
			// lines.
			if (doc.getType() != null) {
				tv_type.setText(doc.getType());
			} else {
				type_lay.setVisibility(View.GONE);
				text_introduce.setMaxLines(3);
				text_introduce.setMinLines(3);
			}
			if (doc.getDescription() != null) {
				text_introduce.setText(doc.getDescription());
			} else {
				text_introduce.setText("");
			}
			if (doc.getScore() != null) {
				tv_score.setText(doc.getScore());
			}
			// Checked again because doc may have changed since onCreate, for example after a
			// related item was clicked.
			checkFavourate(doc);
			if (isFavourate == true)
				btn_favourate.setBackgroundResource(R.drawable.sr_cancel_collect_btn);
			else
				btn_favourate.setBackgroundResource(R.drawable.sr_collection_btn);

			Log.i("VodInfoActivity", "getAndShowInfo");
		}

		// Series buttons are hidden. Focus stays put going left from play and right from
		// favourite, and down from either leads into the related grid.
		btn_serials.setVisibility(View.GONE);
		btn_run_serials.setVisibility(View.GONE);
		btn_play.setNextFocusLeftId(R.id.btn_play);
		btn_play.setNextFocusDownId(R.id.relation_movie);
		btn_favourate.setNextFocusRightId(R.id.btn_favourate);
		btn_favourate.setNextFocusDownId(R.id.relation_movie);
		showRelationMovie();
	}

	// 相关电影
	private void showRelationMovie() {
		// Shows the related grid from app.relationList, capped at eight items with subList, which
		// is a view of the shared list and not a copy.
		movie_layout.setVisibility(View.VISIBLE);
		serial_layout.setVisibility(View.GONE);
		btn_serials.setVisibility(View.GONE);
		btn_run_serials.setVisibility(View.GONE);
		List<String> menu = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		if (app.relationList != null) {
			List<Document> list = app.relationList;
			if (list.size() > 8) {
				list = list.subList(0, 8);
			}
			adapter = new MyVodadapter(app, list, R.layout.vod_relation_list_item,columnid,false);
			relation_movie.setAdapter(adapter);
			relation_movie.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a related item reloads this same screen with that doc instead of
					// opening a new activity, and takes its ids for the ticket and purchase.
					doc = app.relationList.get(position);
					columnid = doc.getColumnid();
					channelid = doc.getId();
					if (doc.getLinks() != null && doc.getLinks().size() > 0) {
						vodid = doc.getLinks().get(0).getVodid();
					}
					getAndShowInfo();
					btn_play.setFocusable(true);
					btn_play.setFocusableInTouchMode(true);
					btn_play.requestFocus();
					// Remembered so the caller gets the related item's position on back.
					gridItemTemp = position;
				}
			});

			// On gaining focus preItemView is cleared first, so animateView only enlarges the
			// child at nowPosition; on losing focus the enlarged cell is shrunk.
			relation_movie.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						preItemView = null;
						View view = relation_movie.getChildAt(nowPosition);
						animateView(view);
					} else {
						shrinkView(preItemView);
					}
				}
			});
			// A selection change always records the position, but animates only while the grid
			// itself has focus.
			relation_movie.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					nowPosition = position;

					if (relation_movie.isFocused()) {
						animateView(view);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		// Each call posts one request, run 100 ms later, that moves focus to btn_play.
		Handler mhandler = new Handler();
		mhandler.postDelayed(new Runnable() {
			public void run() {
				btn_play.setFocusable(true);
				btn_play.setFocusableInTouchMode(true);
				btn_play.requestFocus();
			}
		}, 100);

	}

	// 相关电影焦点动画
	private void animateView(View view) {
		// Shrinks the previous cell before enlarging the new one; enlargeView then records the new
		// one in preItemView.
		if (preItemView != null) {
			shrinkView(preItemView);
		}
		if (view != null) {
			enlargeView(view);
		}
	}

	/**
	 * Runs the ScaleAnimEffect from 1.0 to 1.08 over 300 ms on the cell's item_layout and gives it
	 * a white background at alpha 90 of 255. The cell must contain item_layout.
	 */
	private void enlargeView(View view) {// 放大
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.0F, 1.08F, 1.0F, 1.08F, 300L);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(90, 255, 255, 255));
		preItemView = view;

	}

	/**
	 * Runs the effect from 1.1 back to 1.0 over 300 ms and makes the background fully transparent;
	 * view must not be null.
	 */
	private void shrinkView(View view) {// 缩小
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.1F, 1.0F, 1.1F, 1.0F, 300L);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	// VOD简介界面全部剧集
	private void showSerialsTV() {
		// Binds myAdapter to a new empty num_list and creates range tabs of ten episodes for a
		// fixed total; each tab's focus listener refills num_list.
		num_list = new ArrayList<String>();
		adapt = new myAdapter();
		serial_movie.setAdapter(adapt);
		serial_movie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click records the episode only when the doc already has a row in the serials
				// table; the clicked cell's number becomes CurrentSerial.
				if (isRunSerials(doc)) {
					TextView text = (TextView) view.findViewById(R.id.num);
					if (text.getText() != null && !"".equals(text.getText())) {
						String serial = text.getText().toString();
						updateRunSerials(doc, serial);
					}
				}
			}
		});
		movie_layout.setVisibility(View.GONE);
		serial_layout.setVisibility(View.VISIBLE);
		btn_serials.setVisibility(View.VISIBLE);
		btn_run_serials.setVisibility(View.VISIBLE);
		// size is fixed at 56. Tabs are made at i = 10, 20, 30, 40 and 50 for ranges 1-10 through
		// 41-50, each keeping its bounds in tags, and mark keeps the last multiple of ten.
		int size = 56;
		int i = 0;
		int mark = 0;
		for (; i < size; i++) {
			if (i != 0 && i % 10 == 0) {
				TextView num = new TextView(this);
				num.setText((i - 9) + "-" + i);
				num.setTag(R.id.tag_first, i - 9);
				num.setTag(R.id.tag_second, i);
				num.setTextColor(Color.GRAY);
				num.setTextSize(30);
				num.setFocusable(true);
				num.setGravity(Gravity.CENTER_HORIZONTAL);
				LayoutParams lp = new LinearLayout.LayoutParams(100,
						LayoutParams.MATCH_PARENT);
				lp.leftMargin = 40;
				num.setPadding(0, 12, 0, 0);
				lp.gravity = Gravity.CENTER_VERTICAL;
				num.setLayoutParams(lp);
				num.setSingleLine(true);
				num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								int start, end;
								if (hasFocus) {
									// preRangeView holds the last highlighted tab. It is reset to gray so
									// only one tab looks selected.
									if (preRangeView != null && preRangeView != v) {
										preRangeView.setBackgroundResource(0);
										((TextView) preRangeView).setTextColor(Color.GRAY);
									}
									v.setBackgroundResource(R.drawable.serials_num);
									((TextView) v).setTextColor(Color.WHITE);
									// The tags hold Integer bounds, read back via toString and
									// parseInt. Example: tab "11-20" fills num_list with "11"
									// through "20" and refreshes the grid.
									start = Integer.parseInt(v.getTag(
											R.id.tag_first).toString());
									end = Integer.parseInt(v.getTag(
											R.id.tag_second).toString());
									num_list.clear();
									LogTools.i("start=" + start + "@@@@end==="
											+ end);
									for (int i = start; i <= end; i++) {
										num_list.add("" + i);
									}
									adapt.notifyDataSetChanged();
									preRangeView = v;
								}
							}
						}
				);
				mark = i;
			}
			// At i = 55 one last tab covers mark + 1 to size, which is 51-56.
			if (i == 55 && i % 10 != 0) {
				TextView num = new TextView(this);
				num.setText((mark + 1) + "-" + size);
				num.setTag(R.id.tag_first, mark + 1);
				num.setTag(R.id.tag_second, size);
				num.setTextColor(Color.GRAY);
				num.setTextSize(30);
				num.setSingleLine(true);
				num.setFocusable(true);
				num.setGravity(Gravity.CENTER_HORIZONTAL);
				num.setPadding(0, 12, 0, 0);
				LayoutParams lp = new LinearLayout.LayoutParams(100,
						LayoutParams.MATCH_PARENT);
				lp.leftMargin = 40;
				lp.gravity = Gravity.CENTER_VERTICAL;
				num.setLayoutParams(lp);
				num.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						int start, end;
						if (hasFocus) {
							if (preRangeView != null && preRangeView != v) {
								preRangeView.setBackgroundResource(0);
								((TextView) preRangeView).setTextColor(Color.GRAY);
							}
							v.setBackgroundResource(R.drawable.serials_num);

							((TextView) v).setTextColor(Color.WHITE);
							start = Integer.parseInt(v.getTag(R.id.tag_first)
									.toString());
							end = Integer.parseInt(v.getTag(R.id.tag_second)
									.toString());
							// 清空list
							num_list.clear();
							// 加载清单
							for (int i = start; i <= end; i++) {
								num_list.add("" + i);
							}
							adapt.notifyDataSetChanged();
							preRangeView = v;
						}
					}
				});

			}
		}
	}

	/**
	 * Shows num_list as one text cell per episode number and reuses views through a ViewHolder
	 * kept as the view tag.
	 */
	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return num_list.size();
		}

		@Override
		public Object getItem(int position) {
			return num_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			View view;
			if (convertView == null) {
				vh = new ViewHolder();
				// Inflated with the application context, so the activity's theme does not style
				// serial_item.
				view = View.inflate(app, R.layout.serial_item, null);
				vh.num = (TextView) view.findViewById(R.id.num);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			vh.num.setText(num_list.get(position));
			return view;
		}

		class ViewHolder {
			TextView num;
		}

	}

	/**
	 * Sets CurrentSerial on every serials row whose Name equals the doc name. It creates no row
	 * when none exists, so callers check isRunSerials first.
	 */
	protected void updateRunSerials(Document doc, String currentSerial) {
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "UPDATE serials SET  CurrentSerial=? WHERE Name =?";
		String[] ss = {currentSerial, docname};
		db.execSQL(sql, ss);
		LogTools.i("updateRunSerials success");
		db.close();
	}

	/**
	 * True when the serials table has at least one row with this name; the cursor and database are
	 * closed on both paths.
	 */
	protected boolean isRunSerials(Document doc) {
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "SELECT * FROM serials WHERE Name=? ";
		String[] args = {docname};
		Cursor c = db.rawQuery(sql, args);
		if (c.getCount() == 0) {
			c.close();
			db.close();
			return false;
		} else {
			c.close();
			db.close();
			return true;
		}
	}

	/**
	 * Play: with no user, LoginActivity opens with LOGIN_TYPE 1; a doc without links shows a
	 * toast; otherwise the doc state decides. "0" or "1" plays at once, "2" goes through tickets,
	 * any other number shows a server failure dialog, and a non-numeric state makes parseInt
	 * throw.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_play:// vod播放填充
				// 先判断是否登录
				if(app.userinfo == null){
                    Intent intent = new Intent(this,
                            LoginActivity.class);
                    IptvConstant.LOGIN_TYPE = 1;
                    startActivity(intent);
                    ToastTools.show(this, getResources().getString(
                            R.string.no_userInfo));
                    return;

                }
				
				Log.i("iptv","视频付费状态  "+doc.getState()+" *** "+"用户剩余观影卷： "+app.userinfo.getMovies());
				if(doc.getLinks()==null||doc.getLinks().size() == 0){
					ToastTools.show(this, getResources().getString(R.string.noLink));
					return;
				}
				
				// Example: state "2" with getMovies() "0" sends code 2 to myHandler for the
				// purchase dialog; "3" opens the ticket dialog; a negative count does nothing.
				int temp1 = Integer.parseInt(doc.getState());
				
				switch (temp1) {
					case 0:
					case 1:
						play();
						return;
					case 2:
						int inttemp = Integer.parseInt(app.userinfo.getMovies());
						if (inttemp == 0) {							
							myHandler.sendEmptyMessage(2);// 用户余额不足
						} else if (inttemp > 0) {
							// 弹出框选择是否观看
							final AlertDialog myDialog = new AlertDialog.Builder(
									context).create();
							myDialog.show();
							myDialog.getWindow().setContentView(
									R.layout.msg_video_info);
							final View dialog = myDialog.getWindow()
									.getDecorView();
							Button ok = (Button) dialog.findViewById(R.id.msgok);
							Button cancel = (Button) dialog
									.findViewById(R.id.msgcancel);
							Button BuyPackage=(Button) dialog.findViewById(R.id.BuyPackage);
							BuyPackage.setVisibility(View.GONE);
							TextView title_msg = (TextView) dialog
									.findViewById(R.id.title_msg);
							// The message is the ticket text, the count, a second text, then watch
							// time in hours, using "0" when playtimes is null or empty.
							StringBuffer temp = new StringBuffer();
							temp.append(context.getResources().getString(
									R.string.surplusCinemaTicket));
							temp.append(String.valueOf(app.userinfo.getMovies()));
							temp.append(context.getResources().getString(
									R.string.surplusCinemaTicket2));
							String time = app.userinfo.getPlaytimes();
							if (time == null || time.equals("")) {
								time = "0";
							}
							temp.append("(" + getResources().getString(R.string.watch_time) + time
									+ getResources().getString(R.string.hour) + ")");
							Log.i("iptv", "temp  " + temp);
							title_msg.setText(temp);

							TextView title_price = (TextView) dialog
									.findViewById(R.id.title_money);
							title_price.setVisibility(View.GONE);
							// Cancel gets a 40 px left margin; the cast needs its parent to be a
							// LinearLayout.
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancel
									.getLayoutParams();
							params.leftMargin = 40;
							cancel.setLayoutParams(params);
							ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.cancel();
									Log.i("iptv", "columnid " + columnid
											+ " channelid  " + channelid
											+ " vodid " + vodid);
									// Spending a ticket starts PlayTask with the same arguments as
									// the case 2 purchase dialog, including execute(2).
									PlayTask task = new PlayTask(context, myHandler,
											app, columnid, channelid, vodid,
											server, videotype, server_type, "/"
											+ columnid, format);
									task.execute(2);
								}
							});
							cancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.cancel();
								}
							});
						}
						return;
					default:
						new AlertDialog.Builder(this)
								.setTitle(context.getString(R.string.fail))
								.setMessage(context.getString(R.string.Servfail))
								.setPositiveButton(context.getString(R.string.ok),
										null).show();
						return;
				}
			// The play case needs no break, because each of its paths returns.
			case R.id.btn_favourate:// 收藏
				// The background changes before the database work, and isFavourate is flipped
				// afterwards so the next click does the reverse.
				if (isFavourate == true) {// 已经收藏过了
					btn_favourate
							.setBackgroundResource(R.drawable.sr_collection_btn);
					deleteFavourate(doc);
					isFavourate = false;
					showToast(getResources()
							.getString(R.string.collect_cancle));
				} else {// 开始收藏或者更新收藏列表
					btn_favourate
							.setBackgroundResource(R.drawable.sr_cancel_collect_btn);
					insertAndUpdateData(doc);
					isFavourate = true;
					showToast(getResources().getString(
							R.string.collect_success));
				}
		}
	}

	/**
	 * 删除收藏夹表项
	 * 
	 * @param doc
	 */
	private void deleteFavourate(Document doc) {
		// Deletes the doc's fchannel rows, its favorite row and its "local_video" entry. The
		// fchannel key is rebuilt from the stored Columnid and Channelid, for example "12/345",
		// the same form insertAndUpdateData writes.
		String docname = doc.getDocName();
		String filmtype = "0";
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql1 = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args1 = {doc.getDocName(), "0"};
		Cursor c = db.rawQuery(sql1, args1);
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
		}
		String id = c.getString(c.getColumnIndex("Columnid"))
				+ "/" + c.getString(c.getColumnIndex("Channelid"));
		db.delete("fchannel", "FavoriteId=?", new String[]{id});
		// The query after the delete only logs how many rows are left under that key.
		String sql = "select * from fchannel where FavoriteId=?";
		Cursor cursor = db.rawQuery(sql, new String[]{id});
		Log.i("www", getClass().toString() + "..........cursor.getcount():"
				+ cursor.getCount());
		String[] args = {docname, filmtype};
		db.delete("favorite", "Name=? and Filmtype=?", args);
		db.close();
		// Only the first list entry with the same name is removed.
		List<Document> doclist=app.columnToDoc.get("local_video");
		if(doclist!=null){
			for(int i=0;i<doclist.size();i++){
				if(doc.getDocName().equals((doclist.get(i).getDocName()))){
					doclist.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 插入运行剧集
	 * 
	 * @param doc
	 */
	private void insertRunSerials(Document doc) {
		// When no favorite row exists for this name, one is added with CurrentSerial "0" and the
		// doc joins "run_serial". One fchannel row from the first link is then added, keyed by the
		// integer in the found row's first column.
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args = {docname, "0"};
		Cursor c = db.rawQuery(sql, args);
		if (c.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("Name", docname);
			values.put("Picurl", doc.getImg());
			values.put("Filmtype", "0");
			values.put("ServerInfo", doc.getServer());
			values.put("State", doc.getState());
			values.put("Columnid", columnid);
			values.put("Channelid", doc.getId());
			values.put("Price", doc.getPrice());
			values.put("CurrentSerial", "0");
			db.insert("favorite", "id", values);
			LogTools.i("insert success");
			List<Document> doclist=app.columnToDoc.get("run_serial");
			if(doclist==null){
				doclist=new ArrayList<Document>();
				app.columnToDoc.put("run_serial", doclist);
			}
			doclist.add(doc);
		}
		// The query runs again so that a row inserted just above is found.
		Cursor c2 = db.rawQuery(sql, args);
		if (c2.getCount() != 0) {
			c2.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("FavoriteId", c2.getInt(0));
			values.put("ServerType",
					doc.getLinks().get(0).getServertype());
			values.put("FilmName",
					doc.getLinks().get(0).getFilmname());
			values.put("FilmId",
					doc.getLinks().get(0).getFilmid());
			values.put("VodId", doc.getLinks().get(0).getVodid());
			values.put("Format",
					doc.getLinks().get(0).getFormat());
			values.put("FilmType",
					doc.getLinks().get(0).getType());
			db.insert("fchannel", "ID", values);
		}
		c.close();
		db.close();
	}
	
	/**
	 * Sets State to 1 on the doc's favorite rows with Filmtype 0, matched by name; the handler
	 * calls it after a purchase or ticket use when ifTheMovieIsFavourate is true.
	 */
	void modifyTheFavourateMovie(Document doc){
		
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql="update favorite set State = 1 WHERE Name=? and Filmtype=0";
		db.execSQL(sql, new Object[]{docname});
	}
	
	   //判断该电影是否收藏过
		public boolean ifTheMovieIsFavourate(Document doc){
			// Same query as checkFavourate, but it returns the answer instead of setting the
			// isFavourate field.
			String docname = doc.getDocName();
			SQLiteDatabase db = myhelper.getWritableDatabase();
			String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
			String[] args = { docname, "0" };
			Cursor c = db.rawQuery(sql, args);
			boolean isFavourate;
			if(c.getCount() == 0){
				isFavourate = false;
				LogTools.i("没有收藏过false");
			}else{
				isFavourate = true;
			}
			return isFavourate;
		}

	/**
	 * 添加收藏夹表项
	 * 
	 * @param doc
	 */

	public void insertAndUpdateData(Document doc) {
		// Always inserts a new favorite row; onClick calls it only while isFavourate is false. The
		// row copies the doc's details so the favourites screen can show them.
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Name", docname);
		values.put("Picurl", doc.getImg());
		values.put("Filmtype", "0");
		values.put("ServerInfo", doc.getServer());
		values.put("State", doc.getState());
		values.put("Columnid", columnid);
		LogTools.i("columnid=="+columnid);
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
		values.put("children", doc.getChildren());
		values.put("currentSerial", doc.getCurrentSerial());

		values.put("zongyi", doc.getZongyi());
		db.insert("favorite", "id", values);
		LogTools.i("insert success");

		// fchannel rows are keyed by columnid + "/" + doc id, so columnid 12 and id "345" give
		// "12/345". Old rows under that key are deleted first, so favouriting again does not
		// double the links.
		String strid = columnid + "/" + doc.getId();
		String sql = "select * from fchannel where FavoriteId=?";
		Cursor cursor1 = db.rawQuery(sql, new String[]{strid});
		if (cursor1.getCount() > 0) {
			db.delete("fchannel", "FavoriteId=?", new String[]{strid});
		}

		values.clear();
		List<Link> linklist = doc.getLinks();
		if (linklist != null && !linklist.isEmpty()) {
			for (int i = 0; i < linklist.size(); i++) {
				String httpurl = linklist.get(i).getHttpurl();
				// FilmId takes the link's httpurl when it is non-empty, else its filmid, so one
				// column holds either kind of link.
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
				// Cleared after each insert so the next row holds only that link's values.
				values.clear();
			}
		}

		// The "local_video" list is created on first use and gains the doc; deleteFavourate
		// removes it by name.
		List<Document> doclist=app.columnToDoc.get("local_video");
		if(doclist==null){
			doclist=new ArrayList<Document>();
			app.columnToDoc.put("local_video", doclist);
		}
		doclist.add(doc);
		db.close();
	}

	/**
	 * Series buttons turn white on focus and black on blur. Focus on btn_serials opens and builds
	 * the episode layout while it is hidden; play and favourite take no action here.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("VodInfoActivity", "hasFocus=" + hasFocus + "vvvv=" + v.getId());
		if (hasFocus) {
			switch (v.getId()) {
				case R.id.btn_play:
					break;
				case R.id.btn_favourate:
					break;
				case R.id.btn_serials:
					TextView btn_serials = (TextView) v;
					btn_serials.setTextColor(Color.WHITE);
					// The visibility check keeps showSerialsTV from rebuilding the tabs and
					// adapter each time focus comes back.
					if (serial_layout.getVisibility() == View.GONE
							|| serial_layout.getVisibility() == View.INVISIBLE) {
						serial_layout.setVisibility(View.VISIBLE);
						showSerialsTV();

					}

					break;
				case R.id.btn_run_serials:
					TextView btn_run_serials = (TextView) v;
					btn_run_serials.setTextColor(Color.WHITE);
					break;
			}

		} else {
			switch (v.getId()) {
				case R.id.btn_favourate:
					break;
				case R.id.btn_play:
					break;
				case R.id.btn_serials:
					TextView btn_serials = (TextView) v;
					btn_serials.setTextColor(Color.BLACK);
					break;
				case R.id.btn_run_serials:
					TextView btn_run_serials = (TextView) v;
					btn_run_serials.setTextColor(Color.BLACK);
					break;
			}
		}
	}

	/**
	 * 是否收藏过的文件
	 */
	private boolean isFavourate = false;

	/**
	 * 查询数据库查看是否加过收藏
	 */
	private void checkFavourate(Document doc) {
		// Sets isFavourate from whether any favorite row has this name and Filmtype "0". onClick
		// and getAndShowInfo rely on the field.
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args = {docname, "0"};
		Cursor c = db.rawQuery(sql, args);
		if (c.getCount() == 0) {// 没有收藏过
			isFavourate = false;
		} else {
			isFavourate = true;
		}
	}

	// 重写返回键功能
	public void onBackPressed() {
		// Hands back gridItemTemp and changeViewTemp with result code 4 and closes the helper;
		// this happens only on the back key.
		Log.i("iptv", logtemp + " 调用返回键 设置数据 ");
		Intent myIntent = new Intent();
		myIntent.putExtra("gridItemTemp", gridItemTemp);
		myIntent.putExtra("changeViewTemp", changeViewTemp);
		setResult(4, myIntent);
		myhelper.close();
		super.onBackPressed();
	}

	/**
	 * Shows a dialog with only an OK button. The message goes in title_msg, and price, cancel and
	 * BuyPackage are hidden.
	 */
	public void AlertDialogShowMessage(Context context, String title,
									   String message) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		if(Tools.isMixBox()){
			myDialog.getWindow().setContentView(
					R.layout.msg_video_info_mi);
		}else{
			myDialog.getWindow().setContentView(
					R.layout.msg_video_info);
		}
		View dialog = myDialog.getWindow().getDecorView();
		Button ok = (Button) dialog.findViewById(R.id.msgok);
		Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
		Button BuyPackage=(Button) dialog.findViewById(R.id.BuyPackage);
		TextView title_msg = (TextView) dialog.findViewById(R.id.title_msg);
		TextView title_price = (TextView) dialog.findViewById(R.id.title_money);
		title_msg.setText(message);
		title_price.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		BuyPackage.setVisibility(View.GONE);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog.cancel();
			}
		});

	}

	/**
	 * Copies the first link's fields and the doc's ids into the activity fields, then sends code 1
	 * so myHandler starts the player. doc must have at least one link; onClick checks this before
	 * calling.
	 */
	private void play() {
		channelid = doc.getId();
		if (doc.getLinks().get(0) != null) {
			vodid = doc.getLinks().get(0).getVodid();
		}
		
		server = doc.getServer();
		videotype = doc.getLinks().get(0).getType();
		server_type = doc.getLinks().get(0).getServertype();
		filmid = doc.getLinks().get(0).getFilmid();
		httpurl = doc.getLinks().get(0).getHttpurl();
		format = doc.getLinks().get(0).getFormat();
		columnid = doc.getColumnid();
		// Kept as a string here; the code 1 branch parses it to an int.
		docid = doc.getId();
		myHandler.sendEmptyMessage(1);
	}
	

	public void showToast(String text) {
		ToastTools.show(context,text);
	}

}
