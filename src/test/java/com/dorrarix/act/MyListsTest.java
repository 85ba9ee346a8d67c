/*
 * Tests the favourites, history, second-history and followed-series screens at 1280x720 landscape.
 * It fills the app's SQLite tables directly, then drives each screen through its own listener
 * methods. Documents are fetched from the test portal and parsed with the app's reader, then
 * written with each link stored in fchannel under a columnid/id key. Helpers click or long-press a
 * grid cell and confirm dialogs, idling the main looper between steps so that posted work has run
 * before the next assertion. Grids page when left or right is pressed with an edge cell selected.
 */
package com.dorrarix.act;

import static com.dorrarix.Players.rows;
import static com.dorrarix.act.VodTest.dialogClick;
import static com.dorrarix.act.VodTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.data.SaxPersonService;
import com.dorrarix.entity.Link;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.videoplayer.LiveplayerActivity;

import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** Favourites, history and followed series from the app's database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MyListsTest {
	private PortalServer portal;
	private IptvApplication app;

	@Before
	public void setUp() throws Exception {
		portal = Loop.portal();
		app = Players.startUp(portal);
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	/**
	 * Fetches a portal column as the user alice and parses it with the app's own reader. The same
	 * column path goes to both the URL and the parser.
	 */
	private List<Document> docs(String column) throws Exception {
		return SaxPersonService.readdocXML(new URL(portal.baseUrl() + column + "?username=alice&key=k").openStream(), column);
	}

	/** Rows as the players and details write them: the document under its Filmtype, its links keyed "columnid/id". */
	private void add(String table, String type, List<Document> docs) {
		SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
		for (Document d : docs) {
			ContentValues v = new ContentValues();
			v.put("Name", d.getDocName());
			v.put("Filmtype", type);
			v.put("ServerInfo", d.getServer());
			v.put("State", d.getState());
			v.put("Columnid", d.getColumnid());
			v.put("Channelid", d.getId());
			v.put("children", d.getChildren());
			// ID is passed as the nullColumnHack, which SQLite uses only when the values are
			// empty.
			db.insert(table, "ID", v);
			for (Link l : d.getLinks()) {
				// The same ContentValues is reused for the link rows, so it is cleared first or
				// the document's columns would go into fchannel too.
				v.clear();
				// This key ties each link row to its document; a document with no links writes
				// only its own row.
				v.put("FavoriteId", d.getColumnid() + "/" + d.getId());
				v.put("FilmId", l.getFilmid());
				v.put("ServerType", l.getServertype());
				v.put("VodId", l.getVodid());
				v.put("FilmType", l.getType());
				v.put("Format", l.getFormat());
				db.insert("fchannel", "ID", v);
			}
		}
		db.close();
	}

	private static <T extends Activity> T open(Class<T> kind) {
		// Starts the screen from an explicit component name with no extras.
		return Robolectric.buildActivity(kind, new Intent().setClassName("com.dorrarix.act", kind.getName())).setup().get();
	}

	private static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	private static String name(GridView g, int i) {
		return ((Document) g.getAdapter().getItem(i)).getDocName();
	}

	/**
	 * Calls the activity's own item-click listener with a null view, idles, and returns the next
	 * started intent. The result is null when the click started nothing, as with the child lock.
	 */
	private static Intent click(Activity a, GridView g, int i) {
		((AdapterView.OnItemClickListener) a).onItemClick(g, null, i, i);
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Long-presses item i and confirms the delete. */
	private static void delete(Activity a, GridView g, int i) {
		((AdapterView.OnItemLongClickListener) a).onItemLongClick(g, null, i, i);
		// The long press raises a confirmation dialog; idling lets it show before its sure button
		// is clicked.
		idle();
		dialogClick(R.id.buy_msg_sure);
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void favouritesPageOpenPlayBuyAndDelete() throws Exception {
		MyFavourateActivity none = open(MyFavourateActivity.class);
		assertEquals(View.VISIBLE, shown(none, R.id.fav_empty));

		// Column 11 gains 17 channels on top of its 2. Live favourites come to 20 (19 from /11 and
		// one from /12), and vod favourites to 15 (all of /22 and one document from /21).
		portal.addChannels("11", 17);
		add("favorite", "1", docs("/11"));
		add("favorite", "1", docs("/12").subList(0, 1));
		add("favorite", "0", docs("/22"));
		add("favorite", "0", docs("/21").subList(2, 3));
		portal.setBalance("alice", 5);
		MyFavourateActivity a = open(MyFavourateActivity.class);
		GridView vod = grid(a, R.id.localgrid_vod);
		assertEquals(View.GONE, shown(a, R.id.fav_empty));
		// Page one holds 12 of the 15 vod favourites. With cell 5 selected, right is consumed and
		// turns to page two, which holds the other 3.
		assertEquals(12, vod.getAdapter().getCount());
		a.onItemSelected(vod, null, 5, 5);
		assertTrue(a.onKey(vod, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		assertEquals(3, vod.getAdapter().getCount());
		assertEquals(VodInfoActivity.class.getName(), click(a, vod, 0).getComponent().getClassName());

		// Night Film is behind the child lock
		assertNull(click(a, vod, 2));
		// The lock dialog's view is the code field. After the positive button, the locked film
		// starts with its Document as the doc extra.
		AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(lock).getView()).setText("1234");
		lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Night Film", ((Document) shadowOf(a).getNextStartedActivity().getSerializableExtra("doc")).getDocName());

		delete(a, vod, 2);
		assertEquals(0, rows("SELECT * FROM favorite WHERE Name=?", "Night Film"));
		assertEquals(2, vod.getAdapter().getCount());

		// Focusing the live tab swaps in the live grid, whose first page shows 18 of the 20 live
		// favourites.
		a.findViewById(R.id.btn_live).requestFocus();
		idle();
		GridView live = grid(a, R.id.localgrid_live);
		assertEquals(18, live.getAdapter().getCount());
		// World News is the second /11 channel. Its player intent carries the name and sets
		// isCollectOrHistory.
		Intent play = click(a, live, 1);
		assertEquals(LiveplayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("World News", play.getStringExtra("videoname"));
		assertTrue(play.getBooleanExtra("isCollectOrHistory", false));

		// Cell 17 plus right turns to page two: index 18, the last /11 channel, then Sports One
		// from /12. Clicking it raises a dialog, and once its ok is clicked the player starts with
		// docid 103.
		a.onItemSelected(live, null, 17, 17);
		a.onKey(live, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("Sports One", name(live, 1));
		click(a, live, 1);
		dialogClick(R.id.msgok);
		Loop.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(103, shadowOf(a).getNextStartedActivity().getIntExtra("docid", 0));
	}

	@Test
	public void liveFavouritesOfTheGridAndThePlayerPlay() throws Exception {
		// World News (column 11) favourited in the grid the home screen's live tile opens
		String[] urls = { "/11", "/12" };
		// The grid gets both column URLs and loads later, so the test waits for all 5 channels
		// before long-pressing cell 1.
		LiveActivity l = Robolectric.buildActivity(LiveActivity.class, new Intent(app, LiveActivity.class).putExtra("url", urls)).setup().get();
		GridView g = grid(l, R.id.gridview);
		Loop.until(() -> g.getAdapter().getCount() == 5);
		l.onItemLongClick(g, g.getAdapter().getView(1, null, g), 1, 1);
		// Sports Two (column 12) favourited in the player the home screen starts (column 0), City News playing
		LiveplayerActivity p = Robolectric.buildActivity(LiveplayerActivity.class).setup().get();
		// channellist is private and read by reflection. Waiting until ch101 plays lets the player
		// finish starting before row 3 is long-pressed.
		ListView channels = ReflectionHelpers.getField(p, "channellist");
		Loop.ticking(() -> Players.playing(Players.ENGINE + "ch101.ts"));
		p.onItemLongClick(channels, channels.getAdapter().getView(3, null, channels), 3, 3);

		MyFavourateActivity a = open(MyFavourateActivity.class);
		tab(a, R.id.btn_live);
		// Each favourite's intent goes to a new player, which must play that favourite's stream:
		// cell 0 gives ch102 and cell 1 gives ch104, in the order they were added.
		Robolectric.buildActivity(LiveplayerActivity.class, click(a, grid(a, R.id.localgrid_live), 0)).setup();
		Loop.ticking(() -> Players.playing(Players.ENGINE + "ch102.ts"));
		Robolectric.buildActivity(LiveplayerActivity.class, click(a, grid(a, R.id.localgrid_live), 1)).setup();
		Loop.ticking(() -> Players.playing(Players.ENGINE + "ch104.ts"));
	}

	@Test
	public void favouriteTabsStandAsTheRemoteMovesThem() throws Exception {
		// Keys move focus only outside touch mode, as on a box without a touch screen.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		MyFavourateActivity a = open(MyFavourateActivity.class);
		// from Films: right to Live, right to TV series, and back
		int[] keys = { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT };
		int[] tabs = { R.id.btn_live, R.id.btnTele, R.id.btn_live, R.id.btn_vod };
		for (int i = 0; i < keys.length; i++) {
			// Keys go through the decor view so the window's focus search picks the next tab.
			Loop.key(a.getWindow().getDecorView(), keys[i]);
			assertTrue(a.findViewById(tabs[i]).isFocused());
		}
	}

	@Test
	public void favouriteDeletedOnALaterPageStaysDeleted() throws Exception {
		// The /22 films and one followed series fill page one's 12 cells and leave 3 for page two.
		add("favorite", "0", docs("/22"));
		add("favorite", "2", docs("/281").subList(0, 1));
		MyFavourateActivity a = open(MyFavourateActivity.class);
		GridView vod = grid(a, R.id.localgrid_vod);
		a.onItemSelected(vod, null, 5, 5);
		a.onKey(vod, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		String series = name(vod, 2);
		delete(a, vod, 2);
		assertEquals(0, rows("SELECT * FROM favorite WHERE Name=?", series));
		// back to page one and on to page two again
		a.onItemSelected(vod, null, 0, 0);
		a.onKey(vod, KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		a.onItemSelected(vod, null, 5, 5);
		a.onKey(vod, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(2, vod.getAdapter().getCount());
	}

	/** Live, vod and series history as the players leave it. */
	private void history() throws Exception {
		add("history", "1", docs("/11"));
		add("history", "0", docs("/21").subList(0, 1));
		add("history", "2", docs("/281").subList(0, 1));
	}

	private static void tab(Activity a, int id) {
		// Focusing a tab button is what switches the grid; idling lets its reload run.
		a.findViewById(id).requestFocus();
		idle();
	}

	@Test
	public void historyOpensDeletesAndClearsATab() throws Exception {
		history();
		HistoryActivity a = open(HistoryActivity.class);
		GridView live = grid(a, R.id.localgrid_live);
		// /11 gives the 2 live rows, City News first and World News second.
		assertEquals(2, live.getAdapter().getCount());
		assertEquals("City News", click(a, live, 0).getStringExtra("videoname"));
		delete(a, live, 1);
		assertEquals(0, rows("SELECT * FROM history WHERE Name=?", "World News"));
		assertEquals(1, live.getAdapter().getCount());

		// The vod and series tabs share localgrid_vod. The series opens TvInfoActivity with the 4
		// links written to fchannel for it.
		tab(a, R.id.btn_vod);
		assertEquals("Free Film", ((Document) click(a, grid(a, R.id.localgrid_vod), 0).getSerializableExtra("doc")).getDocName());
		tab(a, R.id.btnTele);
		Intent series = click(a, grid(a, R.id.localgrid_vod), 0);
		assertEquals(TvInfoActivity.class.getName(), series.getComponent().getClassName());
		assertEquals(4, ((Document) series.getSerializableExtra("doc")).getLinks().size());
		// Clear on the series tab deletes only Filmtype 2 rows. City News and Free Film stay, and
		// the emptied tab shows fav_empty.
		a.findViewById(R.id.image_btn_clear).performClick();
		idle();
		dialogClick(R.id.buy_msg_sure);
		idle();
		assertEquals(0, rows("SELECT * FROM history WHERE Filmtype=?", "2"));
		assertEquals(2, rows("SELECT * FROM history"));
		assertEquals(View.VISIBLE, shown(a, R.id.fav_empty));
	}

	@Test
	public void aDeleteMovesThePayMarkWithItsChannel() throws Exception {
		// Rows in order: first /11 channel, first /12 channel, then World News from /11. Only the
		// cell of the /12 channel shows img_pay.
		add("history", "1", docs("/11").subList(0, 1));
		add("history", "1", docs("/12").subList(0, 1));
		add("history", "1", docs("/11").subList(1, 2));
		HistoryActivity a = open(HistoryActivity.class);
		GridView live = grid(a, R.id.localgrid_live);
		assertEquals(View.VISIBLE, live.getChildAt(1).findViewById(R.id.img_pay).getVisibility());
		// After cell 0 is deleted and layout runs, World News moves into cell 1 and must not keep
		// the mark that view showed before.
		delete(a, live, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("World News", name(live, 1));
		assertEquals(View.GONE, live.getChildAt(1).findViewById(R.id.img_pay).getVisibility());
	}

	@Test
	public void secondHistoryPlaysWithItsLinksDeletesAndClearsByType() throws Exception {
		history();
		// History plus all of /22 gives the vod tab 15 rows, enough to page.
		add("history", "0", docs("/22"));
		HistoryChangeActivity a = open(HistoryChangeActivity.class);
		GridView live = grid(a, R.id.localgrid_live);
		// The player starts later, so it is waited for; filmid is the FilmId of the link stored
		// for City News.
		a.onItemClick(live, null, 0, 0);
		Loop.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(LiveplayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("ch101", play.getStringExtra("filmid"));
		delete(a, live, 1);
		assertEquals(0, rows("SELECT * FROM history WHERE Name=?", "World News"));

		tab(a, R.id.btn_vod);
		GridView vod = grid(a, R.id.localgrid_vod);
		// Cell 5 plus right turns to page two of the 15 vod rows, which begins with Cartoon 12.
		a.onItemSelected(vod, null, 5, 5);
		a.onKey(vod, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("Cartoon 12", ((Document) click(a, vod, 0).getSerializableExtra("doc")).getDocName());
		// Clearing the vod tab removes Filmtype 0 rows only. City News remains as the one live
		// row, since World News was deleted above.
		a.findViewById(R.id.image_btn_clear).performClick();
		idle();
		dialogClick(R.id.buy_msg_sure);
		assertEquals(0, rows("SELECT * FROM history WHERE Filmtype=?", "0"));
		assertEquals(1, rows("SELECT * FROM history WHERE Filmtype=?", "1"));
	}

	@Test
	public void secondHistoryTurnsLivePagesAndEmptiesOnClear() throws Exception {
		// With 19 live rows and pages of 12 on this screen, page two shows the other 7.
		portal.addChannels("11", 17);
		add("history", "1", docs("/11"));
		HistoryChangeActivity a = open(HistoryChangeActivity.class);
		GridView live = grid(a, R.id.localgrid_live);
		a.onItemSelected(live, null, 5, 5);
		a.onKey(live, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(rows("SELECT * FROM history WHERE Filmtype=?", "1") - 12, live.getCount());
		// Clearing the only filled tab hides the grid and shows fav_empty.
		a.findViewById(R.id.image_btn_clear).performClick();
		idle();
		dialogClick(R.id.buy_msg_sure);
		assertEquals(View.GONE, live.getVisibility());
		assertEquals(View.VISIBLE, shown(a, R.id.fav_empty));
	}

	@Test
	public void runSerialsFromTheCacheElseTheTable() throws Exception {
		// A serials row written straight to the table, with nothing in app.columnToDoc under
		// run_serial yet.
		SQLiteDatabase db = new SQLiteHelper(app).getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("Name", "Long Series");
		v.put("Channelid", "301");
		v.put("CurrentSerial", "2");
		db.insert("serials", null, v);
		db.close();
		// The screen falls back to the table and stores what it read under run_serial,
		// CurrentSerial included.
		MyRunSerialsActivity a = open(MyRunSerialsActivity.class);
		assertEquals("Long Series", name(grid(a, R.id.seriallist), 0));
		assertEquals("2", app.columnToDoc.get("run_serial").get(0).getCurrentSerial());

		// Once the cache is filled, a newly opened screen shows the cached /281 documents instead
		// of the table row.
		app.columnToDoc.put("run_serial", docs("/281"));
		assertEquals("Endless Saga", name(grid(open(MyRunSerialsActivity.class), R.id.seriallist), 1));
		a.findViewById(R.id.image_btn_back).performClick();
		assertTrue(a.isFinishing());
	}
}
