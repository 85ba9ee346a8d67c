/*
 * Shows the detail page for one video document passed in the launching intent: poster, credits,
 * description, a favourite toggle and an episode picker, and starts playback from it. Series
 * episodes are split into pages of 40, chosen through a row of range labels above a GridView.
 * Items whose zongyi flag is "1" get a two-row strip of inflated item views instead. Playback goes
 * through toPlay, which checks login and the document's payment state and may run a PlayTask; it
 * ends in play() posting message 1 to myHandler, which launches VodplayerActivity. Favourites are
 * kept in the SQLite tables favorite and fchannel and mirrored in the application's columnToDoc
 * lists, and the result set on back tells the caller whether a purchase changed the item.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.dorrarix.tools.UiUtil;
import com.dorrarix.videoplayer.VodplayerActivity;
import com.dorrarix.view.ScaleAnimEffect;

import java.util.ArrayList;
import java.util.List;

public class TvInfoActivity extends UMengActivity implements OnClickListener, OnFocusChangeListener {
	private final String tag = "TvInfoActivity";
	private Document doc;
	private int columnid;
	private String vodid;
	private String channelid;
	private SQLiteHelper myhelper;

	private Context context = this;
	private ImageView img_photo;
	private TextView text_title;
	private TextView text_actor;
	private TextView text_introduce;
	private TextView text_director;
	private TextView text_years;
	private TextView tv_type;
	private LinearLayout type_lay;

	/**
	 * Mirrors whether a favorite row with Filmtype "2" exists for this document's name; set by
	 * checkFavourate and flipped by the favourite button.
	 */
	private boolean isFavourate;
	private View preItemView;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private Button btn_play;
	private Button btn_favourate;
	private GridView relation_movie;

	private GridView serial_movie;
	/**
	 * Links shown by the current picker: the current 40-link page for series, or every link for
	 * variety items. The adapter and the variety focus listener both read it.
	 */
	private List<Link> num_list;
	private myAdapter adapt;

	private boolean isVariety;
	private Button btn_serials;
	private Button btn_run_serials;
	private View preRangeView;
	private String docid;
	/**
	 * Number of 40-link pages, rounded up; 95 links give 3.
	 */
	private int select_num;
	/**
	 * One-based index of the current page; the label for page n is child n-1 of
	 * select_episode_lay.
	 */
	private int select_no = 1;
	private LinearLayout select_episode_lay;
	private TextView link_num;
	/**
	 * Index of the episode to play, kept as a string that play() parses to index doc.getLinks();
	 * the play button sets "0".
	 */
	private String episode_no;
	private MyVodadapter adapter;
	/**
	 * Position of the selected grid item within the current page, or the index of the focused
	 * variety item; starts at 0.
	 */
	private int pos;
	private int nowPosition = 0;
	private View preView;
	/**
	 * Returned on back; becomes 4 once a purchase handled in myHandler marks the document paid.
	 */
	private int changeViewTemp = 0;
	/**
	 * The "position" extra, handed back unchanged on back so the caller can find the item again.
	 */
	private int gridItemTemp;
	private IptvApplication app;
	private TextView info_icon;
	private TextView tv_score;
	private String server;
	private String server_type;
	private String playinfo;
	private String videotype;
	private String httpurl;
	private String format;
	private String link;
	private String filmid;
	private MD5 md5 = new MD5();
	private RelativeLayout movie_layout;
	private RelativeLayout serial_layout;
	private RelativeLayout variety_layout;
	private TextView variety_num;
	private TextView variety_news;
	private RelativeLayout variety_select_episode_lay;
	/**
	 * Last highlighted variety number, reset to white when an item loses focus.
	 */
	private TextView preTv;
	/**
	 * Link chosen by the last click or button press; play() picks its link from episode_no, not
	 * from this field.
	 */
	Link linked;
	private String logtemp = "com.dorrarix.act.TvInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tools.isMixBox picks between two layouts; both must provide every id looked up below.
		if (Tools.isMixBox()) {
			setContentView(R.layout.vodinfomi);
		} else {
			setContentView(R.layout.vodinfo);
		}

		// The document comes from the "doc" serializable extra and is dereferenced below without a
		// null check, so the extra is required.
		doc = (Document) getIntent().getSerializableExtra("doc");
		gridItemTemp = getIntent().getIntExtra("position", 0);
		app = (IptvApplication) this.getApplicationContext();

		// The application-wide links list is replaced only when this document has more than one
		// link; with zero or one link it keeps its earlier contents.
		if (doc.getLinks() != null && doc.getLinks().size() > 1) {
			app.links.clear();
			app.links.addAll(doc.getLinks());

		}
		myhelper = new SQLiteHelper(this);

		btn_play = (Button) findViewById(R.id.btn_play);
		// Runs before the favourite button is looked up; it only sets isFavourate, and
		// getAndShowInfo checks again before picking the button background.
		checkFavourate(doc);

		btn_favourate = (Button) findViewById(R.id.btn_favourate);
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
		link_num = (TextView) findViewById(R.id.link_num);
		select_episode_lay = (LinearLayout) findViewById(R.id.select_episode_lay);
		info_icon = (TextView) findViewById(R.id.info_icon);

		variety_layout = (RelativeLayout) findViewById(R.id.variety_layout);
		variety_num = (TextView) findViewById(R.id.variety_num);
		variety_select_episode_lay = (RelativeLayout) findViewById(R.id.variety_select_episode_lay);
		variety_news = (TextView) findViewById(R.id.variety_news);

		info_icon.setText("VOD");

		serial_movie = (GridView) findViewById(R.id.serial_movie);
		// Keeps pos in step with the grid's selected item, which the delayed focus request and the
		// key handling rely on.
		serial_movie.setOnItemSelectedListener(itemSelect);
		columnid = doc.getColumnid();

		// vodid falls back to "0" when there is no usable first link; play() overwrites it from
		// the chosen link before playback.
		if (doc.getLinks() != null && doc.getLinks().size() != 0 && doc.getLinks().get(0) != null) {
			vodid = doc.getLinks().get(0).getVodid();
		} else {
			vodid = "0";
		}
		channelid = doc.getId();

		getAndShowInfo();

		if (doc.getLinks() != null && doc.getLinks().size() > 0) {
			// The focus request waits 100 ms so the grid and the variety strip have been laid out;
			// before that getChildAt can return null, which the checks below guard against. Since
			// pos is still 0 here, the first episode or variety item gets focus.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isVariety) {
						serial_movie.requestFocusFromTouch();
						serial_movie.requestFocus();
						if (serial_movie.getChildAt(pos) != null) {
							serial_movie.getChildAt(pos).findViewById(R.id.num).setSelected(true);
						}
					} else {
						if (variety_select_episode_lay.getChildAt(pos) != null) {
							variety_select_episode_lay.getChildAt(pos).requestFocus();
						}
					}

				}
			}, 100);

		}
	}

	/**
	 * Moves focus by hand between the page labels and the episode grid, which sit in separate
	 * containers. Only key-down events are intercepted; anything not handled goes to the default
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			// Up from the grid jumps to the current page label only while pos is below 20. The
			// grid child index is pos minus the first visible position, because a GridView holds
			// children only for visible items: with first visible 8 and pos 12, child 4 loses its
			// highlight.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && serial_movie.hasFocus() && pos < 20) {
				select_episode_lay.getChildAt(select_no - 1).requestFocus();
				serial_movie.getChildAt(pos - serial_movie.getFirstVisiblePosition()).findViewById(R.id.num).setSelected(false);
				return true;
			}

			else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down from the current page label enters the grid; for variety items, Down from
				// the play or favourite button goes to the item at pos.
				if (!isVariety) {
					if (select_episode_lay.getChildAt(select_no - 1) != null && select_episode_lay.getChildAt(select_no - 1).hasFocus()) {
						serial_movie.requestFocus();
						serial_movie.getChildAt(pos - serial_movie.getFirstVisiblePosition()).findViewById(R.id.num).setSelected(false);
						return true;
					}
				} else { // 综艺 向下
					if ((btn_favourate.hasFocus() || btn_play.hasFocus()) && variety_select_episode_lay.getChildAt(pos) != null) {
						variety_select_episode_lay.getChildAt(pos).requestFocus();
						return true;
					}
				}

			}

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Fills the info views from doc, sets isVariety, builds the picker through showTvEpisode, and
	 * then points the buttons' focus at it. The picker must be built first because the down-focus
	 * targets are read from its children.
	 */
	private void getAndShowInfo() {
		// A column id of 0 in the document falls back to the "columnid" extra, or to -1 without
		// one.
		if (columnid == 0) {
			columnid = getIntent().getIntExtra("columnid", -1);
		}
		if (null != doc) {
			// Only a zongyi value of exactly "1" switches to the variety strip; null or any other
			// value keeps the paged series grid.
			if (null != doc.getZongyi() && doc.getZongyi().equals("1")) {
				isVariety = true;

			}

			// The year line is hidden only when year, area and genre are all null; otherwise the
			// three are joined with two spaces.
			if (doc.getYears() == null && doc.getArea() == null && doc.getGenre() == null) {
				text_years.setVisibility(View.GONE);
			} else {
				String tempYearAg = doc.getYears() + "  " + doc.getArea() + "  " + doc.getGenre();
				text_years.setText(tempYearAg);
				text_years.setVisibility(View.VISIBLE);
			}

			// The poster path is appended to the application's server address. vod_item shows
			// while loading and on failure, and Glide caches on disk.
			Glide.with(context).load(app.serverIp + doc.getImg()).centerCrop().error(R.drawable.vod_item).placeholder(R.drawable.vod_item).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_photo);

			text_title.setText(doc.getDocName());
			text_actor.setText(doc.getActor());
			text_director.setText(doc.getDirector());
			if (doc.getType() != null) {
				tv_type.setText(doc.getType());
			} else {
				// Without a type row the description is pinned to exactly three lines.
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
			// Reads the favourite state again so the button background matches the database.
			checkFavourate(doc);
			if (isFavourate) {
				btn_favourate.setBackgroundResource(R.drawable.sr_cancel_collect_btn);
			} else {
				btn_favourate.setBackgroundResource(R.drawable.sr_collection_btn);
			}
			Log.i(tag, "getAndShowInfo");

		}

		btn_serials.setVisibility(View.GONE);
		btn_run_serials.setVisibility(View.GONE);

		showTvEpisode();

		// With links present, Left on play and Right on favourite target the button itself, so
		// focus stays put on those edges. Down from both goes to the current page label. When
		// select_episode_lay has no child at select_no-1, as when the variety strip is built
		// instead, the down targets stay unset.
		if (doc.getLinks() != null && doc.getLinks().size() > 0) {
			btn_play.setNextFocusLeftId(R.id.btn_play);

			if (select_episode_lay.getChildAt(select_no - 1) != null) {
				btn_favourate.setNextFocusDownId(select_episode_lay.getChildAt(select_no - 1).getId());
				btn_play.setNextFocusDownId(select_episode_lay.getChildAt(select_no - 1).getId());
			}

			btn_favourate.setNextFocusRightId(R.id.btn_favourate);

		}
	}

	/**
	 * Starts from the series layout with the movie and variety layouts hidden, writes the episode
	 * count, and builds either the variety strip or the page labels plus the first page. With no
	 * links it returns before writing a count.
	 */
	private void showTvEpisode() {
		movie_layout.setVisibility(View.GONE);
		serial_layout.setVisibility(View.VISIBLE);
		variety_layout.setVisibility(View.GONE);
		btn_serials.setVisibility(View.GONE);
		btn_run_serials.setVisibility(View.GONE);

		List<Link> links = doc.getLinks();
		if (null == links) {
			return;
		}

		// The count label depends on locale country: CN and TW, then JP, then the fallback.
		if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW")) {
			if (isVariety) {
				variety_num.setText("共" + links.size() + "集");
			} else {
				link_num.setText("共" + links.size() + "集");
			}
		} else if (getResources().getConfiguration().locale.getCountry().equals("JP")) {
			if (isVariety) {
				variety_num.setText("総数:" + links.size());
			} else {
				link_num.setText("総数:" + links.size());
			}

		} else {
			if (isVariety) {
				variety_num.setText("total:" + links.size());
			} else {
				link_num.setText("total:" + links.size());
			}

		}

		// addSelectView must run before addEpisodes because it creates the num_list and the
		// adapter that addEpisodes fills and notifies.
		if (null != links && links.size() > 0) {
			if (isVariety) {
				variety_layout.setVisibility(View.VISIBLE);
				serial_layout.setVisibility(View.GONE);
				addVarietyEpisodes(links);
			} else {
				addSelectView(links);
				addEpisodes(links);
			}

		}

	}

	/**
	 * Plays the link at pos, which the focus listener set from the clicked item's tag; episode_no
	 * was set to the same index there.
	 */
	OnClickListener varietyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			linked = doc.getLinks().get(pos);
			toPlay();

		}
	};
	/**
	 * Focus on a variety item records its index in pos and episode_no, colors its number, shows
	 * its small name from num_list and reveals its marker view. Losing focus turns preTv white and
	 * hides the marker.
	 */
	OnFocusChangeListener varietyFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			View view = v.findViewById(R.id.view);

			if (hasFocus) {
				pos = (Integer) v.getTag();
				episode_no = pos + "";
				TextView tv = (TextView) v.findViewById(R.id.variety_no);
				tv.setTextColor(Color.parseColor("#3493ff"));
				preTv = tv;
				variety_news.setText(num_list.get(pos).getSmallName());
				preView = v;
				view.setVisibility(View.VISIBLE);
			} else {

				preTv.setTextColor(Color.WHITE);
				view.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Builds one item per link in variety_select_episode_lay, laid out in two rows by
	 * RelativeLayout rules: even indices form the top row, and odd ones sit below their
	 * predecessor. With five links, 0 is top left, 1 is below 0, 2 is right of 0, 3 is right of 1
	 * and below 2, and 4 is right of 2. Ids are 10000 plus the index so that rules and focus
	 * targets can name neighbours.
	 */
	private void addVarietyEpisodes(List<Link> links) {
		num_list = new ArrayList<Link>();
		if (null != links && links.size() > 0) {
			for (int i = 0; i < links.size(); i++) {
				// A film name splits on ":" into period and small name only when there are exactly
				// two parts: "12:Guest" gives "12" and "Guest", while no colon or several give
				// empty strings. The results are written back into the Link objects.
				String[] str = links.get(i).getFilmname().split(":");
				String periods = "";
				String smallName = "";
				if (null != str && str.length == 2) {
					periods = str[0];
					smallName = str[1];
				}

				links.get(i).setPeriods(periods);
				links.get(i).setSmallName(smallName);

				View item = LayoutInflater.from(this).inflate(R.layout.variety_item, null);

				TextView no = (TextView) item.findViewById(R.id.variety_no);
				no.setText(periods);
				Log.d("TAG", "periods : " + periods);
				item.setFocusable(true);
				item.setId(i + 10000);
				item.setTag(i);
				RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (i == 1) {
					params.addRule(RelativeLayout.BELOW, i + 10000 - 1);
					item.setNextFocusUpId(i + 10000 - 1);

				} else if (i > 1) {
					if (i % 2 == 0) {
						params.addRule(RelativeLayout.RIGHT_OF, i + 10000 - 2);
						item.setNextFocusLeftId(i + 10000 - 2);

					} else if (i % 2 == 1) {
						params.addRule(RelativeLayout.RIGHT_OF, i + 10000 - 2);
						params.addRule(RelativeLayout.BELOW, i + 10000 - 1);
						item.setNextFocusLeftId(i + 10000 - 2);
						item.setNextFocusUpId(i + 10000 - 1);
					}
				}
				item.setLayoutParams(params);
				item.setOnFocusChangeListener(varietyFocusListener);
				item.setOnClickListener(varietyClickListener);

				variety_select_episode_lay.addView(item, i);
			}

			// Filled after every item exists; the focus listener indexes it by item tag, so it
			// holds the links in the same order as the items.
			num_list.addAll(links);

		}

	}

	/**
	 * Sets up the series grid with a fresh adapter and click handler, then adds one focusable
	 * range label per 40-link page. Focusing a label makes its page current and reloads the grid
	 * through addEpisodes.
	 */
	private void addSelectView(final List<Link> links) {
		num_list = new ArrayList<Link>();
		adapt = new myAdapter();
		serial_movie.setAdapter(adapt);
		serial_movie.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView text = ((TextView) view.findViewById(R.id.num));
				// Converts a page position to an index in all links, shadowing the field pos: on
				// page 2, position 5 gives (2-1)*40+5 = 45.
				int pos = (select_no - 1) * 40 + position;
				linked = doc.getLinks().get(pos);
				episode_no = pos + "";

				// For a title tracked in the serials table, the clicked cell's text is stored as
				// the current serial before playing. A cell with empty text does not play.
				if (isRunSerials(doc)) {
					if (null != text.getText() && !"".equals(text.getText())) {

						String serial = text.getText().toString();
						updateRunSerials(doc, serial);
						toPlay();
					}
				} else {
					if (null != text.getText() && !"".equals(text.getText())) {
						toPlay();
					}
				}
			}
		});

		int size = links.size();
		// Page count rounded up: 80 links give 2 pages, 81 give 3.
		if (size != 0) {
			if (size % 40 == 0) {
				select_num = size / 40; // 选择的分集数
			} else {
				select_num = size / 40 + 1;
			}

			for (int i = 1; i <= select_num; i++) {
				int no = i;
				TextView num = new TextView(this);
				// Each label shows the film names of the first and last link of its page, and the
				// last page ends at link size-1. With 95 links the labels span links 0-39, 40-79
				// and 80-94.
				if (no * 40 <= size) {
					num.setText(links.get((i - 1) * 40).getFilmname() + " - " + links.get(i * 40 - 1).getFilmname());
				} else {
					num.setText(links.get((i - 1) * 40).getFilmname() + " - " + links.get(size - 1).getFilmname());
				}
				num.setTextColor(Color.WHITE);
				num.setTextSize(UiUtil.sp2px(this, 20));
				num.setTag(i); // 设置tag标识
				num.setFocusable(true);
				// Every label shares the id R.id.select_first, so code that needs a particular
				// label reaches it by child index select_no-1.
				num.setId(R.id.select_first);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 80;
				lp.gravity = Gravity.CENTER_VERTICAL;
				num.setLayoutParams(lp);

				num.setSingleLine(true);

				num.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						TextView tv = (TextView) v;
						// pre_num is read before select_no changes, so it is the label of the page
						// that was current until now. That label turns white and the focused one
						// blue; then select_no takes the focused label's tag and the grid reloads.
						TextView pre_num = (TextView) select_episode_lay.getChildAt(select_no - 1);
						if (hasFocus) {

							pre_num.setTextColor(Color.WHITE);
							tv.setTextColor(Color.parseColor("#3493ff"));
							select_no = (Integer) v.getTag();
							addEpisodes(links);

							// The underline flag goes on pre_num's paint, and it is cleared from
							// pre_num's paint when a label loses focus.
							pre_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
							pre_num.getPaint().setAntiAlias(true);
						} else {

							pre_num.getPaint().setFlags(0);
							pre_num.getPaint().setAntiAlias(true);
						}
					}
				});

				select_episode_lay.addView(num, i - 1);
			}
		}
	}

	/**
	 * Copies the current page into num_list and tells the grid to redraw. Earlier pages hold links
	 * (select_no-1)*40 to select_no*40-1, and the last page runs to the end: with 95 links and
	 * select_no 3 it is subList(80, 95), 15 items. An empty list leaves num_list and the grid
	 * unchanged.
	 */
	private void addEpisodes(List<Link> links) {

		int size = links.size();
		if (size != 0) {
			num_list.clear();
			if (select_num == select_no) {

				if (size == (select_no - 1) * 40 + 1) {
					num_list.add(links.get(size - 1));
				} else {
					num_list.addAll(links.subList((select_no - 1) * 40, size));
				}
			} else {
				num_list.addAll(links.subList((select_no - 1) * 40, select_no * 40));
			}

			adapt.notifyDataSetChanged();
		}

	}

	/**
	 * Builds range labels of ten for a fixed count of 56. At i = 10, 20, 30, 40 and 50 it makes
	 * labels 1-10 through 41-50, and at i = 55 a last label from mark+1 to 56, here 51-56. Each
	 * label keeps its bounds in the tag_first and tag_second tags. The grid click handler set here
	 * only stores the clicked number as the current serial for tracked titles.
	 */
	private void showSerialsTV() {

		num_list = new ArrayList<Link>();

		adapt = new myAdapter();
		serial_movie.setAdapter(adapt);
		serial_movie.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isRunSerials(doc)) {
					TextView text = ((TextView) view.findViewById(R.id.num));
					if (null != text.getText() && !"".equals(text.getText())) {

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
		int size = 56;

		int mark = 0;
		for (int i = 0; i < size; i++) {
			if (i != 0 && i % 10 == 0) {

				TextView num = new TextView(this);

				num.setText(i - 9 + "-" + i);
				num.setTag(R.id.tag_first, i - 9); // 设置tag标识
				num.setTag(R.id.tag_second, i);
				num.setTextColor(Color.GRAY);
				num.setTextSize(30);
				num.setFocusable(true);
				num.setGravity(Gravity.CENTER_HORIZONTAL);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, LayoutParams.MATCH_PARENT);
				lp.leftMargin = 40;
				num.setPadding(0, 12, 0, 0);
				lp.gravity = Gravity.CENTER_VERTICAL;
				num.setLayoutParams(lp);

				num.setSingleLine(true);

				num.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// preRangeView is the last highlighted range label. It is reset to gray before
							// the new one is highlighted.
							if (preRangeView != null && preRangeView != v) {
								preRangeView.setBackgroundResource(0);
								((TextView) preRangeView).setTextColor(Color.GRAY);

							}

							v.setBackgroundResource(R.drawable.serials_num);
							((TextView) v).setTextColor(Color.WHITE);
							// The tags hold boxed ints; toString and parseInt turn them back into
							// the start and end of the range.
							int start = Integer.parseInt(v.getTag(R.id.tag_first).toString());
							int end = Integer.parseInt(v.getTag(R.id.tag_second).toString());

							num_list.clear();
							LogTools.i("start=" + start + "@@@@end===" + end);
							for (int i = start; i <= end; i++) {

							}
							adapt.notifyDataSetChanged();
							preRangeView = v;
						}
					}
				});

				mark = i;
			}
			if (i == 55 && i % 10 != 0) {

				TextView num = new TextView(this);

				num.setText((mark + 1) + "-" + size);
				num.setTag(R.id.tag_first, mark + 1); // 设置tag标识
				num.setTag(R.id.tag_second, size);
				num.setTextColor(Color.GRAY);
				num.setTextSize(30);
				num.setSingleLine(true);
				num.setFocusable(true);
				num.setGravity(Gravity.CENTER_HORIZONTAL);
				num.setPadding(0, 12, 0, 0);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, LayoutParams.MATCH_PARENT);
				lp.leftMargin = 40;
				lp.gravity = Gravity.CENTER_VERTICAL;
				num.setLayoutParams(lp);

				num.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (preRangeView != null && preRangeView != v) {
								preRangeView.setBackgroundResource(0);
								((TextView) preRangeView).setTextColor(Color.GRAY);

							}

							v.setBackgroundResource(R.drawable.serials_num);
							((TextView) v).setTextColor(Color.WHITE);
							int start = Integer.parseInt(v.getTag(R.id.tag_first).toString());
							int end = Integer.parseInt(v.getTag(R.id.tag_second).toString());

							num_list.clear();
							for (int i = start; i <= end; i++) {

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
	 * Serves num_list to the grid, one cell per link showing its film name. The list is read at
	 * draw time, so any change to it must be followed by notifyDataSetChanged.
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
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(app, R.layout.serial_item, null);
				vh.num = (TextView) convertView.findViewById(R.id.num);

				// On Tools.isMixBox devices the number gets 20sp text and a height from
				// Tools.px2dip(context, 45, 1), applied only when a cell is first inflated. The
				// cast requires num's parent in serial_item to be a LinearLayout.
				if (Tools.isMixBox()) {
					vh.num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					int h = Tools.px2dip(context, 45, 1);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.num.getLayoutParams();
					lp.height = h;
					vh.num.setLayoutParams(lp);
				}

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.num.setText(num_list.get(position).getFilmname());

			return convertView;
		}

		class ViewHolder {

			TextView num;
		}
	}

	/**
	 * Writes the given label into CurrentSerial for every serials row named like the document;
	 * with no such row nothing changes.
	 */
	protected void updateRunSerials(Document doc, String currentSerial) {

		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "UPDATE serials SET  CurrentSerial=? WHERE Name =?";
		String[] ss = new String[] { currentSerial, docname };
		db.execSQL(sql, ss);
		LogTools.i("updateRunSerials success");

		db.close();

	}

	/**
	 * True when the serials table holds at least one row with the document's name.
	 */
	protected boolean isRunSerials(Document doc) {

		boolean b = false;
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "SELECT * FROM serials WHERE Name=? ";
		String[] args = new String[] { docname };
		Cursor c = db.rawQuery(sql, args);
		if (c.getCount() == 0) {

			c.close();
			db.close();
		} else {

			c.close();
			db.close();

			b = true;
		}
		return b;

	}

	/**
	 * Handles the play, favourite and run-serials buttons. Before the switch, linked is reset to
	 * the first link whenever links exist.
	 */
	@Override
	public void onClick(View v) {

		if (null != doc.getLinks() && doc.getLinks().size() > 0) {
			linked = doc.getLinks().get(0);
		}
		switch (v.getId()) {
		case R.id.btn_play:

			// Play starts from episode index 0; with no links it shows the noLink message instead.
			episode_no = "0";
			if (null != doc.getLinks() && doc.getLinks().size() > 0) {
				toPlay();
			} else {
				ToastTools.show(this, getResources().getString(R.string.noLink));
			}

			break;

		case R.id.btn_favourate:
			// The background is swapped first, then the rows are removed or written and the flag
			// is flipped.
			if (isFavourate) {
				btn_favourate.setBackgroundResource(R.drawable.sr_collection_btn);
				deleteFavourate(doc);
				isFavourate = false;
				showToast(getResources().getString(R.string.collect_cancle));
			} else {
				btn_favourate.setBackgroundResource(R.drawable.sr_cancel_collect_btn);
				insertAndUpdateData(doc);
				isFavourate = true;
				showToast(getResources().getString(R.string.collect_success));
			}

			break;

		case R.id.btn_run_serials:

			insertRunSerials(doc);
			break;

		}

	}

	/**
	 * Runs before playback. Without user info it opens the login screen with
	 * IptvConstant.LOGIN_TYPE set to 1. Otherwise the document state decides: "0" and "1" play at
	 * once, while "2" checks the ticket count, sending message 2 when it is 0 and offering to
	 * spend a ticket when it is positive. Any other state shows a failure dialog, a negative
	 * ticket count does nothing, and non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void toPlay() {

		if (app.userinfo == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			IptvConstant.LOGIN_TYPE = 1;
			startActivity(intent);
			ToastTools.show(this, getResources().getString(R.string.no_userInfo));

		} else {
			Log.i("iptv", "视频付费状态  " + doc.getState() + " *** 用户剩余观影卷： " + app.userinfo.getMovies());
			int temp1 = Integer.parseInt(doc.getState());
			switch (temp1) {
			case 0: // 免费
				play();
				break;
			case 1: // 已付费
				play();
				break;
			case 2: // 可付费

				int inttemp = Integer.parseInt(app.userinfo.getMovies());
				if (inttemp == 0) {
					myHandler.sendEmptyMessage(2);
				} else if (inttemp > 0) {
					AlertDialog myDialog = new AlertDialog.Builder(context).create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.msg_video_info);
					View dialog = myDialog.getWindow().getDecorView();
					Button ok = (Button) dialog.findViewById(R.id.msgok);
					Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
					Button BuyPackage = (Button) dialog.findViewById(R.id.BuyPackage);
					BuyPackage.setVisibility(View.GONE);
					TextView title_msg = (TextView) dialog.findViewById(R.id.title_msg);
					StringBuffer temp = new StringBuffer();

					temp.append(context.getResources().getString(R.string.surplusCinemaTicket));
					temp.append(String.valueOf(app.userinfo.getMovies()));
					temp.append(context.getResources().getString(R.string.surplusCinemaTicket2));
					String time = app.userinfo.getPlaytimes();
					if ((time == null) || time.equals("")) {
						time = "0";
					}
					// An empty or null play time is shown as "0".
					temp.append("(" + getResources().getString(R.string.watch_time) + time + getResources().getString(R.string.hour) + ")");
					Log.i("iptv", "temp  " + temp);
					title_msg.setText(temp);
					TextView title_price = (TextView) dialog.findViewById(R.id.title_money);
					title_price.setVisibility(View.GONE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancel.getLayoutParams();
					params.leftMargin = 40;
					cancel.setLayoutParams(params);

					// Confirming runs a PlayTask with argument 2 for the current column, channel
					// and vod, and passes it myHandler, whose cases 5 and 7 update balance or
					// tickets and then play.
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							myDialog.cancel();
							Log.i("iptv", "columnid " + columnid + " channelid  " + channelid + " vodid " + vodid);
							PlayTask task = new PlayTask(context, myHandler, app, columnid, channelid, vodid, server, videotype, server_type, "/" + columnid, format);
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
				break;
			default:
				new AlertDialog.Builder(this).setTitle(context.getString(R.string.fail)).setMessage(context.getString(R.string.Servfail)) // 失败
						.setPositiveButton(context.getString(R.string.ok), null).show();
				break;
			}

		}
	}

	/**
	 * Reads Columnid and Channelid from the favorite row with this name and Filmtype "2" and
	 * deletes the fchannel rows keyed "Columnid/Channelid", the key insertAndUpdateData writes. It
	 * then deletes the favorite rows and drops the first document with the same name from the
	 * "local_video" list.
	 */
	private void deleteFavourate(Document doc) {

		String docname = doc.getDocName();

		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql1 = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args1 = new String[] { doc.getDocName(), "2" };
		Cursor c = db.rawQuery(sql1, args1);
		if (c.getCount() != 0) {
			c.moveToFirst();
		}
		String id = c.getString(c.getColumnIndex("Columnid")) + "/" + c.getString(c.getColumnIndex("Channelid"));

		db.delete("fchannel", "FavoriteId=?", new String[] { id });
		String sql = "select * from fchannel where FavoriteId=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		Log.i("www", this.getClass().toString() + "..........cursor.getcount():" + cursor.getCount());
		String[] args = new String[] { docname, "2" };
		db.delete("favorite", "Name=? and Filmtype=?", args);
		db.close();

		List<Document> doclist = app.columnToDoc.get("local_video");
		if (null != doclist) {

			for (int i = 0; i < doclist.size(); i++) {

				if (doc.getDocName().equals(doclist.get(i).getDocName())) {
					// Returning right after the removal stops the loop before it runs on with
					// shifted indices; later documents with the same name stay.
					doclist.remove(i);
					return;
				}
			}

		}

	}

	/**
	 * Looks up a favorite row by name with Filmtype "0". When none is found, it inserts a row with
	 * Filmtype "2" and CurrentSerial "0" and appends the document to the "run_serial" list,
	 * creating the list if absent. It then runs the same lookup again; if a row is found, it
	 * inserts one fchannel row for the first link, keyed by that row's first column. That step
	 * reads doc.getLinks().get(0), so it needs at least one link.
	 */
	private void insertRunSerials(Document doc) {
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args = new String[] { docname, "0" };
		Cursor c = db.rawQuery(sql, args);

		if (c.getCount() == 0) {

			ContentValues values = new ContentValues();
			values.put("Name", docname);
			values.put("Picurl", doc.getImg());
			values.put("Filmtype", "2");
			values.put("ServerInfo", doc.getServer());
			values.put("State", doc.getState());
			values.put("Columnid", columnid);
			values.put("Channelid", doc.getId());
			values.put("Price", doc.getPrice());
			values.put("CurrentSerial", "0");

			db.insert("favorite", "id", values);
			LogTools.i("insert success");
			List doclist = app.columnToDoc.get("run_serial");
			if (null == doclist) {
				doclist = new ArrayList();
				app.columnToDoc.put("run_serial", doclist);

			}
			doclist.add(doc);

		}

		Cursor c2 = db.rawQuery(sql, args);
		if (c2.getCount() != 0) {
			c2.moveToFirst();

			ContentValues values2 = new ContentValues();
			values2.put("FavoriteId", c2.getInt(0));
			values2.put("ServerType", doc.getLinks().get(0).getServertype());
			values2.put("FilmName", doc.getLinks().get(0).getFilmname());
			values2.put("FilmId", doc.getLinks().get(0).getFilmid());
			values2.put("VodId", doc.getLinks().get(0).getVodid());
			values2.put("Format", doc.getLinks().get(0).getFormat());

			values2.put("FilmType", doc.getLinks().get(0).getType());
			db.insert("fchannel", "ID", values2);

		}

		c.close();
		db.close();

	}

	/**
	 * 一级页面收藏影片收藏标志更新0---1
	 */
	void modifyTheFavourateMovie(Document doc) {

		// Sets State to 1 on this title's favorite rows with Filmtype 2; called from myHandler
		// after a purchase.
		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "update favorite set State = 1 WHERE Name=? and Filmtype=2";
		db.execSQL(sql, new Object[] { docname });

	}

	/**
	 * Runs the same query as checkFavourate but returns the result instead of storing it in
	 * isFavourate.
	 */
	public boolean ifTheMovieIsFavourate(Document doc) {

		boolean b = false;
		String docname = doc.getDocName();

		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args = new String[] { docname, "2" };
		Cursor c = db.rawQuery(sql, args);
		if (c.getCount() == 0) {
			b = false;
			LogTools.i("没有收藏过false");
		} else {
			b = true;
		}
		return b;

	}

	/**
	 * Inserts one favorite row with Filmtype "2" and the detail columns, then one fchannel row per
	 * link under the key columnid + "/" + id; columnid 12 and id "345" give "12/345". Existing
	 * fchannel rows under that key are deleted before the new ones are written. The document is
	 * then appended to "local_video", creating the list if needed.
	 */
	public void insertAndUpdateData(Document doc) {

		String docname = doc.getDocName();
		SQLiteDatabase db = myhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Name", docname);
		values.put("Picurl", doc.getImg());
		values.put("Filmtype", "2");
		values.put("ServerInfo", doc.getServer());
		values.put("State", doc.getState());
		values.put("Columnid", columnid);
		LogTools.i("columnid==" + columnid);
		values.put("Channelid", doc.getId());
		values.put("Price", doc.getPrice());
		// extra info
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

		String strid = columnid + "/" + doc.getId();

		String sql = "select * from fchannel where FavoriteId=?";
		Cursor cursor1 = db.rawQuery(sql, new String[] { strid });
		if (cursor1.getCount() > 0) {
			db.delete("fchannel", "FavoriteId=?", new String[] { strid });
		}
		values.clear();

		List<Link> linklist = doc.getLinks();
		if (null != linklist && !linklist.isEmpty()) {
			for (int i = 0; i < linklist.size(); i++) {
				String httpurl = linklist.get(i).getHttpurl();
				// FilmId holds the link's HTTP URL when it is non-empty, and otherwise its film
				// id.
				if (null != httpurl && !httpurl.equals("")) {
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
				// values is cleared after each insert so that no column carries over to the next
				// link.
				values.clear();
			}
		}

		List<Document> doclist = app.columnToDoc.get("local_video");
		if (null == doclist) {
			doclist = new ArrayList<Document>();
			app.columnToDoc.put("local_video", doclist);

		}
		doclist.add(doc);
		db.close();
	}

	/**
	 * Shared focus listener for all four buttons, but only the two serial buttons react: white
	 * when focused, black otherwise. Focusing btn_serials also reveals the series layout, while
	 * play and favourite fall through the switch.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		Log.i(tag, "hasFocus=" + hasFocus + "vvvv=" + v.getId());
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.btn_serials:
				TextView btn_serials = (TextView) v;
				btn_serials.setTextColor(Color.WHITE);

				if (serial_layout.getVisibility() == View.GONE || serial_layout.getVisibility() == View.INVISIBLE) {
					serial_layout.setVisibility(View.VISIBLE);
				}

				break;

			case R.id.btn_run_serials:
				TextView btn_run_serials = (TextView) v;
				btn_run_serials.setTextColor(Color.WHITE);

				break;

			}

		} else {
			switch (v.getId()) {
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
	 * Sets isFavourate from whether any favorite row with this name and Filmtype "2" exists.
	 */
	private void checkFavourate(Document doc) {
		String docname = doc.getDocName();

		SQLiteDatabase db = myhelper.getWritableDatabase();
		String sql = "SELECT * FROM favorite WHERE Name=? and Filmtype=?";
		String[] args = new String[] { docname, "2" };
		Cursor c = db.rawQuery(sql, args);
		if (c.getCount() == 0) {
			isFavourate = false;
		} else {
			isFavourate = true;
		}
	}

	/**
	 * Returns result code 4 with the original grid position and changeViewTemp, which is 4 after a
	 * purchase and 0 otherwise, so the caller can refresh that item. The database helper is closed
	 * before the activity finishes.
	 */
	@Override
	public void onBackPressed() {

		Log.i("iptv", logtemp + " 调用返回键 设置数据 ");
		Intent myIntent = new Intent();
		myIntent.putExtra("gridItemTemp", gridItemTemp);
		myIntent.putExtra("changeViewTemp", changeViewTemp);
		setResult(4, myIntent);

		myhelper.close();
		super.onBackPressed();
	}

	/**
	 * Created with the activity on the main thread, so it runs on that thread's looper and its
	 * cases may touch views.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			msg.getData();
			switch (msg.what) {
			// 直接播放
			case 1:

				Log.i("iptv", logtemp + " 测试播放 ");

				Intent intent = new Intent(TvInfoActivity.this, VodplayerActivity.class);

				// Picks the play source by server_type: "0" passes the film id and "1" the HTTP
				// URL. "2" passes playinfo, and when link is set, the MD5 of link goes in as a
				// LINK= segment before the last path part, turning "a/b/c" into
				// "a/b/LINK=<hash>/c". An empty or other server_type adds no source.
				if (server_type != null && !"".equals(server_type)) {
					if (server_type.equals("0")) {
						intent.putExtra("filmid", filmid);
					} else if (server_type.equals("1")) {
						intent.putExtra("url", httpurl); // Http播放地址
					} else if (server_type.equals("2")) {

						if (link != null && !"".equals(link)) {
							link = md5.getMD5(link);
							String url1 = playinfo.substring(0, playinfo.lastIndexOf("/"));
							String url2 = playinfo.substring(playinfo.lastIndexOf("/"));
							String tmpurl = url1 + "/LINK=" + link + url2;
							intent.putExtra("url", tmpurl);

						} else {
							intent.putExtra("url", playinfo);
						}
					}
				}

				intent.putExtra("server", server);
				intent.putExtra("format", format);
				intent.putExtra("doc", doc);
				intent.putExtra("playtype", server_type);
				
				// docid was set from doc.getId() in play() and is parsed here, so a non-numeric id
				// throws NumberFormatException.
				int did = Integer.parseInt(docid);
				intent.putExtra("docid", did);

				intent.putExtra("vodid", vodid);
				intent.putExtra("columnid", columnid);
				intent.putExtra("episode_no", episode_no);

				intent.putExtra("doc", doc);
				startActivity(intent);

				break;

			case 2:

				// Shows balance and price with three choices: OK runs a PlayTask with argument 2,
				// Cancel closes the dialog, and BuyPackage opens the user centre with initshow
				// "3".
				final AlertDialog myDialog = new AlertDialog.Builder(context).create();
				myDialog.show();
				if (Tools.isMixBox()) {
					myDialog.getWindow().setContentView(R.layout.msg_video_info_mi);
				} else {
					myDialog.getWindow().setContentView(R.layout.msg_video_info);
				}

				View dialog = myDialog.getWindow().getDecorView();
				Button ok = (Button) dialog.findViewById(R.id.msgok);
				Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
				Button BuyPackage = (Button) dialog.findViewById(R.id.BuyPackage);
				TextView title_msg = (TextView) dialog.findViewById(R.id.title_msg);

				title_msg.setText(context.getResources().getString(R.string.surplusBalance) + app.userinfo.getBalance() + "," + context.getResources().getString(R.string.nobuy));
				TextView title_price = (TextView) dialog.findViewById(R.id.title_money);
				title_price.setText(context.getString(R.string.cost) + doc.getPrice()); // 收费

				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						myDialog.cancel();
						Log.i("iptv", "columnid " + columnid + " channelid  " + channelid + " vodid " + vodid);
						PlayTask task = new PlayTask(context, myHandler, app, columnid, channelid, vodid, server, videotype, server_type, "/" + columnid, format);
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
						Intent intent = new Intent(TvInfoActivity.this, UserCenterActivity.class);
						intent.putExtra("initshow", "3");
						startActivity(intent);
					}
				});
				break;

			case 5:

				// Subtracts the price from the balance as doubles: balance "10.0" and price "2.5"
				// store "7.5". A document in state "2" is then marked "1", along with its copy in
				// the "/"+columnid list matched by id, and changeViewTemp becomes 4 for the
				// caller.
				Log.i("iptv", logtemp + "5 " + "用户余额: " + app.userinfo.getBalance() + " 视频价格: " + doc.getPrice());
				Double tempBalance = Double.parseDouble(app.userinfo.getBalance());
				Double tempPrice = Double.parseDouble(doc.getPrice());
				app.userinfo.setBalance(String.valueOf(tempBalance - tempPrice));
				if (doc.getState().equals("2")) {
					columnid = doc.getColumnid();
					vodid = doc.getLinks().get(0).getVodid();
					channelid = doc.getId();
					doc.setState("1");
					int temp = 0;

					// Without a columnToDoc map the case stops here, before the favourite updates
					// and before play().
					if (app.columnToDoc == null) {
						break;
					}

					if (app.columnToDoc.get("/" + columnid) != null) {
						for (int i = 0; i < app.columnToDoc.get("/" + columnid).size(); i++) {
							Log.i("iptv", logtemp + "@@ " + app.columnToDoc.get("/" + columnid).get(i).getId() + "  " + channelid);
							if (app.columnToDoc.get("/" + columnid).get(i).getId().equals(channelid)) {
								temp = i;
								break;
							}
						}
						app.columnToDoc.get("/" + columnid).get(temp).setState("1");
					}
					changeViewTemp = 4; // Vod列表页面中改变数据
				}
				// 视频收藏状态更新 0--1 更新本地和数据库中的state
				if (ifTheMovieIsFavourate(doc)) {
					modifyTheFavourateMovie(doc);
				}

				List<Document> doclist = app.columnToDoc.get("local_video");
				if ((doclist != null) && !doclist.isEmpty()) {
					int size = doclist.size();
					for (int i = 0; i < size; i++) {
						if (doclist.get(i).getDocName().equals(doc.getDocName())) {
							doclist.get(i).setState("1");
						}

					}
				}

				play();
				break;
			// 用户余额不足
			case -1:

				// Cases -1, 4, 8, 0 and 3 only show a message in a one-button dialog.
				AlertDialogShowMessage(TvInfoActivity.this, null, context.getString(R.string.nomoney));

				break;

			// 观影卷购买失败
			case 4:

				AlertDialogShowMessage(TvInfoActivity.this, null, context.getString(R.string.buy_failed));
				break;

			case 6:

				// Builds a purchase dialog from the first link's vod id, format and server type;
				// OK runs a PlayTask with argument 2 using those values.
				String f_channelid = doc.getId();
				String f_vodid = doc.getLinks().get(0).getVodid();
				String f_serverinfo = doc.getServer();
				String f_videotype = doc.getLinks().get(0).getFormat();
				String f_price = doc.getPrice();
				String f_server_type = doc.getLinks().get(0).getServertype();

				final AlertDialog f_myDialog = new AlertDialog.Builder(context).create();
				f_myDialog.show();
				f_myDialog.getWindow().setContentView(R.layout.msg_video_info);
				View f_dialog = f_myDialog.getWindow().getDecorView();
				Button f_ok = (Button) f_myDialog.findViewById(R.id.msgok);
				Button f_cancel = (Button) f_myDialog.findViewById(R.id.msgcancel);
				TextView f_title_msg = (TextView) f_dialog.findViewById(R.id.title_msg);
				f_title_msg.setText(R.string.nobuy);
				TextView f_title_price = (TextView) f_dialog.findViewById(R.id.title_money);
				f_title_price.setText(context.getString(R.string.cost) + f_price);

				f_ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						f_myDialog.cancel();
						PlayTask task = new PlayTask(context, myHandler, app, columnid, f_channelid, f_vodid, f_serverinfo, f_videotype, f_server_type, "/" + columnid, format);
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

			case 7:

				// Spends one ticket, then makes the same state and favourite updates as case 5 and
				// plays.
				app.userinfo.setMovies(String.valueOf(Integer.parseInt(app.userinfo.getMovies()) - 1));

				if (doc.getState().equals("2")) {
					columnid = doc.getColumnid();
					vodid = doc.getLinks().get(0).getVodid();
					channelid = doc.getId();

					int temp = 0;
					if (app.columnToDoc.get("/" + columnid) != null) {
						for (int i = 0; i < app.columnToDoc.get("/" + columnid).size(); i++) {
							Log.i("iptv", logtemp + "@@ " + app.columnToDoc.get("/" + columnid).get(i).getId() + "  " + channelid);
							if (app.columnToDoc.get("/" + columnid).get(i).getId().equals(channelid)) {
								temp = i;
								break;
							}
						}

						app.columnToDoc.get("/" + columnid).get(temp).setState("1");
					}
					changeViewTemp = 4; // Vod列表页面中改变数据
					doc.setState("1");

				}
				Log.i("iptv", "视频状态 " + "后面" + doc.getState());
				if (ifTheMovieIsFavourate(doc)) {
					modifyTheFavourateMovie(doc);
				}

				List<Document> doclist1 = app.columnToDoc.get("local_video");
				if ((doclist1 != null) && !doclist1.isEmpty()) {

					int size = doclist1.size();
					for (int i = 0; i < size; i++) {

						if (doclist1.get(i).getDocName().equals(doc.getDocName())) {
							doclist1.get(i).setState("1");
						}

					}
				}

				play();
				break;
			case 8:

				AlertDialogShowMessage(TvInfoActivity.this, null, context.getString(R.string.use_fail));
				break;

			case 0:
				// 无可用源

				AlertDialogShowMessage(TvInfoActivity.this, null, context.getString(R.string.novideo));
				break;
			case 3:

				AlertDialogShowMessage(TvInfoActivity.this, null, context.getString(R.string.cant_play));
				break;
			}
		}
	};

	/**
	 * Loads the chosen link's fields into the activity fields that message 1 reads, then posts
	 * that message. episode_no must parse to an index within doc.getLinks(): the play button
	 * passes "0", a grid click its absolute index and a variety item its position.
	 */
	private void play() {

		int episode_no = Integer.parseInt(this.episode_no);

		channelid = doc.getId();

		if (linked != null) {

			linked.getVodid();
		}

		server = doc.getServer();
		videotype = doc.getLinks().get(episode_no).getType();
		server_type = doc.getLinks().get(episode_no).getServertype();
		filmid = doc.getLinks().get(episode_no).getFilmid();
		httpurl = doc.getLinks().get(episode_no).getHttpurl();
		format = doc.getLinks().get(episode_no).getFormat();
		columnid = doc.getColumnid();
		docid = doc.getId();
		vodid = doc.getLinks().get(episode_no).getVodid();

		myHandler.sendEmptyMessage(1);
	}


	public void showToast(String text) {
		ToastTools.show(context, text);
	}

	/**
	 * Shows a one-button message dialog. The layout is set after show(), which replaces the
	 * default AlertDialog content; price, Cancel and BuyPackage are hidden, so only OK remains,
	 * and it closes the dialog.
	 */
	public void AlertDialogShowMessage(Context context, String title, String message) {

		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		myDialog.show();
		if (Tools.isMixBox()) {
			myDialog.getWindow().setContentView(R.layout.msg_video_info_mi);
		} else {
			myDialog.getWindow().setContentView(R.layout.msg_video_info);
		}
		View dialog = myDialog.getWindow().getDecorView();
		Button ok = (Button) dialog.findViewById(R.id.msgok);
		Button cancel = (Button) dialog.findViewById(R.id.msgcancel);
		Button BuyPackage = (Button) dialog.findViewById(R.id.BuyPackage);
		TextView title_msg = (TextView) dialog.findViewById(R.id.title_msg);

		TextView title_price = (TextView) dialog.findViewById(R.id.title_money);
		title_msg.setText(message);
		title_price.setVisibility(View.GONE);

		cancel.setVisibility(View.GONE);
		BuyPackage.setVisibility(View.GONE);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				myDialog.cancel();
			}
		});
	}

	/**
	 * Records the grid's selected position in pos; clearing the selection changes nothing.
	 */
	private AdapterView.OnItemSelectedListener itemSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			pos = position;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
}
