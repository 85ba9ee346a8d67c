/*
 * Drives PlayTask against the portal and captures the messages it posts to a main-looper Handler.
 * The assertions show flag 1 asks to play and flag 2 to buy: what 1 means playable, 2 not bought,
 * -1 a failed purchase, and 5 a completed purchase. run starts a task on a new Activity and waits
 * until the first message arrives. When the session is gone, the task shows a re-login dialog and
 * posts nothing.
 */
package com.dorrarix.data;

import static com.dorrarix.Players.ENGINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrarix.Loop;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.Players;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PlayTaskTest {
	private PortalServer portal;
	private IptvApplication app;
	/**
	 * Filled only on the main looper by the handler and read by the tests through Loop.until.
	 */
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles msg once handleMessage returns, so a copy is kept; storing msg
			// itself would later show cleared fields.
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		portal = Loop.portal();
		app = Players.startUp(portal);
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	private void start(Document d, int flag) {
		// Cleared so run returns this task's first message and not one left from an earlier task.
		got.clear();
		// A new Activity each time gives the task a live window to show dialogs on.
		new PlayTask(Robolectric.setupActivity(Activity.class), handler, app, d).execute(flag);
	}

	private Message run(Document d, int flag) throws Exception {
		start(d, flag);
		Loop.until(() -> !got.isEmpty());
		return got.get(0);
	}

	@Test
	public void playAndBuyAnswersReachTheCaller() throws Exception {
		// The message for the free film 201 carries its play info, engine link, server type "0",
		// name, column 21 and doc id 201 in its Bundle.
		Message free = run(Players.doc(portal, "/21", "201"), 1);
		assertEquals(1, free.what);
		Bundle b = free.getData();
		assertEquals("film201", b.getString("playinfo"));
		assertEquals(ENGINE + "film201.mp4", b.getString("link"));
		assertEquals("0", b.getString("servertype"));
		assertEquals("Free Film", b.getString("videoname"));
		assertEquals(21, b.getInt("columnid"));
		assertEquals(201, b.getInt("docid"));

		Document priced = Players.doc(portal, "/21", "202");
		// Same document, three answers in order: 2 when playing unbought, -1 when buying with zero
		// balance, then 5 with arg1 1 once a balance of 3 covers it.
		assertEquals(2, run(priced, 1).what);
		assertEquals(-1, run(priced, 2).what);
		portal.setBalance("alice", 3);
		Message bought = run(priced, 2);
		assertEquals(5, bought.what);
		assertEquals(1, bought.arg1);
		assertEquals("film202", bought.getData().getString("playinfo"));
		// After the purchase, playing the same document answers 1.
		assertEquals(1, run(priced, 1).what);
	}

	@Test
	public void goneSessionAsksToLogInAgain() throws Exception {
		Document free = Players.doc(portal, "/21", "201");
		// Disabling alice on the portal ends her session before the task runs.
		portal.disable("alice");
		start(free, 1);
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.relogin_msg_1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(got.isEmpty());
	}
}
