/*
 * Tests VodplayerActivity with the extras film builds for a document link. Engine films play
 * through ENGINE, with a controller for pause and seek, and leaving saves the position in
 * "vod_record" and stops the engine. The series under "/281" covers episode lists, automatic next
 * episode and picking from the list. http films, the resume offer, engine refusals and a single
 * film opened without a document are covered too. Database rows in fchannel and history are
 * checked along the way.
 */
package com.dorrarix.videoplayer;

import static com.dorrarix.Players.ENGINE;
import static com.dorrarix.Players.playing;
import static com.dorrarix.Players.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.entity.Link;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class VodplayerTest {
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

	/** The extras VodInfoActivity and TvInfoActivity set for a document's link. */
	private Intent film(Document d, int link, String episode) {
		// Server type "0" passes the engine film id; any other type passes the link's http URL
		// instead.
		Link l = d.getLinks().get(link);
		Intent i = new Intent(app, VodplayerActivity.class);
		if ("0".equals(l.getServertype())) {
			i.putExtra("filmid", l.getFilmid());
		} else {
			i.putExtra("url", l.getHttpurl());
		}
		i.putExtra("server", d.getServer()).putExtra("format", l.getFormat()).putExtra("playtype", l.getServertype());
		i.putExtra("docid", Integer.parseInt(d.getId())).putExtra("vodid", l.getVodid()).putExtra("columnid", d.getColumnid());
		// episode_no is a 0-based link index as text, so link 2 with "2" plays tv301e3; null marks
		// a single film.
		return i.putExtra("episode_no", episode).putExtra("doc", d);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		View v = d == null ? null : d.getWindow().getDecorView().findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void filmPlaysThroughTheEngineAndStopsOnLeaving() throws Exception {
		ActivityController<VodplayerActivity> c = Robolectric.buildActivity(VodplayerActivity.class,
				film(Players.doc(portal, "/21", "201"), 0, null)).setup();
		VodplayerActivity a = c.get();
		String url = ENGINE + "film201.mp4";
		Loop.ticking(() -> playing(url));
		assertEquals(200, Players.served(url));
		// The fchannel row "21/201" appears once playback starts; films write history with
		// Filmtype "0".
		Loop.ticking(() -> rows("SELECT * FROM fchannel WHERE FavoriteId=?", "21/201") == 1);
		assertEquals(1, rows("SELECT * FROM history WHERE Name=? and Filmtype=?", "Free Film", "0"));

		PopupWindow controller = ReflectionHelpers.getField(a, "controler");
		assertTrue(controller.isShowing());
		View cv = controller.getContentView();
		assertEquals("01:00:00", text(cv, R.id.total_time));
		VideoView vv = (VideoView) a.findViewById(R.id.vv);
		// The play button toggles, and the go button seeks more than 15000 ms ahead within 600 ms
		// of looper time.
		cv.findViewById(R.id.play_btn).performClick();
		assertFalse(vv.isPlaying());
		cv.findViewById(R.id.play_btn).performClick();
		assertTrue(vv.isPlaying());
		int before = vv.getCurrentPosition();
		cv.findViewById(R.id.go_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(vv.getCurrentPosition() > before + 15000);

		// Pausing finishes the player, saves the position under its film id, and the engine
		// channel answers 404 afterwards.
		c.pause();
		assertTrue(a.isFinishing());
		assertTrue(a.getSharedPreferences("vod_record", 0).getInt("film201", 0) > before + 15000);
		Loop.until(() -> Players.served(url) == 404);
	}

	@Test
	public void episodesListAndNextEpisode() throws Exception {
		// Every media source reports a 5000 ms length, so each episode ends quickly and the next
		// one starts by itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		VodplayerActivity a = Robolectric.buildActivity(VodplayerActivity.class,
				film(Players.doc(portal, "/281", "301"), 2, "2")).setup().get();
		Loop.ticking(() -> playing(ENGINE + "tv301e3.mp4"));
		GridView list = (GridView) ((PopupWindow) ReflectionHelpers.getField(a, "columnPopup")).getContentView()
				.findViewById(R.id.episode_list);
		assertEquals(4, list.getAdapter().getCount());

		Loop.ticking(() -> playing(ENGINE + "tv301e4.mp4"));
		// e4 is the last of the four links, so its end shows the last_episode toast rather than
		// starting another episode.
		Loop.ticking(() -> app.getString(R.string.last_episode).equals(ShadowToast.getTextOfLatestToast()));
		// the list button opens the episodes above the controller, the last one selected; left, OK picks the first
		((PopupWindow) ReflectionHelpers.getField(a, "controler")).getContentView().findViewById(R.id.playvodlistbut).performClick();
		// A row width above zero shows the list was laid out; row labels start at 1, so row 2
		// reads "3".
		Loop.until(() -> list.getChildCount() == 4);
		assertTrue(list.getChildAt(0).getWidth() > 0);
		assertEquals("3", text(list.getChildAt(2), R.id.episode_name));
		// Three LEFTs go from the selected last row (index 3) to index 0, and CENTER plays
		// tv301e1.
		for (int code : new int[] { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER }) {
			Loop.key(list, code);
		}
		Loop.ticking(() -> playing(ENGINE + "tv301e1.mp4"));
		// The series writes four fchannel rows under "281/301" and one history row with Filmtype
		// "2".
		assertEquals(4, rows("SELECT * FROM fchannel WHERE FavoriteId=?", "281/301"));
		assertEquals(1, rows("SELECT * FROM history WHERE Name=? and Filmtype=?", "Long Series", "2"));
	}

	@Test
	public void httpFilmPlaysFromItsUrl() throws Exception {
		Robolectric.buildActivity(VodplayerActivity.class, film(Players.doc(portal, "/231", "205"), 0, null)).setup();
		// The link's server type is not "0", so the http URL plays directly.
		Loop.ticking(() -> playing("http://127.0.0.1:9906/film205.mp4"));
	}

	@Test
	public void resumeIsOffered() throws Exception {
		// 125000 ms is 125 s, so the offer reads "00:02:05"; accepting seeks to at least that
		// position.
		app.getSharedPreferences("vod_record", 0).edit().putInt("film201", 125000).commit();
		VodplayerActivity a = Robolectric.buildActivity(VodplayerActivity.class,
				film(Players.doc(portal, "/21", "201"), 0, null)).setup().get();
		Loop.ticking(() -> dialogText(R.id.msg_one) != null);
		assertEquals(app.getString(R.string.vod_record) + "00:02:05", dialogText(R.id.msg_one));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.msg_sure).performClick();
		Loop.ticking(() -> playing(ENGINE + "film201.mp4"));
		assertTrue(((VideoView) a.findViewById(R.id.vv)).getCurrentPosition() >= 125000);
	}

	@Test
	public void engineRefusalsShowTheirMessages() throws Exception {
		Document priced = Players.doc(portal, "/21", "202");
		Robolectric.buildActivity(VodplayerActivity.class, film(priced, 0, null)).setup();
		// The unbought film gets nobuy, an unknown doc id 999 gets novideo, and a stopped portal
		// gets nologin.
		Loop.ticking(() -> app.getString(R.string.nobuy).equals(dialogText(R.id.title_msg)));

		Robolectric.buildActivity(VodplayerActivity.class, film(priced, 0, null).putExtra("docid", 999)).setup();
		Loop.ticking(() -> app.getString(R.string.novideo).equals(dialogText(R.id.title_msg)));

		portal.stop();
		Robolectric.buildActivity(VodplayerActivity.class, film(priced, 0, null)).setup();
		Loop.ticking(() -> app.getString(R.string.nologin).equals(dialogText(R.id.title_msg)));
		assertFalse(playing(ENGINE + "film202.mp4"));
	}

	@Test
	public void singleFilmStartsAtTheFirstPollAndIgnoresEpisodeButtons() throws Exception {
		Intent i = film(Players.doc(portal, "/21", "201"), 0, null);
		i.removeExtra("doc"); // as catch-up opens the player: no episode document
		ActivityController<VodplayerActivity> c = Robolectric.buildActivity(VodplayerActivity.class, i).setup();
		VodplayerActivity a = c.get();
		String url = ENGINE + "film201.mp4";
		// The engine task is read by its field name; the player begins only after it finishes and
		// one 1000 ms poll passes.
		P2PAsyncTask task = ReflectionHelpers.getField(a, "p2ptask");
		Loop.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the engine's first answer
		Loop.until(() -> playing(url));

		View cv = ((PopupWindow) ReflectionHelpers.getField(a, "controler")).getContentView();
		// Without a document, next and last have no episode to move to, and the same URL keeps
		// playing.
		cv.findViewById(R.id.next_btn).performClick();
		cv.findViewById(R.id.last_btn).performClick();
		assertTrue(playing(url));

		c.pause().stop().destroy();
		// After destroy, the player's handler holds no message 10.
		assertFalse(((Handler) ReflectionHelpers.getField(a, "myHandler")).hasMessages(10)); // no progress loop left
	}

	@Test
	public void nextEpisodePlaysItsOwnHttpUrl() throws Exception {
		Document d = Players.doc(portal, "/281", "301");
		// Every link is switched to http with a URL built from its film id, so next_btn from
		// episode "0" must play tv301e2 by its own URL.
		for (Link l : d.getLinks()) {
			l.setServertype("1");
			l.setHttpurl("http://127.0.0.1:9906/" + l.getFilmid() + ".mp4");
		}
		VodplayerActivity a = Robolectric.buildActivity(VodplayerActivity.class, film(d, 0, "0")).setup().get();
		Loop.ticking(() -> playing("http://127.0.0.1:9906/tv301e1.mp4"));
		((PopupWindow) ReflectionHelpers.getField(a, "controler")).getContentView().findViewById(R.id.next_btn).performClick();
		Loop.ticking(() -> playing("http://127.0.0.1:9906/tv301e2.mp4"));
	}
}
