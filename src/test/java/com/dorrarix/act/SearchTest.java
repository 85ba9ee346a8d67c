/*
 * Tests the search screen as a remote-driven box uses it. Text goes into the search field, the
 * button is pressed, and results are read from the RecyclerView's cells, padded with hidden
 * placeholders to a page of 12. Vod hits come first and tv hits follow on the same pages. DPAD
 * right on an edge cell and left on cell 0 page through them. Results and page turns arrive after
 * the key or click, so each step waits on a Loop.ticking condition over the cell names.
 */
package com.dorrarix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** Search, opened as a type-4 home tile opens it: by class name, without extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SearchTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		portal = Loop.portal();
		IptvApplication app = Players.startUp(portal);
		// a box's wired network, as the screen's network icon reads it
		NetworkInfo eth = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
		// newInstance takes no type name, so the name the icon reads is set on the field directly.
		ReflectionHelpers.setField(eth, "mTypeName", "Ethernet");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(eth);
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	private static SearchActivity open() {
		// a box has keys, no touch screen
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		return Robolectric.buildActivity(SearchActivity.class,
				new Intent().setClassName("com.dorrarix.act", "com.dorrarix.act.SearchActivity")).setup().get();
	}

	private static void search(SearchActivity a, String name) {
		((EditText) a.findViewById(R.id.searchEdit)).setText(name);
		a.findViewById(R.id.searchBt).performClick();
	}

	private static View cell(SearchActivity a, int i) {
		// A position that is not laid out has no view holder, so this returns null instead of
		// failing.
		RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(R.id.search_recyclerivew)).findViewHolderForAdapterPosition(i);
		return h == null ? null : h.itemView.findViewById(R.id.Search_img_layout);
	}

	private static String name(SearchActivity a, int i) {
		View c = cell(a, i);
		// The name text is not inside the image layout; two parents up is the cell that holds
		// both.
		return c == null ? null : ((TextView) ((View) c.getParent().getParent()).findViewById(R.id.search_moviewName)).getText().toString();
	}

	/** The names shown on the page, with the placeholders that fill it to 12 left out. */
	private static List<String> page(SearchActivity a) {
		// Expects 12 laid-out cells; any cell that is not visible is a placeholder.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			if (cell(a, i).getVisibility() == View.VISIBLE) {
				names.add(name(a, i));
			}
		}
		return names;
	}

	/** Presses the key on cell i and waits for the page to show another first name. */
	private static void turn(SearchActivity a, int i, int code) throws Exception {
		// The old first name is read before the key. The wait also needs a non-null name because a
		// cell may be missing while the page redraws.
		String first = name(a, 0);
		cell(a, i).requestFocus();
		// Both down and up are sent, as a real key press delivers them.
		cell(a, i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		cell(a, i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Loop.ticking(() -> name(a, 0) != null && !first.equals(name(a, 0)));
	}

	private static Intent open(SearchActivity a, int i) {
		cell(a, i).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void vodThenTvHitsTwelveToAPageEachOnce() throws Exception {
		// Column 281 gains 22 channels, giving 23 tv hits after the 15 vod hits: 38 over pages of
		// 12, 12, 12 and 2.
		portal.addChannels("281", 22);
		SearchActivity a = open();
		search(a, "a");
		Loop.ticking(() -> "Cartoon Fun".equals(name(a, 0)));
		Intent film = open(a, 0);
		assertEquals(VodInfoActivity.class.getName(), film.getComponent().getClassName());
		assertEquals("Cartoon Fun", ((Document) film.getSerializableExtra("doc")).getDocName());

		List<String> all = new ArrayList<String>(page(a));
		for (int p = 1; p < 4; p++) {
			turn(a, 11, KeyEvent.KEYCODE_DPAD_RIGHT);
			all.addAll(page(a));
		}
		assertEquals(2, page(a).size());
		assertEquals(15 + 23, all.size());
		assertEquals("Classic Drama", all.get(14)); // the last vod hit, before the tv hits on its page
		// No name repeats across the four pages, so no hit was shown twice.
		assertEquals(all.size(), new HashSet<String>(all).size());
		Intent series = open(a, 1);
		assertEquals(TvInfoActivity.class.getName(), series.getComponent().getClassName());
		assertEquals("Channel 22", ((Document) series.getSerializableExtra("doc")).getDocName());
		// Left on cell 0 of page four returns to page three, which begins at hit index 24, the
		// tenth tv hit.
		turn(a, 0, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("Channel 9", name(a, 0));

		// a new search pages its own hits only
		search(a, "n");
		Loop.ticking(() -> "Night Film".equals(name(a, 0)));
		turn(a, 11, KeyEvent.KEYCODE_DPAD_RIGHT);
		turn(a, 11, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(12, page(a).size());
	}

	/** Through the window's input pipeline: one press on a row's edge hit turns the page, none past the last; up reaches the search row. */
	@Test
	public void oneRemotePressOnAnEdgeHitTurnsThePage() throws Exception {
		portal.addChannels("281", 2); // 15 vod and 3 tv hits: 12 + 6
		SearchActivity a = open();
		search(a, "a");
		Loop.ticking(() -> "Cartoon Fun".equals(name(a, 0)));
		View grid = a.findViewById(R.id.search_recyclerivew);
		cell(a, 5).requestFocus();
		// Loop.key sends the press through the window. Cell 5 is at the row's edge, so one press
		// turns to page two and the grid keeps focus.
		Loop.key(cell(a, 5), KeyEvent.KEYCODE_DPAD_RIGHT);
		Loop.ticking(() -> !"Cartoon Fun".equals(name(a, 0)));
		assertTrue(grid.hasFocus());
		String second = name(a, 0);

		// Page two is the last, so the same press must leave both page and focus in place; a
		// second of idling gives any turn time to happen.
		cell(a, 5).requestFocus();
		Loop.key(cell(a, 5), KeyEvent.KEYCODE_DPAD_RIGHT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(second, name(a, 0));
		assertTrue(cell(a, 5).isFocused());

		cell(a, 0).requestFocus();
		Loop.key(cell(a, 0), KeyEvent.KEYCODE_DPAD_LEFT);
		Loop.ticking(() -> "Cartoon Fun".equals(name(a, 0)));
		assertTrue(grid.hasFocus());
		cell(a, 0).requestFocus();
		// Up from the top row leaves the grid for the search row, and either control may take the
		// focus.
		Loop.key(cell(a, 0), KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(a.findViewById(R.id.searchEdit).isFocused() || a.findViewById(R.id.searchBt).isFocused());
	}

	@Test
	public void aSearchWithoutHitsShowsTheNoResultMessage() throws Exception {
		SearchActivity a = open();
		// A search with hits first makes the grid visible, so the empty search must hide it as
		// well as show the notice.
		search(a, "Series");
		Loop.ticking(() -> "Priced Series".equals(name(a, 1)));
		search(a, "zzz");
		Loop.ticking(() -> a.findViewById(R.id.searchNoResult).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.search_recyclerivew).getVisibility());
	}
}
