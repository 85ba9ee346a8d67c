/*
 * Runs the app's start-up against the local portal and prints what it reached; it asserts nothing.
 * The portal learns the box's MAC first. The loading screen is then built and left to run until it
 * finishes or offers a retry. Then one of three reports follows: the loading message when no
 * activity was started, the class when some other activity was started, or, for the home screen,
 * the user, balance, menus, tiles and scrolling message.
 */
package com.dorrarix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrarix.act.IptvMenuActivity;
import com.dorrarix.act.LoadingActivity;
import com.dorrarix.act.MessageService;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.UiModule;
import com.dorrarix.tools.Tools;
import com.dorrarix.view.TextSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/**
 * The app's start, run by the README's start command (not part of the test run): the portal
 * replacement on a loopback port, the box's MAC known to it as alice's, then the launcher, and
 * the home screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		PortalServer portal = Loop.portal();
		Loop.network("Ethernet");
		IptvApplication app = (IptvApplication) RuntimeEnvironment.getApplication();
		// The MAC comes from the application under Robolectric and reaches the portal before the
		// loading screen exists. A login by MAC, which the portal answers by matching an account's
		// mac field, can then find this account.
		portal.setMac("alice", Tools.getMac(app));
		System.out.println("portal replacement at " + portal.baseUrl() + ", box MAC " + Tools.getMac(app));
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The wait ends on either outcome that the branches below tell apart: the loading screen
		// finishing, or its retry button turning visible.
		Loop.until(() -> loading.isFinishing() || loading.findViewById(R.id.loading_retry).getVisibility() == View.VISIBLE);
		Intent next = shadowOf(loading).getNextStartedActivity();
		if (next == null) {
			System.out.println("start-up stopped: " + ((TextView) loading.findViewById(R.id.loading_msg)).getText());
		} else if (!IptvMenuActivity.class.getName().equals(next.getComponent().getClassName())) {
			System.out.println("landed on " + next.getComponent().getClassName());
		} else {
			// The home screen is built from the intent the loading screen sent, so it gets the
			// same extras a real launch would carry.
			IptvMenuActivity home = Robolectric.buildActivity(IptvMenuActivity.class, next).setup().get();
			// The message service lives only inside this branch and is destroyed before the portal
			// stops. The home screen's message line shows what it sends, read here through the
			// line's private content field.
			ServiceController<MessageService> messages = Robolectric.buildService(MessageService.class).create();
			final TextSurfaceView line = (TextSurfaceView) home.findViewById(R.id.messagetxt);
			Loop.until(() -> !"".equals(ReflectionHelpers.getField(line, "content")));
			System.out.println("home screen of " + app.loginInfo.getUserName() + ", balance " + app.userinfo.getBalance());
			StringBuilder menus = new StringBuilder();
			ViewGroup menuLayout = (ViewGroup) home.findViewById(R.id.menulayout);
			for (int i = 0; i < menuLayout.getChildCount(); i++) {
				View b = menuLayout.getChildAt(i);
				String name = ((Button) b).getText().toString();
				// The button that is the home screen's current view is printed in brackets. With
				// the first button current, the line would read "menus: [Home] Mine Apps More".
				menus.append(' ').append(b == home.currentView ? "[" + name + "]" : name);
			}
			System.out.println("menus:" + menus);
			ViewGroup tiles = (ViewGroup) ((ViewGroup) home.findViewById(R.id.contentlayout)).findViewById(R.id.livecontent);
			for (int i = 0; i < tiles.getChildCount(); i++) {
				UiModule m = (UiModule) tiles.getChildAt(i).getTag();
				// A tile's tag is its UiModule. The link is added only when it is non-null and
				// non-empty, so a tile without one prints just its name and type.
				System.out.println("  tile " + m.getName() + " (type " + m.getType() + (m.getLink() == null || m.getLink().isEmpty() ? "" : ", " + m.getLink()) + ")");
			}
			System.out.println("message: " + ReflectionHelpers.getField(line, "content"));
			messages.destroy();
		}
		// Every branch above falls through to here, so the portal is stopped whatever the start-up
		// reached.
		Loop.stop(portal);
	}
}
