/*
 * Robolectric tests, run at a 1280x720 landscape screen size, of the live channel grid
 * (LiveActivity) and the catch-up browser (LiveBackActivity) against a portal server set up for
 * each test. setUp starts the portal and the application bound to it, and tearDown stops the
 * portal after each test. grid and catchUp launch the screens the way the home screen does, then
 * wait until the first data has loaded. Each test then follows the intents the screens start into
 * the player activities and waits for Players.playing to report the expected stream.
 */
package com.dorrarix.act;

import static com.dorrarix.Players.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.VodColumn;
import com.dorrarix.entity.Link;
import com.dorrarix.videoplayer.LiveplayerActivity;
import com.dorrarix.videoplayer.VodplayerActivity;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

/** On a set-top box's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LiveTest {
	/**
	 * Set up anew in setUp and stopped in tearDown, so no channel added by one test leaks into the
	 * next.
	 */
	private PortalServer portal;
	private IptvApplication app;

	@Before
	public void setUp() throws Exception {
		portal = Loop.portal();
		// Every helper and test below reads app.columnMap, app.columnToDoc and the favorite table
		// from the application returned here.
		app = Players.startUp(portal);
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	/** The grid as HomeLiveView opens it: the live columns' doc urls. */
	private LiveActivity grid(int channels) throws Exception {
		// One doc url per live column, in columnMap order, all passed together as a String array
		// under the url extra.
		List<String> urls = new ArrayList<String>();
		for (VodColumn c : app.columnMap.get("live")) {
			urls.add(c.getDocUrl());
		}
		Intent i = new Intent(app, LiveActivity.class).putExtra("url", urls.toArray(new String[0]));
		LiveActivity a = Robolectric.buildActivity(LiveActivity.class, i).setup().get();
		// A page shows at most 15 channels, so the wait ends at 5 items for 5 channels and at 15
		// for 19.
		Loop.until(() -> gridView(a).getAdapter().getCount() == Math.min(channels, 15));
		return a;
	}

	private static GridView gridView(LiveActivity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	/** Selects position and presses key on the grid; whether the grid took the key. */
	private static boolean key(LiveActivity a, int pos, int code) {
		// onKey's answer depends on the selected position: the same right key is refused at
		// position 3 and taken at 9 in pagesTurnAtTheRowEdges.
		a.onItemSelected(gridView(a), null, pos, pos);
		return a.onKey(gridView(a), code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void liveGridShowsFavouritesAndPlaysAChannel() throws Exception {
		LiveActivity a = grid(5);
		View buttons = a.findViewById(R.id.pagination_button);
		// Five channels fit on one page, so there is one pagination button, and the view with id 1
		// holds the focus.
		assertEquals(1, ((android.view.ViewGroup) buttons).getChildCount());
		assertTrue(a.findViewById(1).hasFocus());
		GridView g = gridView(a);
		ImageView picture = (ImageView) g.getChildAt(0).findViewById(R.id.img_fav);
		assertTrue(picture.getHeight() > 0);
		// The picture is laid out at once but its drawable arrives later, so the test waits for
		// it.
		Loop.ticking(() -> picture.getDrawable() != null);
		a.onItemSelected(g, null, 2, 2);
		assertEquals("Sports One", text(a, R.id.live_name));
		View row = g.getAdapter().getView(2, null, g);
		// The third channel carries the pay mark.
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_pay).getVisibility());

		// A long click on the first channel makes it a favourite: one favorite row with Filmtype
		// "1", and it heads the local_live documents.
		assertTrue(a.onItemLongClick(g, g.getAdapter().getView(0, null, g), 0, 0));
		assertEquals(1, rows("SELECT * FROM favorite WHERE Name=? and Filmtype=?", "City News", "1"));
		assertEquals("City News", app.columnToDoc.get("local_live").get(0).getDocName());

		a.onItemClick(g, g.getAdapter().getView(1, null, g), 1, 1);
		Loop.until(() -> true);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(LiveplayerActivity.class.getName(), play.getComponent().getClassName());
		// The second channel maps to filmid ch102 and docid 102 in column 0.
		assertEquals("ch102", play.getStringExtra("filmid"));
		assertEquals("127.0.0.1:9907", play.getStringExtra("server"));
		assertEquals(0, play.getIntExtra("columnid", -1));
		assertEquals(102, play.getIntExtra("docid", 0));
		Robolectric.buildActivity(LiveplayerActivity.class, play).setup();
		Loop.ticking(() -> Players.playing(Players.ENGINE + "ch102.ts"));

		// The close button must dismiss the message dialog.
		a.showMessage(a, a.getString(R.string.novideo));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getWindow().getDecorView().findViewById(R.id.colse).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void pagesTurnAtTheRowEdges() throws Exception {
		// With the 5 channels already present this makes 19, which splits into a page of 15 and a
		// page of 4.
		portal.addChannels("11", 14);
		LiveActivity a = grid(19);
		GridView g = gridView(a);
		// Rows hold five cells: left at 0 on the first page has no page to go back to, right at 3
		// stays in its row, and right at 9, the end of the second row, turns to the 4-item page.
		assertFalse(key(a, 0, KeyEvent.KEYCODE_DPAD_LEFT));
		assertFalse(key(a, 3, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(key(a, 9, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(4, g.getAdapter().getCount());
		assertEquals("Sports Two", ((com.dorrarix.data.Document) g.getAdapter().getItem(2)).getDocName());
		// On the last page, right at its last item is refused.
		assertFalse(key(a, 3, KeyEvent.KEYCODE_DPAD_RIGHT));
		// Left at position 0 of the second page returns to the full first page, and right at 14,
		// the end of the last row there, turns forward again.
		assertTrue(key(a, 0, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(15, g.getAdapter().getCount());
		assertTrue(key(a, 14, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(4, g.getAdapter().getCount());
		// The pagination buttons have view ids 1 and 2; clicking one or focusing one both switch
		// to its page.
		a.findViewById(1).performClick();
		assertEquals(15, g.getAdapter().getCount());
		a.findViewById(2).requestFocus();
		assertEquals(4, g.getAdapter().getCount());
	}

	private static RecyclerView list(LiveBackActivity a, int id) {
		return (RecyclerView) a.findViewById(id);
	}

	private static int count(LiveBackActivity a, int id) {
		return list(a, id).getAdapter().getItemCount();
	}

	/** The catch-up as a type-4 home tile opens it: by class name, without extras. */
	private LiveBackActivity catchUp() throws Exception {
		// No extras are given, so the activity must find its columns on its own.
		Intent i = new Intent().setClassName(app, "com.dorrarix.act.LiveBackActivity");
		LiveBackActivity a = Robolectric.buildActivity(LiveBackActivity.class, i).setup().get();
		// The rows must also be laid out, since the tests read them through getChildAt.
		Loop.ticking(() -> count(a, R.id.lickback_leftlistcenter) == 3 && count(a, R.id.liveback_rightlistcenter) == 3
				&& list(a, R.id.liveback_rightlistcenter).getChildCount() == 3);
		return a;
	}

	@Test
	public void catchUpShowsColumnsDaysClockAndPlaysAProgramme() throws Exception {
		LiveBackActivity a = catchUp();
		assertEquals("together:3", text(a, R.id.liveback_allnums));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.liveback_date));
		Loop.ticking(() -> text(a, R.id.liveback_time).matches("\\d\\d:\\d\\d"));
		// The second column shows the zero-padded number "02".
		View column = list(a, R.id.lickback_leftlistcenter).getChildAt(1);
		assertEquals("02", text(column, R.id.liveback_left_number));
		assertEquals("Sports One", text(column, R.id.liveback_left_name));

		String yesterday = LocalDate.now().minusDays(1).toString();
		// Seven days are listed, and the first one shown is yesterday.
		assertEquals(7, count(a, R.id.liveback_rightTopCenter));
		Loop.ticking(() -> list(a, R.id.liveback_rightTopCenter).getChildCount() > 0);
		assertEquals(yesterday, text(list(a, R.id.liveback_rightTopCenter).getChildAt(0), R.id.liveback_top_dateTv));
		View programme = list(a, R.id.liveback_rightlistcenter).getChildAt(1);
		assertEquals("12:00", text(programme, R.id.liveback_rightlist_time_Tv));
		assertEquals("Midday News", text(programme, R.id.liveback_rightlist_name_Tv));

		programme.performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VodplayerActivity.class.getName(), play.getComponent().getClassName());
		// The film id joins "back1_", yesterday's date without dashes and the start time without
		// its colon.
		assertEquals("back1_" + yesterday.replace("-", "") + "_1200", play.getStringExtra("filmid"));
		assertEquals("127.0.0.1:9907", play.getStringExtra("server"));
		assertEquals("ts", play.getStringExtra("format"));
		assertEquals("1", ((Link) play.getSerializableExtra("link")).getVodid());
		Robolectric.buildActivity(VodplayerActivity.class, play).setup();
		Loop.ticking(() -> Players.playing(Players.ENGINE + play.getStringExtra("filmid") + ".ts"));

		// a film the catch-up columns do not hold is refused
		Robolectric.buildActivity(VodplayerActivity.class, play.putExtra("filmid", "back1_20000101_1200")).setup();
		// The refusal shows up as the novideo text in the latest dialog's title.
		Loop.ticking(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.novideo)
				.equals(text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.title_msg)));
	}

	@Test
	public void closingTheCatchUpEndsItsClock() throws Exception {
		// Threads alive before launch are remembered so that the clock thread can be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<LiveBackActivity> c = Robolectric.buildActivity(LiveBackActivity.class,
				new Intent().setClassName(app, "com.dorrarix.act.LiveBackActivity")).setup();
		Thread[] clock = new Thread[1];
		Loop.until(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				// A new thread running code of an inner class of LiveBackActivity is taken to be
				// the clock.
				if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("LiveBackActivity$")) {
					clock[0] = t.getKey();
				}
			}
			return clock[0] != null;
		});
		// Running the full lifecycle down to destroy must end the clock thread within the 5-second
		// join.
		c.pause().stop().destroy();
		clock[0].join(5000);
		assertFalse(clock[0].isAlive());
	}

	@Test
	public void aColumnWithoutProgrammesEmptiesTheDays() throws Exception {
		LiveBackActivity a = catchUp();
		// The third column has no programmes, so both the days and the programmes empty; the
		// second column then brings back its 2 programmes.
		list(a, R.id.lickback_leftlistcenter).getChildAt(2).performClick();
		Loop.ticking(() -> count(a, R.id.liveback_rightTopCenter) == 0 && count(a, R.id.liveback_rightlistcenter) == 0);
		list(a, R.id.lickback_leftlistcenter).getChildAt(1).performClick();
		Loop.ticking(() -> count(a, R.id.liveback_rightlistcenter) == 2);
	}
}
