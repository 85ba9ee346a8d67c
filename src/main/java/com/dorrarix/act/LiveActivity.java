/*
 * Shows live channels as a paged grid. onCreate starts a FilmAsyncTaskChange with the "url" extra.
 * Message 1 on handler then merges the documents cached in app.columnToDoc under the "docurl"
 * keys, builds one numbered button per Pagination page and fills the grid with page 1. Focusing or
 * clicking a page button, or pressing D-pad left/right on an edge cell, swaps the grid adapter to
 * another page. Clicking a cell copies its fields and sends playHandler message 1 to open
 * LiveplayerActivity, and a long-click saves the channel to the SQLite favorite and fchannel
 * tables. pagedocumentList, pagination, lastButton and pos are shared by all these paths.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.adapter.LiveAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.data.FilmAsyncTaskChange;
import com.dorrarix.data.PlayTask;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.Pagination;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.videoplayer.LiveplayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LiveActivity 
 * @Description: 直播列表
 */
public class LiveActivity extends UMengActivity implements AdapterView.OnItemSelectedListener,
AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, View.OnKeyListener{
	private static final String tag="LiveActivity";
	private GridView gridview;
	private LiveAdapter liveAdapter;
	private ImageButton help;
	private ImageView live_arrows_left_view;
	private ImageView live_arrows_right_view;
	private IptvApplication	app;
	/**
	 * docid through documenturl hold the last clicked channel; onItemClick fills them and
	 * playHandler message 1 reads them to build the player intent.
	 */
	private String docid;
	private String vodid;
	private Document doc;
	private String server;
	private String videotype;
	private String servertype;
	private String filmid;
	private String httpurl;
	private String format;
	private String docname;
	private int columnid;
	private String documenturl;
	/**
	 * Set when more than one column key was loaded, in which case playHandler sends columnid 0
	 * instead of the document's column.
	 */
	private boolean isAllColumn;
	/**
	 * Documents of the page on screen; onItemSelected, onItemClick and onItemLongClick index it by
	 * grid position, so it must always match the adapter's list.
	 */
	private List<Document> pagedocumentList=new ArrayList<Document>();
	private SQLiteHelper dbhelper;
	private Pagination pagination;
	private LinearLayout paginationButtons;
    /**
     * Page button last highlighted or focused; its background is turned off when another page is
     * shown, and it is the grid's focus-up target.
     */
    private Button lastButton;
    private FrameLayout live_item;
    /**
     * Last selected or clicked grid position; onKey compares it with the edge positions to decide
     * when a left/right press turns the page.
     */
    private int pos;
    private String logtemp="com.dorrarix.act.LiveActivity";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live);
        dbhelper=new SQLiteHelper(this);
        app =(IptvApplication)getApplicationContext();
    	gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemSelectedListener(this);
		gridview.setOnItemClickListener(this);
		gridview.setOnItemLongClickListener(this);
		gridview.setOnKeyListener(this);
		live_arrows_left_view=(ImageView)findViewById(R.id.live_arrows_left);
		live_arrows_right_view=(ImageView)findViewById(R.id.live_arrows_right);
		paginationButtons=(LinearLayout)findViewById(R.id.pagination_button);
		help=(ImageButton)findViewById(R.id.help);
		// Pointing help's left focus at itself keeps D-pad left from moving focus off it.
		help.setNextFocusLeftId(R.id.help);
		liveAdapter=new LiveAdapter(this, pagedocumentList);
		gridview.setAdapter(liveAdapter);
		// The result of this task is handled by handler, whose message 1 reads the column keys
		// back from the "docurl" bundle entry.
		String[] url=getIntent().getStringArrayExtra("url");
    	FilmAsyncTaskChange task=new FilmAsyncTaskChange(this, handler,app ,true);
    	task.execute(url);
    }
    
    public void showMessage(Context context,String message)
    {
    		// The dialog is shown before its window content is replaced with msg_info, and the
    		// close button is then found in that window's decor view.
    		AlertDialog myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.msg_info);
			View dialogView = myDialog.getWindow().getDecorView(); 
			Button cancel=(Button)dialogView.findViewById(R.id.colse);
			TextView title_msg=(TextView)dialogView.findViewById(R.id.title_msg);
			title_msg.setText(message);
			cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				myDialog.cancel();
			}});
    }

    
    private void setPageButHighLight(int currentPage){
		// Page buttons get ids equal to their page numbers, so page 3 finds the button with id 3;
		// a page with no button would make but null.
		Button but=(Button)findViewById(currentPage);
		but.setBackgroundResource(R.drawable.live_pagination_bg_on);
		if(lastButton!=null){
			lastButton.setBackgroundResource(R.drawable.live_pagination_bg_off);
		}
		lastButton=but;
		gridview.setNextFocusUpId(lastButton.getId());
	}
    
    // 收到分类文件列表后建立分页按钮并显示第一页
    Handler handler=new Handler(){
    	@Override
		public void handleMessage(Message msg) { 
    		Log.i(tag,"msg.what = "+msg.what);
			switch(msg.what){
			case 1:
				String[] url=msg.getData().getStringArray("docurl");
				List<Document> dList=new ArrayList<Document>();
				// Column keys with no cached list are skipped, so the merged list keeps only known
				// columns in key order.
				for(int i=0,len=url.length;i<len;i++){
					List<Document> tempList=app.columnToDoc.get(url[i]);
					if(tempList!=null){
						dList.addAll(tempList);
					}		
				}
				if(url.length>1){
					isAllColumn=true;
				}
				pagination=new Pagination(dList);
				// Each page button is 100 by 40 pixels; separators below are 1 by 40.
				ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(100, 40);
				int totalPageSize=pagination.getTotalPageSize();
				for(int i=1;i<=totalPageSize;i++){
					final Button button=new Button(LiveActivity.this);
					button.setId(i);
					button.setText(""+i);
					button.setTag(i);
					button.setBackgroundResource(R.drawable.live_pagination_bg_off);
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// A click builds a new adapter on the returned page list, so
							// pagedocumentList and the grid stay on the same list.
							pagedocumentList=pagination.getPage(Integer.parseInt(button.getTag().toString()));
							liveAdapter=new LiveAdapter(LiveActivity.this, pagedocumentList);
							gridview.setAdapter(liveAdapter);
						}
					});
					
					
					// Focus alone turns the page: a button gaining focus loads its page when it
					// differs from lastButton, while the very first focus, with lastButton null,
					// only highlights.
					button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(hasFocus){
								button.setBackgroundResource(R.drawable.live_pagination_bg_on);
								if(lastButton!=null&&button!=lastButton){
									lastButton.setBackgroundResource(R.drawable.live_pagination_bg_off);
									pagedocumentList=pagination.getPage(Integer.parseInt(button.getTag().toString()));
									liveAdapter=new LiveAdapter(LiveActivity.this, pagedocumentList);
									gridview.setAdapter(liveAdapter);
								}
							}
						
							// This also runs on focus loss, so lastButton becomes the button just
							// left and the next focused button compares itself against it.
							lastButton=button;
							gridview.setNextFocusUpId(lastButton.getId());
							help.setNextFocusDownId(lastButton.getId());
						}
					});
					
					// The first and last buttons point left/right focus at themselves so D-pad
					// presses cannot leave the row.
					if(button.getId()==1){
						button.setNextFocusLeftId(button.getId());
					}
					if(button.getId()==totalPageSize){
						button.setNextFocusRightId(button.getId());
					}
					button.setNextFocusUpId(R.id.help);
					paginationButtons.addView(button,lp);
					// A separator goes between buttons only, so 3 pages give 3 buttons and 2
					// separators.
					if(i<totalPageSize){
						ImageView separator=new ImageView(LiveActivity.this);
						separator.setBackgroundResource(R.drawable.live_page_line);
						paginationButtons.addView(separator, new ViewGroup.LayoutParams(1, 40));
					}
				}
				// Filled in place because the adapter made in onCreate still holds this list
				// instance; notifyDataSetChanged then redraws it.
				pagedocumentList.clear();
				pagedocumentList.addAll(pagination.getPage(1));
				liveAdapter.notifyDataSetChanged();
				// With zero pages there is no button with id 1, so focus is only requested when a
				// page exists; that requestFocus also sets lastButton through the focus listener.
				if(pagination.getTotalPageSize()>0){
					Button b=(Button)findViewById(1);
					b.requestFocus();
					b.setBackgroundResource(R.drawable.live_pagination_bg_on);
				}
			
				break;
			}
    	}
    };
    
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Shows the selected channel's name and records pos for the edge checks in onKey.
		TextView live_name = (TextView) findViewById(R.id.live_name);
		Document d = pagedocumentList.get(position);
		String name=d.getDocName();
		live_name.setText(name);
		pos=position;
	}
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Log.i(tag, "position.." + "=" + position);
		pos=position;
		live_item=(FrameLayout)v;
		doc = pagedocumentList.get(position);
		docid = doc.getId();
		// Only the first link is used; its type, server type, film id, URL and format are the
		// values later handed to the player.
		if (doc.getLinks().get(0) != null) {
			vodid = doc.getLinks().get(0).getVodid();
		}
		server = doc.getServer();
		videotype = doc.getLinks().get(0).getType();
		servertype = doc.getLinks().get(0).getServertype();
		filmid = doc.getLinks().get(0).getFilmid();
		httpurl = doc.getLinks().get(0).getHttpurl();
		format = doc.getLinks().get(0).getFormat();
		docname = doc.getDocName();
		columnid = doc.getColumnid();
		documenturl = doc.getDocurl();
		// Playback is started in playHandler message 1, which reads the fields set above.
		playHandler.sendEmptyMessage(1);
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long id) {
		Document d = pagedocumentList.get(position);
		// Only documents whose state is "0" or "1" are saved and marked with the favourite icon;
		// other states are ignored.
		if(d.getState().equals("0")||d.getState().equals("1")){
			insertAndUpdateData(d);
			ImageView img=(ImageView) v.findViewById(R.id.img_fav);
			img.setVisibility(View.VISIBLE);
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(v.getId()==R.id.gridview){
			if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT&&event.getAction()==KeyEvent.ACTION_DOWN){
				if(pagination.currentPage()<pagination.getTotalPageSize()){
					// Positions 4, 9 and 14 are treated as the right-hand column. For example, on
					// page 2 of 3 with pos 9, a right press loads page 3, highlights button 3,
					// lights the right arrow and asks hideHandler to turn it off 500 ms later.
					if(pos==4||pos==9||pos==14){
						pagedocumentList=pagination.getPage(pagination.nextPage());
						liveAdapter=new LiveAdapter(this, pagedocumentList);
						gridview.setAdapter(liveAdapter);
				
						setPageButHighLight(pagination.currentPage());
						
						live_arrows_right_view.setBackgroundResource(R.drawable.live_arrows_right_on);
						hideHandler.sendEmptyMessageDelayed(1, 500);
						// Returning true consumes the key, so the grid does not also move focus;
						// any other case returns false and the grid handles the key itself.
						return true;
					}
					
				}
				else{
					// On the last page the grid's right focus points to itself, so pressing right
					// at the edge stays in the grid.
					gridview.setNextFocusRightId(gridview.getId());
				}
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT&&event.getAction()==KeyEvent.ACTION_DOWN){
				if(pagination.currentPage()>1){
					// Positions 0, 5 and 10 are treated as the left-hand column; pressing left
					// there on a page above 1 loads the previous page.
					if(pos==0||pos==5||pos==10){
						pagedocumentList=pagination.getPage(pagination.previousPage());
						liveAdapter=new LiveAdapter(this, pagedocumentList);
						gridview.setAdapter(liveAdapter);

						setPageButHighLight(pagination.currentPage());
						
						live_arrows_left_view.setBackgroundResource(R.drawable.live_arrows_left_on);
						hideHandler.sendEmptyMessageDelayed(2, 500);
						return true;
					}
				}
				else{
					gridview.setNextFocusLeftId(gridview.getId());
				}
			}
		}
		return false;
	}
	
	Handler playHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showMessage(LiveActivity.this, getString(R.string.novideo));
				break;
			case 1:
				Intent intent = new Intent(LiveActivity.this,
						LiveplayerActivity.class);
				// Server type "0" passes filmid and "1" passes httpurl as "url"; any other or
				// empty type passes neither.
				if (servertype != null && !"".equals(servertype)) {
					if (servertype.equals("0"))
						intent.putExtra("filmid", filmid);
					else if (servertype.equals("1"))
						intent.putExtra("url", httpurl);
				}
				intent.putExtra("server", server);
				intent.putExtra("format", format);
				intent.putExtra("videoname", docname);
				intent.putExtra("playtype", servertype);

				// This overwrites the columnid field itself, so it stays 0 for later plays in this
				// activity.
				if (isAllColumn) {
					columnid = 0;
				}
				intent.putExtra("columnid", columnid);
				// docid must be a decimal integer string; Integer.parseInt throws
				// NumberFormatException otherwise.
				int did = Integer.parseInt(docid);
				intent.putExtra("docid", did);
				intent.putExtra("vodid", vodid);
				intent.putExtra("documenturl", documenturl);
				Log.i("iptv", logtemp + " " + "columnid=" + columnid
						+ " " + "docid=" + docid + "  " + "vodid=" + vodid);

				startActivity(intent);
				break;
			case -1:
				showMessage(LiveActivity.this, getString(R.string.nomoney));
				break;
			case 3:
				showMessage(LiveActivity.this, getString(R.string.cant_play));
				break;
			case 4:
				showMessage(LiveActivity.this, getString(R.string.buy_failed));
				break;
			case 2:
				// Asks the user to buy the channel in doc and shows its price; OK runs a PlayTask
				// for doc with argument 2, passing playHandler to it.
				AlertDialog myDialog = new AlertDialog.Builder(
						LiveActivity.this).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.msg_video_info);
				View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
				Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
				TextView title_msg = (TextView) dialog
						.findViewById(R.id.title_msg);
				title_msg.setText(R.string.nobuy);
				TextView title_price = (TextView) dialog
						.findViewById(R.id.title_money);
				title_price.setText(getString(R.string.cost)
						+ doc.getPrice());
				ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						myDialog.cancel();
						PlayTask task = new PlayTask(LiveActivity.this,
								playHandler, app, doc);
						task.execute(new Integer[] { 2 });
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						myDialog.cancel();
					}
				});
				break;
			case 5:
				// arg1 of 1 is the success case: a state of "2" becomes "1", the pay icon on the
				// last clicked cell is hidden, and the channel is saved to favourites.
				if(msg.arg1==1){
					if (doc.getState().equals("2")) {
						doc.setState("1");
					}  
					ImageView img_pay=(ImageView) live_item.findViewById(R.id.img_pay);
				    img_pay.setVisibility(View.GONE);
					insertAndUpdateData(doc);
					Toast.makeText(LiveActivity.this, R.string.buy_success,Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				// Values are copied from doc when the message is handled, and the OK button hands
				// them to PlayTask field by field, with an empty string for one argument.
				final String f_channelid = doc.getId();
				final String f_vodid = doc.getLinks().get(0).getVodid();
				final String f_serverinfo = doc.getServer();
				final String f_videotype = doc.getLinks().get(0).getType();
				final String f_format = doc.getLinks().get(0).getFormat();
				final String f_price = doc.getPrice();
				final String f_server_type=doc.getLinks().get(0).getServertype();
				final AlertDialog f_myDialog = new AlertDialog.Builder(
						LiveActivity.this).create();
				f_myDialog.show();
				f_myDialog.getWindow().setContentView(R.layout.msg_video_info);
				View f_dialog = f_myDialog.getWindow().getDecorView();
				Button f_ok = (Button) f_myDialog.findViewById(R.id.msgok);
				Button f_cancel = (Button) f_myDialog
						.findViewById(R.id.msgcancel);
				TextView f_title_msg = (TextView) f_dialog
						.findViewById(R.id.title_msg);
				f_title_msg.setText(R.string.nobuy);
				TextView f_title_price = (TextView) f_dialog
						.findViewById(R.id.title_money);
				f_title_price.setText(getString(R.string.cost) + f_price);
				f_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						f_myDialog.cancel();
						PlayTask task = new PlayTask(LiveActivity.this,
								playHandler, app, doc.getColumnid(),
								f_channelid, f_vodid, f_serverinfo,
								f_videotype, f_server_type, "", f_format);
						task.execute(new Integer[] { 2 });
					}
				});

				f_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						f_myDialog.cancel();
					}
				});
			}
		};
		
	};
	
	/**
	 * Upserts the channel into favorite, keyed by Name with Filmtype "1". A new row also appends
	 * doc to app.columnToDoc under "local_live", creating that list if it is missing.
	 */
	private void insertAndUpdateData(Document doc) {
		String docname = doc.getDocName();
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		String sql  = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args={docname,"1"};
		Cursor c=db.rawQuery(sql, args);
		//如果没有该记录，就去添加，否则就去更新
		if (c.getCount()==0) {
			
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
			LogTools.i("insert success");
			List<Document> doclist=app.columnToDoc.get("local_live");
			if(doclist==null){
				doclist=new ArrayList<Document>();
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
			db.update("favorite", values, "Name=? and Filmtype=?", new String[] {
					docname, "1" });
		}
		// the channel's links, keyed "<Columnid>/<Channelid>" as the favourites screen reads them
		String strid = doc.getColumnid() + "/" + doc.getId();
		// The channel's fchannel rows are deleted and rewritten from its links, so saving twice
		// does not duplicate them.
		db.delete("fchannel", "FavoriteId=?", new String[] { strid });
		for (Link l : doc.getLinks()) {
			ContentValues values = new ContentValues();
			// FilmId stores the link's http URL when it is non-empty, else its film id.
			values.put("FilmId", l.getHttpurl() != null && !l.getHttpurl().equals("") ? l.getHttpurl() : l.getFilmid());
			values.put("FavoriteId", strid);
			values.put("ServerType", l.getServertype());
			values.put("FilmName", l.getFilmname());
			values.put("VodId", l.getVodid());
			values.put("Format", l.getFormat());
			values.put("FilmType", l.getType());
			db.insert("fchannel", "ID", values);
		}
		// The cursor, database and helper are all closed here; the next call opens the database
		// again through getWritableDatabase.
		c.close();
		db.close();
		this.dbhelper.close();
	}
	
	/**
	 * Turns a page arrow back off 500 ms after onKey lit it: message 1 is the right arrow, 2 the
	 * left.
	 */
	Handler hideHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				live_arrows_right_view.setBackgroundResource(R.drawable.live_arrows_right_off);
				break;
			case 2:
				live_arrows_left_view.setBackgroundResource(R.drawable.live_arrows_left_off);
				break;
			default:
				break;
			}
		};
	};
}
