package com.dorrarix;

import android.widget.TextView;

import com.dorrarix.act.LoadingActivity;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.UiMenu;
import com.dorrarix.data.VodColumn;
import com.dorrarix.tools.Tools;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import portal.PortalServer;

/**
 * The app's start, run by the README's start command (not part of the test run): the portal
 * replacement on a loopback port, the box's MAC known to it as alice's, then the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		PortalServer portal = Loop.portal();
		IptvApplication app = (IptvApplication) RuntimeEnvironment.getApplication();
		portal.setMac("alice", Tools.getMac(app));
		System.out.println("portal replacement at " + portal.baseUrl() + ", box MAC " + Tools.getMac(app));
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		final TextView status = (TextView) loading.findViewById(R.id.loading_text);
		Loop.until(() -> loading.isFinishing() || app.getString(R.string.load_done).equals(status.getText().toString()));

		if (loading.isFinishing()) {
			System.out.println("landed on " + Shadows.shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		} else {
			System.out.println("landed on " + loading.getClass().getName() + ": " + status.getText());
			System.out.println("user " + app.loginInfo.getUserName() + ", balance " + app.userinfo.getBalance());
			for (UiMenu menu : app.menuList) {
				System.out.println("menu " + menu.getName() + ": " + menu.getModuleList().size() + " tiles");
			}
			for (Map.Entry<String, List<VodColumn>> e : app.columnMap.entrySet()) {
				StringBuilder names = new StringBuilder();
				for (VodColumn c : e.getValue()) {
					names.append(' ').append(c.getColumnName());
				}
				System.out.println("columns " + e.getKey() + ":" + names);
			}
		}
		Loop.stop(portal);
	}
}
