/*
 * Tests LiveplayerActivity: the channel list, zapping, favourites and history rows in the
 * database, the programme guide popup, purchase dialogs, session loss and voice results. The live
 * column has five channels in list order: City News, World News, Sports One (priced), Sports Two
 * and Web Sports. The first four play through the engine as ch101 to ch104, and Web Sports plays
 * WEB directly. launch builds the player and waits for its list adapter, and private fields are
 * read by name through ReflectionHelpers. The "Live_Memory" preferences hold the last channel
 * name, which a launch without extras starts from.
 */
package com.dorrarix.videoplayer;

import static com.dorrarix.Players.ENGINE;
import static com.dorrarix.Players.playing;
import static com.dorrarix.Players.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.act.LiveActivity;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.VodColumn;
import com.dorrarix.entity.ChannelGuide;
import com.jalmevan.api.JalmevanService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveplayerTest {
	/**
	 * The only http channel, last in the list, played from this URL and not through the engine.
	 */
	private static final String WEB = "http://127.0.0.1:9906/web105.ts";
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

	private ActivityController<LiveplayerActivity> launch(Intent extras) throws Exception {
		// setClass keeps any given extras while pointing the intent at the player.
		Intent i = extras == null ? new Intent() : extras;
		ActivityController<LiveplayerActivity> c = Robolectric.buildActivity(LiveplayerActivity.class,
				i.setClass(app, LiveplayerActivity.class)).setup();
		// The tests index rows only after the list adapter is set.
		Loop.ticking(() -> list(c.get()).getAdapter() != null);
		return c;
	}

	/** HomeView starts the player without extras; favourites and history name the channel. */
	private static Intent favourite(String name, String docid) {
		// docid goes in as an int and isCollectOrHistory is true, so the player is expected to
		// start the named channel instead of the remembered one.
		return new Intent().putExtra("filmid", "").putExtra("videoname", name).putExtra("playtype", "0")
				.putExtra("docid", Integer.parseInt(docid)).putExtra("isCollectOrHistory", true);
	}

	private static ListView list(LiveplayerActivity a) {
		return ReflectionHelpers.getField(a, "channellist");
	}

	private static void key(LiveplayerActivity a, int code) {
		// Calls onKeyUp directly, skipping focus dispatch, so every key reaches the activity.
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null while no dialog or view exists, so ticking conditions can poll before a
		// dialog opens.
		View v = d == null ? null : d.getWindow().getDecorView().findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void channelsPlayZapAndLeaveAHistoryRow() throws Exception {
		ActivityController<LiveplayerActivity> c = launch(null);
		LiveplayerActivity a = c.get();
		// With no extras and no memory, the first channel, ch101, plays.
		Loop.ticking(() -> playing(ENGINE + "ch101.ts"));
		assertEquals(200, Players.served(ENGINE + "ch101.ts"));
		ListView list = list(a);
		Adapter channels = list.getAdapter();
		// Row 2 is Sports One, shown with its three-digit number; only priced channels show the
		// pay mark.
		assertEquals(5, channels.getCount());
		View row = channels.getView(2, null, list);
		assertEquals("003", text(row, R.id.vodnum));
		assertEquals("Sports One", text(row, R.id.vodname));
		assertEquals(View.VISIBLE, row.findViewById(R.id.live_is_pay).getVisibility());
		assertEquals(View.GONE, channels.getView(0, null, list).findViewById(R.id.live_is_pay).getVisibility());
		List<Map<String, Object>> columns = ReflectionHelpers.getField(a, "contents");
		// The first of the three column entries is the all-channels label from resources.
		assertEquals(3, columns.size());
		assertEquals(app.getString(R.string.allchannel), columns.get(0).get("columnname"));
		ImageView logo = (ImageView) row.findViewById(R.id.live_icon);
		// Channel logos load later, so the drawable is waited for.
		Loop.ticking(() -> logo.getDrawable() != null);

		View first = channels.getView(0, null, list);
		// A long click toggles the favourite: the first adds a row with Filmtype "1" and shows the
		// mark, and the second removes the row.
		a.onItemLongClick(list, first, 0, 0);
		assertEquals(1, rows("SELECT * FROM favorite WHERE Name=? and Filmtype=?", "City News", "1"));
		assertEquals(View.VISIBLE, channels.getView(0, null, list).findViewById(R.id.live_is_collection).getVisibility());
		a.onItemLongClick(list, first, 0, 0);
		assertEquals(0, rows("SELECT * FROM favorite WHERE Name=? and Filmtype=?", "City News", "1"));

		// UP moves to the next channel in list order, here from City News to World News.
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		Loop.ticking(() -> playing(ENGINE + "ch102.ts"));
		// Pausing finishes the player, which writes a history row and an fchannel row "11/102"
		// (column and doc ids joined by a slash) and stops the engine channel.
		c.pause();
		assertTrue(a.isFinishing());
		assertEquals(1, rows("SELECT * FROM history WHERE Name=? and Filmtype=?", "World News", "1"));
		assertEquals(1, rows("SELECT * FROM fchannel WHERE FavoriteId=?", "11/102"));
		Loop.until(() -> Players.served(ENGINE + "ch102.ts") == 404);
	}

	@Test
	public void startChannelByNameElseMemory() throws Exception {
		ActivityController<LiveplayerActivity> c = launch(null);
		key(c.get(), KeyEvent.KEYCODE_DPAD_UP);
		Loop.ticking(() -> playing(ENGINE + "ch102.ts"));
		// Back and pause leave World News remembered, so the next launch without extras plays
		// ch102; a named favourite then takes priority over that memory.
		c.get().onBackPressed();
		c.pause();
		Loop.until(() -> Players.served(ENGINE + "ch102.ts") == 404);

		c = launch(null);
		Loop.ticking(() -> playing(ENGINE + "ch102.ts"));
		c.pause();
		launch(favourite("Sports Two", "104"));
		Loop.ticking(() -> playing(ENGINE + "ch104.ts"));
	}

	@Test
	public void httpChannelPlaysItsUrl() throws Exception {
		// The remembered World News is ignored because the intent carries a url.
		app.getSharedPreferences("Live_Memory", 0).edit().putString("videoName", "World News").commit();
		launch(new Intent().putExtra("url", WEB).putExtra("playtype", "1").putExtra("docid", 105)
				.putExtra("videoname", "Web Sports").putExtra("columnid", 12).putExtra("vodid", "105"));
		Loop.ticking(() -> playing(WEB));
	}

	@Test
	public void zappingWrapsAtTheEnds() throws Exception {
		LiveplayerActivity a = launch(null).get();
		Loop.ticking(() -> playing(ENGINE + "ch101.ts"));
		// DOWN goes to the previous channel and wraps: City News to Web Sports to Sports Two.
		key(a, KeyEvent.KEYCODE_DPAD_DOWN);
		key(a, KeyEvent.KEYCODE_DPAD_DOWN); // quick: the last channel reached plays
		Loop.ticking(() -> playing(ENGINE + "ch104.ts"));
		// UP wraps the other way: Sports Two, Web Sports, then City News and World News.
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		Loop.ticking(() -> playing(WEB));
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		Loop.ticking(() -> playing(ENGINE + "ch102.ts"));
	}

	@Test
	public void numberEntryPicksTheChannel() throws Exception {
		LiveplayerActivity a = launch(null).get();
		Loop.ticking(() -> playing(ENGINE + "ch101.ts"));
		// DPAD_RIGHT on the list switches it to the next column.
		a.onKey(list(a), KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		Loop.ticking(() -> list(a).getAdapter().getCount() == 2); // the list browses News; digits pick from all
		// Digit 2 plays ch102 and digit 9 plays WEB, even while only two News rows are listed.
		key(a, KeyEvent.KEYCODE_2);
		Loop.ticking(() -> playing(ENGINE + "ch102.ts"));
		key(a, KeyEvent.KEYCODE_9);
		Loop.ticking(() -> playing(WEB));
	}

	@Test
	public void guideAroundTheLivingProgramme() throws Exception {
		LiveplayerActivity a = launch(null).get();
		Adapter guide = ReflectionHelpers.getField(a, "guideAdapter");
		PopupWindow pop = ReflectionHelpers.getField(a, "pop_guide");
		// The portal clock picks the living programme: at 01:00 World News has eight guide rows,
		// the living label first.
		portal.setClock("01:00");
		a.onItemSelected(list(a), null, 1, 1);
		Loop.ticking(() -> pop.isShowing());
		assertEquals(8, guide.getCount());
		assertEquals(app.getString(R.string.living), ((ChannelGuide.Link) guide.getItem(0)).getName());
		assertEquals("World Tonight", ((ChannelGuide.Link) guide.getItem(1)).getName());

		// At 20:30 the same channel has six rows, and row 4 is flagged living "1".
		portal.setClock("20:30");
		a.onItemSelected(list(a), null, 1, 1);
		Loop.ticking(() -> guide.getCount() == 6);
		assertEquals("Asia Hour", ((ChannelGuide.Link) guide.getItem(1)).getName());
		assertEquals("1", ((ChannelGuide.Link) guide.getItem(4)).getLiving());

		a.onItemSelected(list(a), null, 4, 4); // Web Sports has no guide
		Loop.until(() -> !pop.isShowing());
	}

	@Test
	public void unpaidChannelIsOfferedAndBought() throws Exception {
		LiveplayerActivity a = launch(null).get();
		// Tapping unbought Sports One offers it (nobuy); accepting with zero balance shows
		// nomoney.
		a.onItemClick(list(a), null, 2, 2);
		Loop.ticking(() -> app.getString(R.string.nobuy).equals(dialogText(R.id.title_msg)));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.msgok).performClick();
		Loop.ticking(() -> app.getString(R.string.nomoney).equals(dialogText(R.id.title_msg)));

		portal.setBalance("alice", 5);
		// With a balance of 5, play() offers it again, and accepting buys and plays ch103.
		a.play();
		Loop.ticking(() -> app.getString(R.string.nobuy).equals(dialogText(R.id.title_msg)));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.msgok).performClick();
		Loop.ticking(() -> playing(ENGINE + "ch103.ts"));
	}

	@Test
	public void gridChannelIsBoughtZappedInItsColumnAndRemembered() throws Exception {
		portal.setBalance("alice", 5);
		app.getSharedPreferences("Live_Memory", 0).edit().putString("videoName", "World News").commit();
		List<String> urls = new ArrayList<String>();
		// The grid takes every live column's docUrl in its "url" extra.
		for (VodColumn col : app.columnMap.get("live")) {
			urls.add(col.getDocUrl());
		}
		LiveActivity grid = Robolectric.buildActivity(LiveActivity.class,
				new Intent(app, LiveActivity.class).putExtra("url", urls.toArray(new String[0]))).setup().get();
		GridView g = (GridView) grid.findViewById(R.id.gridview);
		Loop.until(() -> g.getAdapter().getCount() == 5);
		grid.onItemClick(g, g.getAdapter().getView(2, null, g), 2, 2); // Sports One, not bought
		Loop.until(() -> true);
		// The player is launched with the intent the grid started, so the grid's extras select
		// Sports One.
		LiveplayerActivity a = launch(shadowOf(grid).getNextStartedActivity()).get();
		Loop.ticking(() -> app.getString(R.string.nobuy).equals(dialogText(R.id.title_msg)));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.msgok).performClick();
		Loop.ticking(() -> playing(ENGINE + "ch103.ts"));
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		Loop.ticking(() -> playing(ENGINE + "ch104.ts"));
		// Back stores the channel last played, Sports Two, replacing the World News set before.
		a.onBackPressed();
		assertEquals("Sports Two", app.getSharedPreferences("Live_Memory", 0).getString("videoName", null));
	}

	@Test
	public void goneSessionEndsThePlayer() throws Exception {
		LiveplayerActivity a = launch(null).get();
		Loop.ticking(() -> playing(ENGINE + "ch101.ts"));
		// Disabling alice makes the next zap fail; the player shows the relogin dialog and
		// finishes.
		portal.disable("alice");
		key(a, KeyEvent.KEYCODE_DPAD_UP);
		Loop.ticking(() -> a.isFinishing());
		assertEquals(app.getString(R.string.relogin_msg_1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A new player after that finishes by itself with result code 101.
		LiveplayerActivity b = Robolectric.buildActivity(LiveplayerActivity.class).setup().get();
		Loop.ticking(() -> b.isFinishing());
		assertEquals(101, shadowOf(b).getResultCode());
	}

	@Test
	public void voiceResultSwitchesChannel() throws Exception {
		LiveplayerActivity a = launch(null).get();
		Loop.ticking(() -> playing(ENGINE + "ch101.ts"));
		// Primes the next result the voice service returns; the menu key is then expected to lead
		// to ch104 playing.
		JalmevanService.setNextResult("12^104^104^0^1^ts^127.0.0.1@9907^ch104");
		key(a, KeyEvent.KEYCODE_MENU);
		Loop.ticking(() -> playing(ENGINE + "ch104.ts"));
	}
}
