/*
 * Checks the two background services the app runs: MessageService, whose text scrolls across the
 * list screen's TextSurfaceView, and UpgradeService, which offers an upgrade, downloads the
 * package and hands it to the installer. Each test starts a portal and a logged-in app with
 * Players.startUp and stops the portal afterwards. Robolectric only records the service intents,
 * so the tests create the services themselves. They then wait on the main looper for the effects,
 * reading private view fields by reflection.
 */
package com.dorrarix.act;

import static com.dorrarix.act.VodTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.view.TextSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The scrolling messages and the self-upgrade the lists start. */
@RunWith(RobolectricTestRunner.class)
public class MessageUpgradeTest {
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

	@Test
	public void listsRestartTheServicesAndScrollTheMessages() throws Exception {
		TvListActivity tv = list(TvListActivity.class, "" + app.tvrootid, 3);
		List<String> stopped = new ArrayList<String>();
		List<String> started = new ArrayList<String>();
		// On each tick this drains one stop and one start intent, until MessageService has been
		// started again. A MessageService stop and an UpgradeService start must be among what
		// opening the list produced.
		Loop.ticking(() -> {
			Intent s = shadowOf(app).getNextStoppedService();
			Intent t = shadowOf(app).getNextStartedService();
			if (s != null) {
				stopped.add(s.getComponent().getShortClassName());
			}
			if (t != null) {
				started.add(t.getComponent().getShortClassName());
			}
			return started.contains(".MessageService");
		});
		assertTrue(stopped.contains(".MessageService") && started.contains(".UpgradeService"));

		// The recorded start does not run the service, so it is created here and destroyed at the
		// end.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		TextSurfaceView text = (TextSurfaceView) tv.findViewById(R.id.messagetxt);
		// content starts empty and is filled once the service's messages arrive. The assertion
		// shows the messages joined, each followed by four spaces.
		Loop.until(() -> !"".equals(ReflectionHelpers.getField(text, "content")));
		assertEquals("Welcome to the portal    Your Sports Pack offer is waiting    ", ReflectionHelpers.getField(text, "content"));
		assertEquals(Color.parseColor("#FFCC00"), ((Paint) ReflectionHelpers.getField(text, "paint")).getColor());
		// Advancing the main looper by 300 ms must lower x, so the text moves left on the main
		// thread's clock.
		float x = ReflectionHelpers.getField(text, "x");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue((float) ReflectionHelpers.getField(text, "x") < x);
		service.destroy();
	}

	@Test
	public void acceptedUpgradeIsSavedAndHandedToTheInstaller() throws Exception {
		// Creating the service is enough to raise the upgrade offer, and the positive button
		// accepts it.
		Robolectric.buildService(UpgradeService.class).create();
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.updatemessage), shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The installer starts only after the download, so the test waits for that start before
		// checking the file.
		Loop.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer intent points at iptv.apk in the app's files directory, and the file there
		// is read back and its bytes compared.
		assertEquals("file:///data/data/com.dorrarix.act/files/iptv.apk", installer.getDataString());
		assertEquals("package/iptv.apk", new String(Files.readAllBytes(new File(app.getFilesDir(), "iptv.apk").toPath()), "UTF-8"));
		// the offer runs on the service's own looper thread: end it
		((Handler) ReflectionHelpers.getField(offer, "mHandler")).getLooper().quit();
	}
}
