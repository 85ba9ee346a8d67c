/*
 * Shows a paged grid of TV programme entries under a row of category buttons and reacts to
 * remote-control keys and clicks. Category buttons are built from the app's "tv" column list.
 * Focusing a button stores its URL in channel_url and posts GET to handler. handler reads the
 * app.columnToDoc cache, or otherwise runs FilmAsyncTaskChange; message 1 then splits the cached
 * list into pages and refills nowPageList, which the grid adapter shows. onKey turns pages at the
 * grid's edge positions and records nowPage and totalPage, which dispatchKeyEvent reads to keep
 * focus inside a single-page grid. playHandler starts players, restarts two services and shows
 * dialogs from message codes.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.ScaleAnimEffect;
import com.dorrarix.view.TextSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表界面
 * 
 */
public class TvListActivity extends UMengActivity implements
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		View.OnKeyListener {
	private final String tag = "VodListActivity";
	private ImageView img_left, wifiimg, img_right;
	private TextView page_num, img_list_type;
	private List<Document> list;
	private GridView vodGridView;
	private MyVodadapter adapter;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private TextSurfaceView messagetxt;
	// 当前页
	private int nowPage;
	private View gridItemView;
	private View preItemView;
	private int nowPageSize;
	private Context context = this;
	/**
	 * The adapter is built over this same list instance, so every refresh clears it and refills it
	 * in place, then calls notifyDataSetChanged; assigning a new list here would leave the grid
	 * showing stale items.
	 */
	private List<Document> nowPageList = new ArrayList<Document>();
	private IptvApplication app;
	private LinearLayout categoryGroup;
	private TextView tempTextView;
	/**
	 * Top-level columns stored under the "tv" key of app.columnMap; showVodColumn builds the
	 * category row from these or from the children of one of them.
	 */
	private List<VodColumn> vodColumnList;
	private int columnid = -1;
	public Document doc; // 记录选择的播放doc
	private int pos = 0;// 记录跳转前一个GRIDVIEW控件的焦点所在POSITION
	private int currPageIndex = 1;
	/**
	 * Copy of the pagination's page count, written only by onKey and read by dispatchKeyEvent.
	 */
	private int totalPage;
	private String logtemp = "com.dorrarix.act.VodListActivity ";
	private FilmAsyncTaskChange task = null;
	private Pagination pagination;
	/**
	 * GET loads the category in channel_url; WAIT_GET debounces it by one second so quickly moving
	 * across categories only loads the last one focused.
	 */
	private final int GET = 13;
	private final int WAIT_GET = 14;
	/**
	 * URL of the most recently focused category button, read when GET fires rather than when it is
	 * posted, so a delayed GET always uses the latest choice.
	 */
	private String channel_url = "";
	/**
	 * Index of the focused category button inside categoryGroup, used to send focus back to it
	 * when UP is pressed on the grid's top row.
	 */
	private int classifyId;
	/**
	 * Main data handler. Message 1 shows a cached list, GET fetches or re-posts 1, WAIT_GET delays
	 * GET, and 100 clears the grid and asks the user to log in again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The cache key travels as the first element of the "docurl" string array,
				// matching what the GET branch puts into the bundle.
				String url = msg.getData().getStringArray("docurl")[0];
				list = app.columnToDoc.get(url);
				Log.i("iptv", logtemp + "  url=  " + url);
				if (list != null && !list.isEmpty()) {
					// A new Pagination of 12 per page is built from each list that arrives, and
					// the view goes back to page 1; for example, 30 items give pages of 12, 12 and
					// 6 with page_num showing "1/3".
					pagination = new Pagination(list, 12);
					currPageIndex = 1;
					int totalPageSize = pagination.getTotalPageSize();
					nowPageList.clear();
					if (totalPageSize >= 1) {
						nowPageList.addAll(pagination
								.getPage(currPageIndex));
					}
					adapter.notifyDataSetChanged();
					page_num.setText(pagination.currentPage() + "/"
							+ totalPageSize);
					if (totalPageSize == 1) {
						hideHandler.sendEmptyMessage(1);
						hideHandler.sendEmptyMessage(2);
					}
					if (totalPageSize >= 1
							&& nowPageList.size() < 12)
						hideHandler.sendEmptyMessage(1);
				} else {
					// When no list is cached for the URL, the grid is emptied so items from the
					// previous category do not stay on screen.
					nowPageList.clear();
					adapter.notifyDataSetChanged();
				}
				break;
			case GET:
				if (!"".equals(channel_url)) {
					// Cache miss: the URL is fetched in the background with this handler passed
					// in. Cache hit: message 1 is posted so both paths end in the same display
					// code.
					List doclist = app.columnToDoc.get(channel_url);
					if (doclist == null || doclist.isEmpty()) {
						Log.i("VodListActivity", "get msg  GET");
						task = new FilmAsyncTaskChange(context, handler,
								app, false);
						task.execute(new String[] { channel_url });
					} else {
						Message msg2 = new Message();
						msg2.what = 1;
						Bundle data = new Bundle();
						data.putStringArray("docurl", new String[] { channel_url });
						msg2.setData(data);
						handler.sendMessage(msg2);
					}
				} else {
					// An empty channel_url comes from a category whose doc URL was null, because
					// makeTextView stores "" as the tag in that case.
					ToastTools.show(context, "The content is empty");
				}

				break;
			case WAIT_GET:
				Log.i("VodListActivity", "get msg  WAIT_GET");
				// Removing any pending GET before posting a new delayed one restarts the
				// one-second wait on each focus change.
				handler.removeMessages(GET);
				handler.sendEmptyMessageDelayed(GET, 1000);
				break;
			case 100:
				nowPageList.clear();
				adapter.notifyDataSetChanged();
				// The dialog depends on the login mode; for any other LOGIN_TYPE value the grid is
				// only cleared.
				if(IptvConstant.LOGIN_TYPE == 0) {
					String str = getResources().getString(R.string.relogin_msg_1);
					DialogTool.showReMacLogin(TvListActivity.this, str);
				} else if(IptvConstant.LOGIN_TYPE == 1) {
					String str = getResources().getString(R.string.relogin_msg_2);
					DialogTool.showLoginErrorMessage(TvListActivity.this, str);
				}
				break;
			}
		}
	};
	/**
	 * On message 0, highlights the first visible grid child with a white background and a 1.0 to
	 * 1.1 scale animation, and records it as preItemView so a later animateView shrinks it.
	 */
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				View v = vodGridView.getChildAt(0);
				if (v != null) {
					v.findViewById(R.id.img_layout).setBackgroundColor(
							Color.WHITE);
					animEffect.setAttributs(1.0F, 1.1F, 1.0F, 1.1F, 300L);
					v.startAnimation(animEffect.createAnimation());
					preItemView = v;
				}
				break;
			}
		}
	};
	Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				break;
			case 2:
				
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vodlist);
		app = (IptvApplication) getApplicationContext();
		vodGridView = (GridView) findViewById(R.id.vodlist);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		img_list_type = (TextView) findViewById(R.id.img_list_type);
		// 更改左侧按钮图片
		Drawable drawable = getResources().getDrawable(R.drawable.w_tv);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		img_list_type.setCompoundDrawables(drawable, null, null, null);
		img_list_type.setText(R.string.teleplay);
		messagetxt = (TextSurfaceView) findViewById(R.id.messagetxt);
		page_num = (TextView) findViewById(R.id.page_num);
		// Both service restarts are delayed two seconds after creation rather than run during
		// layout setup.
		playHandler.sendEmptyMessageDelayed(6, 2000);
		playHandler.sendEmptyMessageDelayed(7, 2000);
		vodGridView.setOnItemSelectedListener(this);
		vodGridView.setOnItemClickListener(this);
		vodGridView.setOnKeyListener(this);
		//文件夹到节目的焦点功能
		vodGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the grid gains focus, preItemView is reset first so animateView does not
				// shrink a stale view, and the child at the remembered pos is enlarged. On focus
				// loss only the last highlighted item is shrunk.
				if (hasFocus) {
					preItemView=null;
					View view = vodGridView.getChildAt(pos);
					animateView(view);
				} else if (preItemView != null) {
					shrinkView(preItemView);
				}
				Log.i(tag, "onFocusChange pos = "+pos);
			}
		});
		categoryGroup = (LinearLayout) findViewById(R.id.col_category_group);
		// columnid stays -1 when the intent carries no "columnid" extra; showVodColumn receives
		// the raw string and parses it itself.
		String cid = getIntent().getStringExtra("columnid");
		if (cid != null && !"".equals(cid)) {
			columnid = Integer.parseInt(cid);
		}
		vodColumnList = app.columnMap.get("tv");
		showVodColumn(cid);
		// The adapter is created after showVodColumn, over the shared nowPageList, which is still
		// empty at this point.
		adapter = new MyVodadapter(context, nowPageList, R.layout.vod_list_item,
				columnid, true);
		vodGridView.setAdapter(adapter);
		categoryGroup.setFocusable(true);
		// Requesting focus on the first category button runs its focus listener. tempTextView is
		// still null then, so GET is posted at once and the first category loads without a key
		// press.
		View view = categoryGroup.getChildAt(0);
		if (view != null) {
			view.setFocusable(true);
			view.requestFocus();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
		// This runs before onKey for the same press, so nowPage and totalPage still hold the
		// values stored by the previous onKey call, and both are 0 before the first one.
		if (pKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (vodGridView.hasFocus()) {
					// Positions 0 to 5 are treated as the top row, so UP from them jumps to the
					// highlighted category instead of the default focus search.
					if(pos<6 && categoryGroup.getChildAt(classifyId) != null){
						categoryGroup.getChildAt(classifyId).requestFocus();
						return true;
					}
				}
			} else if (pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (vodGridView.hasFocus()) {
					// On a single-page list, RIGHT on the last item and LEFT on positions 0 or 6
					// are consumed, so focus cannot leave the grid sideways.
					if (nowPage <= 1 && totalPage == 1) {
						if (pos == nowPageList.size()-1) {
							return true;
						}
					}
				}
			} else if (pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (vodGridView.hasFocus()) {
					if (nowPage <= 1 && totalPage == 1) {
						if (pos == 0||pos == 6) {
							return true;
						}
					}
				}
			}
		}
		return super.dispatchKeyEvent(pKeyEvent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(tag, "in");
		// pos is kept for paging, for the UP and edge checks, and for restoring the highlight when
		// the grid regains focus. It is updated even when the grid itself does not hold focus.
		pos = position;
		Log.i(tag, "onItemSelected pos = "+pos);
		if (vodGridView.isFocused()) {
			animateView(view);
		}
	}

	/**
	 * Scales the item layout from 1.0 to 1.08 over 300 ms, gives it a translucent white background
	 * and records it as preItemView.
	 */
	private void enlargeView(View view) {
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.0F, 1.08F, 1.0F, 1.08F, 300L);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(90, 255, 255, 255));
		preItemView = view;
	}

	private void shrinkView(View view) {
		LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
		animEffect.setAttributs(1.1F, 1.0F, 1.1F, 1.0F, 300L);
		itemLayout.startAnimation(animEffect.createAnimation());
		itemLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	/**
	 * Shrinks the previously highlighted item, if any, before enlarging the new one, so at most
	 * one item stays enlarged.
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
	public void onNothingSelected(AdapterView<?> parent) {
		Log.i(tag, "onNothingSelected");
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			final View view, final int position, long id) {
		
		/***************************家长密码*******************************************/
		pos = position;
		gridItemView = view;
		
		// A non-null "children" value other than "0" marks the entry as parent-locked. The entered
		// password is MD5-hashed and compared with the hash in app.loginInfo before anything
		// opens.
		if(nowPageList.get(position).getChildren() != null && !nowPageList.get(position).getChildren().equals("0")){
			final EditText editText = new EditText(context);
			new AlertDialog.Builder(context)
					.setTitle(R.string.childlockpassword)
					.setView(editText)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									String password = editText.getText()
											.toString();
									MD5 md = new MD5();
									if (md.getMD5(password).equals(
											app.loginInfo.getChildren())) {
										// 家长密码正确
										Intent intent = null;
										// An entry with fewer than two links opens VodInfoActivity
										// and also publishes the current page as app.relationList.
										// An entry with two or more links opens TvInfoActivity.
										if (nowPageList.get(position).getLinks()
												.size() < 2) {
											app.relationList = nowPageList;
											intent = new Intent(
													TvListActivity.this,
													VodInfoActivity.class);
										} else {
											intent = new Intent(
													TvListActivity.this,
													TvInfoActivity.class);
										}
										intent.putExtra("doc",
												nowPageList.get(position));
										intent.putExtra("position", position);
										intent.putExtra(
												"columnid",
												nowPageList.get(position)
														.getColumnid());
										Log.i(tag, "columnid="
												+ nowPageList.get(position)
														.getColumnid());
										Log.i("iptv", logtemp + " 开始startActivityForResult  ");
										// Request code 10 is used for both the locked and the
										// unlocked path; onActivityResult does not check it.
										startActivityForResult(intent, 10);
									} else {
										// 密码错误
										Toast.makeText(context,
												R.string.passworderror,
												Toast.LENGTH_SHORT).show();
									}
								}
							})
					.setNegativeButton(R.string.No,
							null).show();
		} else {
			Intent intent = null;
			if (nowPageList.get(position).getLinks().size() < 2) {
				app.relationList = nowPageList;
				intent = new Intent(this, VodInfoActivity.class);
			} else {
				intent = new Intent(this, TvInfoActivity.class);
			}
			intent.putExtra("doc", nowPageList.get(position));
			intent.putExtra("position", position);
			intent.putExtra("columnid", nowPageList.get(position)
					.getColumnid());
			Log.i(tag, "columnid=" + nowPageList.get(position).getColumnid());
			Log.i("iptv", logtemp + " 开始startActivityForResult  ");
			startActivityForResult(intent, 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("iptv", logtemp + "  resultCode  " + resultCode + " data  "
				+ data + " requestCode  " + requestCode);
		// Result code 4 with changeViewTemp 4 hides the img_pay badge on the grid child at
		// gridItemTemp; a gridItemTemp of -1 leaves the grid unchanged.
		if (resultCode == 4) {
			int gridItemTemp = data.getIntExtra("gridItemTemp", -1);
			int changeViewTemp = data.getIntExtra("changeViewTemp", -1);
			if (changeViewTemp == 4) {
				if (gridItemTemp != -1) {
					vodGridView.getChildAt(gridItemTemp)
							.findViewById(R.id.img_pay).setVisibility(View.GONE);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Page state is re-read from pagination on every key and stored in nowPage and totalPage
		// for the next dispatchKeyEvent call.
		int currentPage = pagination.currentPage();
		int totalPage = pagination.getTotalPageSize();
		nowPageSize = pagination.getPage(currentPage).size();
		this.nowPage = currentPage;
		this.totalPage = totalPage;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// LEFT on the left-edge positions 0 or 6 moves back one page and keeps pos selected,
			// so focus stays on the same row. For example, pos 6 on page 2 goes to page 1 at pos
			// 6.
			if (currentPage > 1) {
				if (pos == 0||pos==6) {
					// 上页
					nowPageList.clear();
					currPageIndex = pagination.previousPage();
					nowPageList.addAll(pagination.getPage(currPageIndex));
					adapter.notifyDataSetChanged();
					vodGridView.setSelection(pos);
					hideHandler.sendEmptyMessageDelayed(2, 500);
					page_num.setText(pagination.currentPage() + "/"
							+ totalPage);
					return true;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentPage < totalPage) {
				// RIGHT on the right-edge positions 5 or 11 moves forward one page and selects
				// item 0. For example, pos 11 on page 2 of 3 shows page 3 with page_num "3/3".
				// Returning false elsewhere lets the GridView move the selection itself.
				if (pos == 5||pos == 11) {
					// 下页
					nowPageList.clear();
					currPageIndex = pagination.nextPage();
					nowPageList.addAll(pagination.getPage(currPageIndex));
					adapter.notifyDataSetChanged();
					vodGridView.setSelection(0);
					hideHandler.sendEmptyMessageDelayed(1, 500);
					page_num.setText(pagination.currentPage() + "/"
							+ totalPage);

					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Builds the category row. If the column id equals app.tvrootid, it adds one button for each
	 * top-level column. Otherwise it finds the matching column and adds its children. If that
	 * column has no children, it loads the column's documents directly.
	 */
	public void showVodColumn(String columnid) {
		Log.i(tag, "vod rootid = "+app.vodrootid+",,,columnid = "+columnid);
		// Integer.parseInt throws NumberFormatException on a null or non-numeric id.
		if (app.tvrootid == Integer.parseInt(columnid)) {
			// 根节目
			Log.i("------->", " tv根节目");
			if (vodColumnList != null && !vodColumnList.isEmpty()) {
				for (int i = 0; i < vodColumnList.size(); i++) {
					VodColumn column = vodColumnList.get(i);
					categoryGroup.addView(makeTextView(column, i), i);
				}
			}
		} else {
			Log.i("------>", "tv非跟节点");
			if (vodColumnList != null && !vodColumnList.isEmpty()) {
				for (int i = 0; i < vodColumnList.size(); i++) {
					VodColumn column = vodColumnList.get(i);
					List<VodColumn> childrenVc = column.getVodColumnList();
					String url = column.getDocUrl();
					// Matching compares the column id strings exactly, so an id such as "05" does
					// not match "5".
					if (column.getColumnid().equals(columnid)) {
						if (childrenVc.size() > 0) {
							Log.i("------->", "存在子栏目");
							for (int j = 0; j < childrenVc.size(); j++) {
								VodColumn col = childrenVc.get(j);
								categoryGroup.addView(makeTextView(col, j), j);
							}
							return;
						} else {
							Log.i("------->", "不存在子栏目");
							// With no child categories the category strip is made non-focusable
							// and the column's own URL is fetched straight away, without going
							// through GET.
							HorizontalScrollView hsv=(HorizontalScrollView)findViewById(R.id.col_category);
							hsv.setFocusable(false);
							FilmAsyncTaskChange task = new FilmAsyncTaskChange(
									context, handler, app, false);
							task.execute(new String[] { url });
							return;
						}
					}
				}
			}
		}
	}

	private TextView makeTextView(final VodColumn vc, final int position) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The parsed column id becomes the view id, and the doc URL, or "" when it is null,
		// becomes the tag that the focus listener copies into channel_url.
		final int colid = Integer.parseInt(vc.getColumnid());
		final TextView tv = new TextView(context);
		tv.setLayoutParams(params);
		tv.setTextAppearance(context, R.style.text_info);
		tv.setFocusable(true);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(20, 10, 20, 10);
		tv.setText(vc.getColumnName());
		tv.setId(colid);
		tv.setFocusableInTouchMode(true);
		tv.setClickable(true);
		tv.setTag(vc.getDocUrl() != null ? vc.getDocUrl() : "");
		tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the button records its index and URL and is highlighted. The
				// first focus ever posts GET at once; focus arriving from a different button
				// resets that button's colours and posts WAIT_GET instead.
				if (hasFocus) {
					classifyId=position;
					tv.setBackgroundResource(R.drawable.vod_col_selected);
					tv.setTextColor(getResources().getColor(R.color.white));
					channel_url = v.getTag().toString();
					if (tempTextView == null) {
						handler.sendEmptyMessage(GET);
					} else {
						if (tempTextView != tv) {
							tempTextView.setBackgroundColor(getResources()
									.getColor(R.color.time_bg));
							tempTextView.setTextColor(getResources().getColor(
									R.color.gray));
							handler.sendEmptyMessage(WAIT_GET);
							Log.i(tag, "sendsendEmptyMessage WAIT_GET");
						}
					}

				} else {
					// On focus loss the button keeps the selected look, so the active category
					// stays marked while focus is in the grid.
					tv.setTextColor(getResources().getColor(R.color.white));
					tv.setBackgroundResource(R.drawable.vod_col_selected);
				}
				// tempTextView is set on both gain and loss, so it always points at the button
				// whose focus changed last.
				tempTextView = tv;
			}
		});
		return tv;
	}

	/**
	 * Shows a dialog with the msg_info layout, puts the text in title_msg and closes the dialog
	 * when the colse button is clicked.
	 */
	public void showMessage(Context context, String message) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.msg_info);
		// 获取界面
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

	private void setnetimg(int net) {
		if (net == 2) {
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
		} else if (net == 1) {
			wifiimg.setBackgroundResource(R.drawable.home_wifi_f);
		} else {
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
		}
	}

	private String message = "";
	private String color = "";
	/**
	 * For the MESSAGE action, the text and fcolor extras are stored in fields and playHandler
	 * message 8 puts them on the scrolling text view.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.endsWith("com.drarilin.android.UPDATENET")) {
				intent.getExtras().getInt("net");
			} else if (action.endsWith("com.drarilin.android.USB")) {

			} else if (action.equals("com.drarilin.android.MESSAGE")) {
				message = intent.getStringExtra("message");
				color = intent.getStringExtra("fcolor");
				System.out.println("message" + message);
				playHandler
						.sendEmptyMessage(8);
			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarilin.android.UPDATENET");
		filter.addAction("com.drarilin.android.USB");
		filter.addAction("com.drarilin.android.MESSAGE");
		// The receiver is registered in onStart and removed in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Stops the scrolling loop of the message view when the activity is destroyed.
		messagetxt.setLoop(false);
	}

	/**
	 * Playback and notice handler. Message 1 starts a player from bundle values, 5 starts PlayTask
	 * mode 1 for doc, 2 asks for purchase and starts PlayTask mode 2, 6 and 7 restart services, 8
	 * updates the scrolling message, and 0, -1, 3 and 4 show fixed notices.
	 */
	Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 1:
				// 播放和直播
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
				// 1直播
				if (videotype.equals("1")) {
					intent = new Intent(TvListActivity.this,
							LiveplayerActivity.class);
				} else {
					intent = new Intent(TvListActivity.this,
							VodplayerActivity.class);
				}
				// servertype "0" passes playinfo as "filmid", "1" passes it as "url", and a null,
				// empty or other value passes playinfo under neither key.
				if (servertype == null || "".equals(servertype)) {
				} else if (servertype.equals("0")) {
					intent.putExtra("filmid", playinfo);
				} else if (servertype.equals("1")) {
					intent.putExtra("url", playinfo);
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
			case 5:
				if (doc != null) {

					PlayTask task = new PlayTask(TvListActivity.this,
							playHandler, app, doc);
					task.execute(1);
				}

				break;
			case 6:
				// 检测更新
				Intent intent_up = new Intent(TvListActivity.this,
						UpgradeService.class);
				// Stopping the service before starting it again makes each of these messages begin
				// a fresh start of the service.
				stopService(intent_up);
				startService(intent_up);
				break;
			case 7:
				Intent intent_m = new Intent(TvListActivity.this,
						MessageService.class);
				stopService(intent_m);
				startService(intent_m);
				break;
			case 8:
				// An empty message is replaced by a single space before it is shown. The colour is
				// applied only when it is non-null and non-empty, so otherwise the previous colour
				// remains.
				if (message != null) {
					if (message.equals("")) {
						message = " ";
					}
					messagetxt.setContent(message);
					if (color != null) {
						if (!color.equals("")) {
							messagetxt.setFontColor(color);
						}
					}
				}
				break;
			case 0:
				showMessage(TvListActivity.this, getString(R.string.novideo));
				break;
			case -1:
				showMessage(TvListActivity.this, getString(R.string.nomoney));
				break;
			case 3:
				showMessage(TvListActivity.this, getString(R.string.cant_play));
				break;
			case 4:
				showMessage(TvListActivity.this, getString(R.string.buy_failed));
				break;
			// Purchase prompt: OK closes the dialog and, when a doc is recorded, runs PlayTask in
			// mode 2 with this handler; Cancel only closes the dialog.
			case 2:// 弹框
				final AlertDialog myDialog = new AlertDialog.Builder(
						TvListActivity.this).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.msg_video_info);
				// 获取界面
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
						if (doc != null) {

							PlayTask task = new PlayTask(TvListActivity.this,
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
				break;
			}
		}
	};
}
