/*
 * Drives the VOD and TV-series list activities and the film and series detail activities after
 * Players.startUp has run start-up against a PortalServer. Static helpers open a list with a
 * columnid extra and wait until its grid holds a given count. Others read tab and text views,
 * click grid items and return the intent started, and read or click views in the latest alert
 * dialog. Tests cover D-pad paging, the child lock, tab order, favourites, purchase by balance or
 * ticket, missing links, the logged-out case and focus in columns without tabs.
 */
package com.dorrarix.act;

import static com.dorrarix.Players.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.Document;
import com.dorrarix.videoplayer.VodplayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The vod and tv-series catalogues and the film detail, against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
	private PortalServer portal;
	/**
	 * Set from Players.startUp inside each test rather than in setUp, since several tests change
	 * the portal's balance, tickets or channels before start-up.
	 */
	private IptvApplication app;

	@Before
	public void setUp() {
		portal = Loop.portal();
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	/** A list opened as a home tile (or HomeVodView's column) opens it, once its grid shows n items. */
	static <T extends Activity> T list(Class<T> kind, String columnid, int n) throws Exception {
		// The list reads its column from the columnid extra as a string; n lets callers wait for a
		// particular page or category rather than for any content.
		T a = Robolectric.buildActivity(kind, new Intent().putExtra("columnid", columnid)).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.vodlist);
		Loop.ticking(() -> grid.getAdapter().getCount() == n);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String tab(Activity a, int i) {
		return ((TextView) ((LinearLayout) a.findViewById(R.id.col_category_group)).getChildAt(i)).getText().toString();
	}

	/** Clicks the grid's item and gives what the list started for it. */
	static Intent open(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.vodlist);
		// Passes the laid-out child at that index, so only items currently on screen can be
		// addressed; the row id given is the position itself.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Null when the click started nothing, as with the child-locked item before its password
		// is accepted.
		return shadowOf(a).getNextStartedActivity();
	}

	static String dialogText(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown or it lacks the view, so callers can poll until a
		// given dialog appears.
		View v = d == null ? null : d.getWindow().getDecorView().findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static void dialogClick(int id) {
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(id).performClick();
	}

	private VodInfoActivity film(Activity list, int position) {
		return Robolectric.buildActivity(VodInfoActivity.class, open(list, position)).setup().get();
	}

	/**
	 * Runs everything queued on the main looper; used after selection changes so the following key
	 * sees the settled selection.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a down event and then an up event, the pair a single remote key press produces.
	 */
	private void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void cataloguesPageAndOpenTheirItems() throws Exception {
		app = Players.startUp(portal);
		VodListActivity vod = list(VodListActivity.class, "" + app.vodrootid, 3);
		assertEquals("Classics", tab(vod, 2));
		// The root shows three items on one page; the second tab holds a full page of 12 plus a
		// second page beginning with Cartoon 13.
		assertEquals("1/1", text(vod, R.id.page_num));

		((LinearLayout) vod.findViewById(R.id.col_category_group)).getChildAt(1).requestFocus();
		GridView grid = (GridView) vod.findViewById(R.id.vodlist);
		Loop.ticking(() -> grid.getAdapter().getCount() == 12);
		assertEquals("1/2", text(vod, R.id.page_num));
		grid.requestFocus();
		// From position 5, right turns to page 2/2, and from position 0 there, left turns back;
		// idle lets each selection settle before its key.
		grid.setSelection(5);
		Loop.ticking(() -> grid.getSelectedItemPosition() == 5);
		idle();
		key(vod, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("2/2", text(vod, R.id.page_num));
		assertEquals("Cartoon 13", ((Document) grid.getAdapter().getItem(0)).getDocName());
		Loop.ticking(() -> grid.getSelectedItemPosition() == 0);
		idle();
		key(vod, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("1/2", text(vod, R.id.page_num));

		Intent film = open(vod, 0);
		assertEquals(VodInfoActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("Cartoon Fun", ((Document) film.getSerializableExtra("doc")).getDocName());
		assertEquals(22, film.getIntExtra("columnid", 0));

		TvListActivity tv = list(TvListActivity.class, "" + app.tvrootid, 3);
		assertEquals("Variety", tab(tv, 1));
		Intent series = open(tv, 1);
		assertEquals(TvInfoActivity.class.getName(), series.getComponent().getClassName());
		assertEquals("Endless Saga", ((Document) series.getSerializableExtra("doc")).getDocName());
	}

	@Test
	public void childLockAsksForThePassword() throws Exception {
		app = Players.startUp(portal);
		VodListActivity vod = list(VodListActivity.class, "" + app.vodrootid, 3);
		// The wrong password 0000 gives passworderror and starts nothing; the second pass with
		// 1234 opens the locked film.
		for (String pwd : new String[] { "0000", "1234" }) {
			assertNull(open(vod, 2));
			AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(lock).getView()).setText(pwd);
			lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertTrue(ShadowToast.showedToast(app.getString(R.string.passworderror)));
		Intent film = shadowOf(vod).getNextStartedActivity();
		assertEquals("Night Film", ((Document) film.getSerializableExtra("doc")).getDocName());
	}

	@Test
	public void childColumnsAreTabsInTheirOrder() throws Exception {
		app = Players.startUp(portal);
		// Column 23 has child columns, shown as tabs in their order, Comedy then Drama; focusing
		// the second loads its own first item.
		VodListActivity vod = list(VodListActivity.class, "23", 1);
		assertEquals("Comedy", tab(vod, 0));
		assertEquals("Drama", tab(vod, 1));
		((LinearLayout) vod.findViewById(R.id.col_category_group)).getChildAt(1).requestFocus();
		GridView grid = (GridView) vod.findViewById(R.id.vodlist);
		Loop.ticking(() -> "Classic Drama".equals(((Document) grid.getAdapter().getItem(0)).getDocName()));
	}

	@Test
	public void filmDetailFavouriteAndPurchase() throws Exception {
		portal.setBalance("alice", 3);
		app = Players.startUp(portal);
		VodListActivity vod = list(VodListActivity.class, "" + app.vodrootid, 3);
		GridView grid = (GridView) vod.findViewById(R.id.vodlist);
		// The pay mark on the second item is visible here and checked again after the purchase
		// below, when returning from the detail hides it.
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.img_pay).getVisibility());
		Intent open = open(vod, 1);
		VodInfoActivity info = Robolectric.buildActivity(VodInfoActivity.class, open).setup().get();
		assertEquals("Priced Film", text(info, R.id.text_title));
		assertEquals("B. Director", text(info, R.id.text_director));
		assertEquals(3, ((GridView) info.findViewById(R.id.relation_movie)).getAdapter().getCount());

		info.findViewById(R.id.btn_favourate).performClick();
		// Favouriting writes one favorite row and one fchannel row keyed by column and item, here
		// 21/202; a second click removes the favourite.
		assertEquals(1, rows("SELECT * FROM favorite WHERE Name=? and Filmtype=?", "Priced Film", "0"));
		assertEquals(1, rows("SELECT * FROM fchannel WHERE FavoriteId=?", "21/202"));
		info.findViewById(R.id.btn_favourate).performClick();
		assertEquals(0, rows("SELECT * FROM favorite WHERE Name=?", "Priced Film"));

		info.findViewById(R.id.btn_play).performClick();
		// With a balance of 3 the dialog offers to pay from it; confirming starts the player with
		// film202 and sets that item's state in columnToDoc to 1.
		Loop.until(() -> dialogText(R.id.title_msg) != null);
		assertEquals(app.getString(R.string.surplusBalance) + "3.00," + app.getString(R.string.nobuy),
				dialogText(R.id.title_msg));
		dialogClick(R.id.msgok);
		Loop.until(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent play = shadowOf(info).getNextStartedActivity();
		assertEquals(VodplayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("film202", play.getStringExtra("filmid"));
		assertEquals("1", app.columnToDoc.get("/21").get(1).getState());

		// Going back delivers the detail's result to the list, which updates its grid so the pay
		// mark is gone.
		info.onBackPressed();
		shadowOf(vod).receiveResult(open, shadowOf(info).getResultCode(),
				shadowOf(info).getResultIntent());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.img_pay).getVisibility());
	}

	@Test
	public void ticketBuysAnUnpaidFilm() throws Exception {
		// One ticket lets the unpaid film play; the dialog gives the ticket count and a 48-hour
		// watch time, and the count is 0 after playing.
		portal.setTickets("alice", 1);
		app = Players.startUp(portal);
		VodInfoActivity info = film(list(VodListActivity.class, "" + app.vodrootid, 3), 1);
		info.findViewById(R.id.btn_play).performClick();
		assertEquals(app.getString(R.string.surplusCinemaTicket) + "1" + app.getString(R.string.surplusCinemaTicket2) + "("
				+ app.getString(R.string.watch_time) + "48" + app.getString(R.string.hour) + ")", dialogText(R.id.title_msg));
		dialogClick(R.id.msgok);
		Loop.until(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals("film202", shadowOf(info).getNextStartedActivity().getStringExtra("filmid"));
		assertEquals("0", app.userinfo.getMovies());
	}

	@Test
	public void paidFilmWithoutBalanceOrLogin() throws Exception {
		// With no balance set, confirming leads to the nomoney dialog; the next click shows the
		// cost-3 dialog, whose BuyPackage button opens the user centre on tab 3.
		app = Players.startUp(portal);
		VodInfoActivity info = film(list(VodListActivity.class, "" + app.vodrootid, 3), 1);
		info.findViewById(R.id.btn_play).performClick();
		Loop.until(() -> dialogText(R.id.title_msg) != null);
		dialogClick(R.id.msgok);
		Loop.until(() -> app.getString(R.string.nomoney).equals(dialogText(R.id.title_msg)));

		info.findViewById(R.id.btn_play).performClick();
		Loop.until(() -> app.getString(R.string.cost).concat("3").equals(dialogText(R.id.title_money)));
		dialogClick(R.id.BuyPackage);
		Intent centre = shadowOf(info).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals("3", centre.getStringExtra("initshow"));

		// A null userinfo counts as logged out: play then goes straight to LoginActivity and sets
		// LOGIN_TYPE to 1.
		app.userinfo = null;
		info.findViewById(R.id.btn_play).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, IptvConstant.LOGIN_TYPE);
	}

	@Test
	public void aCategoryOpensOnItsFirstPage() throws Exception {
		// Leaving touch mode lets requestFocus move focus between tabs and grid as it would on a
		// box driven by a remote.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// Ten extra channels in column 281 give the TV list the 12 items and second page this test
		// pages through.
		portal.addChannels("281", 10);
		app = Players.startUp(portal);
		for (Activity a : new Activity[] { list(VodListActivity.class, "" + app.vodrootid, 3), list(TvListActivity.class, "" + app.tvrootid, 12) }) {
			LinearLayout tabs = (LinearLayout) a.findViewById(R.id.col_category_group);
			GridView grid = (GridView) a.findViewById(R.id.vodlist);
			// The paged category is the second tab in the VOD list and the first in the TV list;
			// the other tab is used to switch away and back.
			int paged = a instanceof VodListActivity ? 1 : 0;
			tabs.getChildAt(paged).requestFocus();
			Loop.ticking(() -> grid.getAdapter().getCount() == 12);
			Object first = grid.getAdapter().getItem(0);
			grid.requestFocus();
			grid.setSelection(5);
			Loop.ticking(() -> grid.getSelectedItemPosition() == 5);
			idle();
			Loop.key(grid, KeyEvent.KEYCODE_DPAD_RIGHT);
			assertEquals("2/2", text(a, R.id.page_num));
			Object second = grid.getAdapter().getItem(0);
			tabs.getChildAt(1 - paged).requestFocus();
			Loop.ticking(() -> grid.getAdapter().getItem(0) != second);
			Object other = grid.getAdapter().getItem(0);
			tabs.getChildAt(paged).requestFocus();
			Loop.ticking(() -> grid.getAdapter().getItem(0) != other);
			assertEquals("1/2", text(a, R.id.page_num));
			// Returning to a category after paging it shows page 1 again, with the same first item
			// as before.
			assertEquals(first, grid.getAdapter().getItem(0));
		}
	}

	@Test
	public void upFromAColumnWithoutTabs() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		app = Players.startUp(portal);
		// Columns 21 and 282 have no tabs; after up and then down the grid must still hold focus.
		for (Activity a : new Activity[] { list(VodListActivity.class, "21", 3), list(TvListActivity.class, "282", 1) }) {
			GridView grid = (GridView) a.findViewById(R.id.vodlist);
			assertTrue(grid.hasFocus());
			Loop.key(grid, KeyEvent.KEYCODE_DPAD_UP);
			Loop.key(grid, KeyEvent.KEYCODE_DPAD_DOWN);
			assertTrue(grid.hasFocus());
		}
	}

	@Test
	public void playBuysTheRelatedFilmShown() throws Exception {
		portal.setTickets("alice", 1);
		app = Players.startUp(portal);
		VodInfoActivity info = film(list(VodListActivity.class, "" + app.vodrootid, 3), 0);
		GridView related = (GridView) info.findViewById(R.id.relation_movie);
		// Clicking a related film replaces the detail in place, so play then buys and starts that
		// film rather than the one first opened.
		related.performItemClick(related.getChildAt(1), 1, 1);
		assertEquals("Priced Film", text(info, R.id.text_title));
		info.findViewById(R.id.btn_play).performClick();
		dialogClick(R.id.msgok);
		Loop.until(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals("film202", shadowOf(info).getNextStartedActivity().getStringExtra("filmid"));
		assertEquals("0", app.userinfo.getMovies());

		Document none = Players.doc(portal, "/21", "201");
		// A document without links makes play show the noLink toast.
		none.setLinks(null);
		Robolectric.buildActivity(VodInfoActivity.class, new Intent().putExtra("doc", none)).setup().get()
				.findViewById(R.id.btn_play).performClick();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.noLink)));
	}

	@Test
	public void paidItemsOpenedOutsideTheirListPlayOnceBought() throws Exception {
		portal.setBalance("alice", 7);
		app = Players.startUp(portal);
		// Details built straight from a document, not from a list, still go through purchase; with
		// a balance of 7 the film and the series both play, giving film202 and tv303e1.
		Activity film = Robolectric.buildActivity(VodInfoActivity.class, new Intent().putExtra("doc", Players.doc(portal, "/21", "202"))).setup().get();
		Activity series = Robolectric.buildActivity(TvInfoActivity.class, new Intent().putExtra("doc", Players.doc(portal, "/281", "303"))).setup().get();
		String played = "";
		for (Activity a : new Activity[] { film, series }) {
			a.findViewById(R.id.btn_play).performClick();
			idle();
			dialogClick(R.id.msgok);
			Loop.until(() -> shadowOf(a).peekNextStartedActivity() != null);
			played += shadowOf(a).getNextStartedActivity().getStringExtra("filmid") + " ";
		}
		assertEquals("film202 tv303e1 ", played);
	}
}
