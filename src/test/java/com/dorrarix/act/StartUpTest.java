/*
 * Drives LoadingActivity end to end under Robolectric against a PortalServer, checking where
 * start-up ends. A device whose MAC the portal knows reaches the menu, an unknown one reaches
 * LoginActivity, and an account, server or network failure shows a message with a retry button.
 * Each test gets a fresh portal in setUp, which tearDown stops, and reads back what start-up
 * stored on the application object.
 */
package com.dorrarix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrarix.Loop;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.tools.Tools;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * Replaced partway through failuresShowTheirMessageAndRetry, so tearDown stops whichever
	 * portal is current when the test ends.
	 */
	private PortalServer portal;
	private IptvApplication app;

	@Before
	public void setUp() {
		portal = Loop.portal();
		app = (IptvApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	private LoadingActivity launch() {
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	private String text(LoadingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A failed start-up is recognised by the retry button becoming visible; callers then read
	 * loading_msg to learn which failure it was.
	 */
	private void waitForFailure(final LoadingActivity a) throws Exception {
		Loop.until(() -> a.findViewById(R.id.loading_retry).getVisibility() == View.VISIBLE);
	}

	@Test
	public void macStartUpLoadsEverything() throws Exception {
		// Binds this device's MAC to alice before launch; without that binding start-up ends on
		// LoginActivity, as unknownBoxEndsOnLogin shows.
		portal.setMac("alice", Tools.getMac(app));
		final LoadingActivity a = launch();
		Loop.until(() -> a.isFinishing());
		assertEquals(IptvMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		assertEquals(130, ((SeekBar) a.findViewById(R.id.loading_bar)).getProgress());
		assertEquals("alice", app.loginInfo.getUserName());
		assertNotNull(app.userinfo);
		assertEquals("Home", app.menuList.get(0).getName());
		assertEquals(3, app.columnMap.get("vod").size());
		assertEquals(2, app.columnMap.get("tv").size());
		assertEquals(2, app.columnMap.get("live").size());
		assertEquals(2, app.allPac.size());
		assertTrue(app.p2plink.length() > 0);
		assertTrue(app.country_dictionary.size() > 0);
		assertTrue(new File(Tools.SDPATH + "ui/ui.xml").exists());
		assertEquals(DlanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(new String(new URL("http://127.0.0.1:9906/api?func=query_chan_data_info&id=1").openStream().readAllBytes())
				.contains("<chan_data_info>"));

		// the loading ad downloaded above is the next start's background
		LoadingActivity second = launch();
		// Runs the queued main-looper work so the second activity has set its background before
		// the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(second.findViewById(R.id.loading_root).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void unknownBoxEndsOnLogin() throws Exception {
		final LoadingActivity a = launch();
		Loop.until(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void failuresShowTheirMessageAndRetry() throws Exception {
		portal.setMac("carol", Tools.getMac(app));
		LoadingActivity disabled = launch();
		waitForFailure(disabled);
		assertEquals(app.getString(R.string.account_disabled), text(disabled, R.id.loading_msg));

		// With the portal stopped, the next launch fails with the server error message rather than
		// the account one.
		portal.stop();
		LoadingActivity down = launch();
		waitForFailure(down);
		assertEquals(app.getString(R.string.server_error), text(down, R.id.loading_msg));

		// A new portal is started and bound to alice so that the retry click on the same failed
		// activity succeeds and the activity finishes.
		portal = Loop.portal();
		portal.setMac("alice", Tools.getMac(app));
		down.findViewById(R.id.loading_retry).performClick();
		Loop.until(() -> down.isFinishing());
	}

	@Test
	public void noNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes start-up stop with the no-network message.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity a = launch();
		waitForFailure(a);
		assertEquals(app.getString(R.string.no_network), text(a, R.id.loading_msg));
	}
}
