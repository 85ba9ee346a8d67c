/*
 * Tests DLNA push playback: a URL sent in the DLAN_PLAY broadcast must start
 * DlanVodplayerActivity, which then plays it. http URLs play directly. p2p URLs play through the
 * engine at ENGINE and are stopped when the player pauses. A refused p2p film ends the player with
 * a network message. push drains earlier started activities so the intent it checks is the one its
 * broadcast caused.
 */
package com.dorrarix.videoplayer;

import static com.dorrarix.Players.ENGINE;
import static com.dorrarix.Players.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.drarilin.android.ForceTV;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** DLNA push playback: the renderer's broadcast, DlanPlayReceiver and DlanVodplayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class DlanVodplayerTest {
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

	/** A controller's push as the manifest's receiver gets it; the player it starts. */
	private ActivityController<DlanVodplayerActivity> push(String url) {
		// The empty loop pops every intent recorded earlier, so getNextStartedActivity below sees
		// only the one this broadcast starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		app.sendBroadcast(new Intent("com.dorrarix.act.DLAN_PLAY").putExtra("url", url));
		// Running the main looper delivers the broadcast, and the receiver's startActivity gets
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DlanVodplayerActivity.class.getName(), started.getComponent().getClassName());
		// The player is built from the recorded intent so it gets the receiver's extras; setup
		// runs it through create, start and resume.
		return Robolectric.buildActivity(DlanVodplayerActivity.class, started).setup();
	}

	@Test
	public void httpPushPlaysWithControllerSeekAndPause() throws Exception {
		String url = "http://127.0.0.1:8080/dlna/film.mp4";
		DlanVodplayerActivity a = push(url).get();
		// Loop.ticking moves the clock until the URL plays; the controller popup is then expected
		// to be showing.
		Loop.ticking(() -> playing(url));
		PopupWindow controller = ReflectionHelpers.getField(a, "controler");
		assertTrue(controller.isShowing());
		View cv = controller.getContentView();
		// Total time is shown as hours, minutes and seconds, so a one-hour length reads
		// "01:00:00".
		assertEquals("01:00:00", ((TextView) cv.findViewById(R.id.total_time)).getText().toString());

		VideoView vv = (VideoView) a.findViewById(R.id.vv);
		View playbut = cv.findViewById(R.id.playbut);
		// Each click toggles, so the first pauses and the second resumes.
		playbut.performClick();
		assertFalse(vv.isPlaying());
		playbut.performClick();
		assertTrue(vv.isPlaying());
		int before = vv.getCurrentPosition();
		// DPAD_RIGHT on the play button seeks; 600 ms of looper time later the position is more
		// than 15000 ms ahead, far more than playback alone covers.
		playbut.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(vv.getCurrentPosition() > before + 15000);
	}

	@Test
	public void p2pPushPlaysThroughTheEngineAndStopsOnLeaving() throws Exception {
		// Makes film201 available from the engine so the p2p push for it can be served.
		ForceTV.share("film201");
		ActivityController<DlanVodplayerActivity> c = push("p2p://127.0.0.1/film201.mp4");
		String url = ENGINE + "film201.mp4";
		Loop.ticking(() -> playing(url));
		// The engine serves the URL (200) while it plays; after pause it answers 404, so leaving
		// stops the engine channel.
		assertEquals(200, Players.served(url));
		c.pause();
		Loop.until(() -> Players.served(url) == 404);
	}

	@Test
	public void refusedPushEndsOnBadNetwork() throws Exception {
		// film202 is priced and unbought in the portal tests, and its push is refused.
		DlanVodplayerActivity a = push("p2p://127.0.0.1/film202.mp4").get();
		Loop.ticking(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && app.getString(R.string.nologin)
					.equals(((TextView) d.getWindow().getDecorView().findViewById(R.id.title_msg)).getText().toString());
		});
		// After the nologin dialog the player finishes, shows the network_bad toast and never
		// plays the engine URL.
		Loop.ticking(() -> a.isFinishing());
		assertEquals(app.getString(R.string.network_bad), ShadowToast.getTextOfLatestToast());
		assertFalse(playing(ENGINE + "film202.mp4"));
	}

	@Test
	public void playPauseKeyOnTheControllerTogglesOnce() throws Exception {
		// Out of touch mode, key events go to the focused view as they do on a remote.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		String url = "http://127.0.0.1:8080/dlna/film.mp4";
		DlanVodplayerActivity a = push(url).get();
		Loop.ticking(() -> playing(url));
		View playbut = ((PopupWindow) ReflectionHelpers.getField(a, "controler")).getContentView().findViewById(R.id.playbut);
		VideoView vv = (VideoView) a.findViewById(R.id.vv);
		// Loop.key sends one key press; each press toggles playback exactly once.
		Loop.key(playbut, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(vv.isPlaying());
		Loop.key(playbut, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(vv.isPlaying());
	}
}
