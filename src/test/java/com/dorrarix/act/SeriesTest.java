/*
 * Tests TvInfoActivity, the series detail, on a 960x540 landscape screen, opened from the
 * tv-series list with the intent VodTest's helpers build. The portal starts in setUp, but each
 * test starts the app itself, so portal state such as alice's balance can be set first. Episodes
 * come in pages of 40 chosen with buttons above the grid, while variety shows come as dated
 * issues. Each play is checked through the filmid and episode_no of the player intent the detail
 * starts.
 */
package com.dorrarix.act;

import static com.dorrarix.act.VodTest.dialogClick;
import static com.dorrarix.act.VodTest.dialogText;
import static com.dorrarix.act.VodTest.list;
import static com.dorrarix.act.VodTest.open;
import static com.dorrarix.act.VodTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.entity.Link;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The series detail, opened from the tv-series catalogue, on a box's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesTest {
	private PortalServer portal;
	private IptvApplication app;

	@Before
	public void setUp() {
		portal = Loop.portal();
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	private TvInfoActivity series(Activity list, int position) {
		// Builds the detail from the intent that opening the given list cell produces.
		return Robolectric.buildActivity(TvInfoActivity.class, open(list, position)).setup().get();
	}

	/** The player the detail started: its film id and episode. */
	private String played(Activity a) throws Exception {
		// The start can come after a purchase, so it is waited for, then taken off the queue so
		// the next call sees only a newer start.
		Loop.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getStringExtra("filmid") + " " + i.getStringExtra("episode_no");
	}

	@Test
	public void episodePagesPlayBuyAndFollow() throws Exception {
		// The balance is set before the app starts, for the priced episode bought below.
		portal.setBalance("alice", 4);
		app = Players.startUp(portal);
		TvListActivity tv = list(TvListActivity.class, "" + app.tvrootid, 3);
		TvInfoActivity saga = series(tv, 1);
		// 45 episodes make two page buttons, 1 to 40 and 41 to 45, and the grid first shows the 40
		// of page one.
		assertEquals("total:45", text(saga, R.id.link_num));
		LinearLayout pages = (LinearLayout) saga.findViewById(R.id.select_episode_lay);
		assertEquals(2, pages.getChildCount());
		assertEquals("Episode 41 - Episode 45", ((TextView) pages.getChildAt(1)).getText().toString());
		GridView grid = (GridView) saga.findViewById(R.id.serial_movie);
		assertEquals(40, grid.getAdapter().getCount());
		// Focusing a page button swaps the adapter at once; the wait is only for the 5 cells to be
		// laid out so one can be clicked.
		pages.getChildAt(1).requestFocus();
		assertEquals(5, grid.getAdapter().getCount());
		Loop.ticking(() -> grid.getChildCount() == 5);
		assertEquals("Episode 43", ((Link) grid.getAdapter().getItem(2)).getFilmname());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// Episode 43 is the third cell of page two. Its episode_no is 42, its index among all 45
		// counted from 0 (40 + 2).
		assertEquals("tv304e43 42", played(saga));

		// Following the series puts it first in the run_serial list that MyRunSerialsActivity
		// shows.
		saga.findViewById(R.id.btn_run_serials).performClick();
		assertEquals("Endless Saga", app.columnToDoc.get("run_serial").get(0).getDocName());

		TvInfoActivity priced = series(tv, 2);
		GridView episodes = (GridView) priced.findViewById(R.id.serial_movie);
		Loop.ticking(() -> episodes.getChildCount() == 2);
		// The second episode of the priced series raises a buy dialog. Clicking ok starts the
		// player and sets that series' cached document state to 1.
		episodes.performItemClick(episodes.getChildAt(1), 1, 1);
		Loop.until(() -> dialogText(R.id.title_msg) != null);
		dialogClick(R.id.msgok);
		assertEquals("tv303e2 1", played(priced));
		assertEquals("1", app.columnToDoc.get("/281").get(2).getState());
	}

	@Test
	public void varietyIssuesPlayTheFocusedOne() throws Exception {
		app = Players.startUp(portal);
		TvListActivity tv = list(TvListActivity.class, "" + app.tvrootid, 3);
		((LinearLayout) tv.findViewById(R.id.col_category_group)).getChildAt(1).requestFocus();
		GridView grid = (GridView) tv.findViewById(R.id.vodlist);
		// Focusing the second category narrows the list to one variety show.
		Loop.ticking(() -> grid.getAdapter().getCount() == 1);
		TvInfoActivity show = series(tv, 0);
		assertEquals(View.VISIBLE, show.findViewById(R.id.variety_layout).getVisibility());
		RelativeLayout issues = (RelativeLayout) show.findViewById(R.id.variety_select_episode_lay);
		// Each of the 3 issue views shows its date; focusing one fills variety_news before it is
		// clicked to play.
		assertEquals(3, issues.getChildCount());
		assertEquals("20240511", ((TextView) issues.getChildAt(1).findViewById(R.id.variety_no)).getText().toString());
		issues.getChildAt(1).requestFocus();
		assertEquals("Music Special", text(show, R.id.variety_news));
		issues.getChildAt(1).performClick();
		assertEquals("tv302b 1", played(show));
	}

	@Test
	public void remoteKeysOnTheDetail() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		app = Players.startUp(portal);
		TvInfoActivity saga = series(list(TvListActivity.class, "" + app.tvrootid, 3), 1);
		GridView grid = (GridView) saga.findViewById(R.id.serial_movie);
		// Outside touch mode the grid takes focus by itself. Down then up moves focus to the page
		// buttons, and down again returns into the grid.
		Loop.ticking(() -> grid.hasFocus());
		Loop.key(grid, KeyEvent.KEYCODE_DPAD_DOWN);
		Loop.key(grid, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(saga.findViewById(R.id.select_episode_lay).hasFocus());
		Loop.key(grid, KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(10, grid.getSelectedItemPosition());

		// The Long Series document with its links removed still opens with its title. A down key
		// on play is handled, and pressing play shows the noLink toast.
		Document none = Players.doc(portal, "/281", "301");
		none.setLinks(null);
		TvInfoActivity a = Robolectric.buildActivity(TvInfoActivity.class, new Intent().putExtra("doc", none)).setup().get();
		assertEquals("Long Series", text(a, R.id.text_title));
		Loop.key(a.findViewById(R.id.btn_play), KeyEvent.KEYCODE_DPAD_DOWN);
		a.findViewById(R.id.btn_play).performClick();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.noLink)));
	}
}
