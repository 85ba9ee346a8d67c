package com.dorrarix;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.Cursor;
import android.os.IBinder;

import com.dorrarix.act.LoadingActivity;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Document;
import com.dorrarix.data.SaxPersonService;
import com.dorrarix.tools.SQLiteHelper;
import com.dorrarix.tools.Tools;
import com.jalmevan.api.JalmevanService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import portal.PortalServer;

/** The players' tests: a loaded start-up, a shadowed media player that plays any source, and what plays. */
public class Players {
	public static final String ENGINE = "http://127.0.0.1:9906/";
	private static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** Starts the box as alice (with the voice service bound) and waits until it has loaded and left for the home screen. */
	public static IptvApplication startUp(PortalServer portal) throws Exception {
		IptvApplication app = (IptvApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JalmevanService.class),
				(IBinder) Robolectric.setupService(JalmevanService.class).onBind(null));
		portal.setMac("alice", Tools.getMac(app));
		final LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Loop.until(() -> a.isFinishing());
		shadowOf(app).clearNextStartedActivities();
		players.clear();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		return app;
	}

	/** Whether the last media player opened is playing url. */
	public static boolean playing(String url) {
		if (players.isEmpty()) {
			return false;
		}
		ShadowMediaPlayer last = players.get(players.size() - 1);
		return DataSource.toDataSource(url).equals(last.getDataSource()) && last.getState() == ShadowMediaPlayer.State.STARTED;
	}

	/** The HTTP status the engine answers for url. */
	public static int served(String url) throws IOException {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	public static Document doc(PortalServer portal, String column, String id) throws Exception {
		for (Document d : SaxPersonService.readdocXML(new URL(portal.baseUrl() + column + "?username=alice&key=k").openStream(), column)) {
			if (d.getId().equals(id)) {
				return d;
			}
		}
		throw new AssertionError("no document " + id);
	}

	/** The rows of the app's database that match sql. */
	public static int rows(String sql, String... args) {
		Cursor c = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		return n;
	}
}
