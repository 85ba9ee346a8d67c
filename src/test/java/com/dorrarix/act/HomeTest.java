/*
 * Drives the home screen that follows a full start-up against the local portal and checks what its
 * menus, tiles, panels and keys start. Each test gets a fresh portal, a simulated Ethernet
 * network, a started-up application and a new home activity, and tearDown stops the portal. The
 * click and started helpers turn the next started activity into a short word, so expected
 * sequences read as space-separated class names, packages or link hosts. install fakes launchable
 * apps in the shadow package manager, and lastService reads service starts from the shadow
 * application's queue.
 */
package com.dorrarix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.Loop;
import com.dorrarix.Players;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.UiModule;
import com.dorrarix.view.TextSurfaceView;
import com.dorrarix.view.home.HomeFamilyView;
import com.dorrarix.view.home.HomeGameView;
import com.dorrarix.view.home.HomeLifeView;
import com.dorrarix.view.home.HomeLiveView;
import com.dorrarix.view.home.HomeMusicView;
import com.dorrarix.view.home.HomeSetView;
import com.dorrarix.view.home.HomeShoppingView;
import com.dorrarix.view.home.HomeUserView;
import com.dorrarix.view.home.HomeVodView;
import com.jalmevan.api.JalmevanService;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** The home screen the start-up opens: menus and tiles, "more", the panels, app download, voice, network. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private PortalServer portal;
	private IptvApplication app;
	private IptvMenuActivity home;

	@Before
	public void setUp() throws Exception {
		// The portal starts first because start-up is given it. The home activity is built only
		// after start-up has returned the application.
		portal = Loop.portal();
		Loop.network("Ethernet");
		app = Players.startUp(portal);
		home = Robolectric.buildActivity(IptvMenuActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	/** An installed app with a launcher activity and a bitmap icon. */
	private static void install(String pkg) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		// Adding an activity with a MAIN/LAUNCHER filter is what makes the package count as
		// launchable. Icon resource 1 is then resolved to a 10x10 bitmap, so code that draws the
		// app's icon gets a BitmapDrawable.
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		pm.getInternalMutablePackageInfo(pkg).applicationInfo.icon = 1;
		pm.addDrawableResolution(pkg, 1, new BitmapDrawable(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
	}

	private View menu(int i) {
		return ((ViewGroup) home.findViewById(R.id.menulayout)).getChildAt(i);
	}

	private ViewGroup tiles() {
		return (ViewGroup) home.findViewById(R.id.livecontent);
	}

	/** What a click starts: the activity's class, else the app's package or the link's host; "-" for nothing. */
	private String click(View v) {
		// Earlier starts are cleared first, so the result reflects only this click and not an
		// intent left over from a previous step.
		shadowOf(app).clearNextStartedActivities();
		v.performClick();
		return started();
	}

	/**
	 * Takes and removes the next queued activity start, checked in this order: a data URI gives
	 * its host; a component of this app gives its simple class name; any other component gives its
	 * package. For example, a component in this app named ...act.LiveplayerActivity gives
	 * LiveplayerActivity, because the regex drops everything up to the last dot.
	 */
	private String started() {
		Intent i = shadowOf(app).getNextStartedActivity();
		if (i == null) {
			return "-";
		}
		return i.getData() != null ? i.getData().getHost()
				: i.getComponent().getPackageName().equals(app.getPackageName()) ? i.getComponent().getShortClassName().replaceAll(".*\\.", "")
						: i.getComponent().getPackageName();
	}

	/**
	 * Drains the shadow queue of started services and returns the last one, or null when none was
	 * started since the previous drain. Tests call it once beforehand to throw away starts made
	 * earlier.
	 */
	private Intent lastService() {
		Intent s, last = null;
		while ((s = shadowOf(app).getNextStartedService()) != null) {
			last = s;
		}
		return last;
	}

	/**
	 * Turns a module's right or below attribute into the layout rule its tile must carry. Null or
	 * empty means no rule, which is 0. Otherwise the text is an index into the tiles, so "2" gives
	 * the id of the third tile.
	 */
	private int anchor(String index) {
		return index == null || index.isEmpty() ? 0 : tiles().getChildAt(Integer.parseInt(index)).getId();
	}

	@Test
	public void menusShowTheirTilesAndTilesStartWhatTheyName() throws Exception {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			names.append(((Button) menu(i)).getText()).append(' ');
		}
		assertEquals("Home Mine Apps More ", names.toString());
		// the tiles sit where menu.xml puts them: right of and below the tiles it names
		for (int i = 0; i < tiles().getChildCount(); i++) {
			UiModule m = (UiModule) tiles().getChildAt(i).getTag();
			int[] rules = ((RelativeLayout.LayoutParams) tiles().getChildAt(i).getLayoutParams()).getRules();
			assertEquals(m.getName(), anchor(m.getRight()), rules[RelativeLayout.RIGHT_OF]);
			assertEquals(m.getName(), anchor(m.getBelow()), rules[RelativeLayout.BELOW]);
		}
		String home1 = "";
		// The first five home tiles each start an activity of this app. The sixth plays a channel
		// and is checked through its extras instead.
		for (int i = 0; i < 5; i++) {
			home1 += click(tiles().getChildAt(i)) + " ";
		}
		assertEquals("LiveplayerActivity VodListActivity TvListActivity MyFavourateActivity SearchActivity ", home1);
		// The sixth tile's extras carry the film, server and document of the channel its play link
		// names.
		tiles().getChildAt(5).performClick();
		Intent news = shadowOf(app).getNextStartedActivity();
		assertEquals("ch101", news.getStringExtra("filmid"));
		assertEquals("127.0.0.1:9907", news.getStringExtra("server"));
		assertEquals(101, news.getIntExtra("docid", 0));

		// Focusing a menu button, without clicking it, replaces the tiles in the tile area; the
		// second menu has five.
		menu(1).requestFocus();
		assertEquals(5, tiles().getChildCount());
		tiles().getChildAt(1).performClick();
		Intent history = shadowOf(app).getNextStartedActivity();
		assertEquals(HistoryChangeActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("menu", history.getStringExtra("from"));

		// The weather app is installed before its tile is clicked, so the tile launches it with
		// the module's extras. missingAppIsOfferedForDownloadThenInstalled clicks the same tile
		// without the app.
		install("com.example.weather");
		menu(2).requestFocus();
		tiles().getChildAt(0).performClick();
		Intent weather = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.weather", weather.getComponent().getPackageName());
		assertEquals("Toronto", weather.getStringExtra("city"));
		assertEquals("c", weather.getStringExtra("unit"));
		// The next two tiles are a web link, reported by its host, and an activity of this app.
		assertEquals("127.0.0.1 LocalActivity ", click(tiles().getChildAt(1)) + " " + click(tiles().getChildAt(2)) + " ");

		// the message line shows what MessageService broadcasts
		ServiceController<MessageService> messages = Robolectric.buildService(MessageService.class).create();
		TextSurfaceView line = (TextSurfaceView) home.findViewById(R.id.messagetxt);
		// The wait ends once the message line's private content field holds any text. The expected
		// value is the portal's messages for this user, each followed by spaces.
		Loop.until(() -> !"".equals(ReflectionHelpers.getField(line, "content")));
		assertEquals("Welcome to the portal    Your Sports Pack offer is waiting    ", ReflectionHelpers.getField(line, "content"));
		messages.destroy();
	}

	@Test
	public void aTileWhoseIconDidNotDownloadStillStandsAndStarts() {
		// the history tile's icon did not come: XmlUiHandler left it no local image
		app.menuList.get(1).getModuleList().get(0).setLocalimg(null);
		// With no local image the menu must still build all five tiles, and the first must still
		// start its activity.
		menu(1).requestFocus();
		assertEquals(5, tiles().getChildCount());
		assertEquals("HistoryActivity", click(tiles().getChildAt(0)));
	}

	@Test
	public void theClockStopsWithTheHomeScreen() {
		// A second home screen is built and torn down while the test's own home screen stays up.
		// The check therefore concerns only the clock of a screen that has gone.
		ActivityController<IptvMenuActivity> second = Robolectric.buildActivity(IptvMenuActivity.class).setup();
		TextView clock = (TextView) second.get().findViewById(R.id.timetxt);
		second.pause().stop().destroy();
		CharSequence shown = clock.getText();
		// More than a minute of main-looper time passes. Any tick still scheduled for the
		// destroyed screen's clock would run in this window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// each tick of the clock sets a new text
		assertSame(shown, clock.getText());
	}

	@Test
	public void moreOpensAllAppsSettingsUserCentreAndKeepsThreeAppSlots() throws Exception {
		// Settings must be installed for the second fixed slot to start it, and the weather app
		// for the picker to offer it.
		install("com.android.settings");
		install("com.example.weather");
		menu(3).requestFocus();
		ViewGroup more = (ViewGroup) home.findViewById(R.id.contentlayout);
		// In the More view, ids 1, 2 and 3 are the fixed slots: all apps, settings and the user
		// centre. Id 4 is the first app slot.
		assertEquals("AllAppActivity com.android.settings UserCenterActivity ",
				click(more.findViewById(1)) + " " + click(more.findViewById(2)) + " " + click(more.findViewById(3)) + " ");

		// all apps: the chosen one starts
		more.findViewById(1).performClick();
		AllAppActivity all = Robolectric.buildActivity(AllAppActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) all.findViewById(R.id.allapp_grid);
		// The test does not fix the grid's order, so the weather entry is found by searching item
		// texts. The picker grid below reuses this position, assuming both grids list apps in the
		// same order.
		int weather = 0;
		while (!grid.getAdapter().getItem(weather).toString().contains("com.example.weather")) {
			weather++;
		}
		shadowOf(grid).performItemClick(weather);
		assertEquals("com.example.weather", started());

		// an empty slot: a click only hints, a long press picks an app for it
		View slot = more.findViewById(4);
		assertEquals("-", click(slot));
		assertEquals(app.getString(R.string.longpress), ShadowToast.getTextOfLatestToast());
		slot.performLongClick();
		// The picker is started for a result with request code 4, the slot's id, which tells the
		// home screen which slot the returned app fills.
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(4, pick.requestCode);
		AllAppActivity picker = Robolectric.buildActivity(AllAppActivity.class, pick.intent).setup().get();
		shadowOf((GridView) picker.findViewById(R.id.allapp_grid)).performItemClick(weather);
		assertTrue(picker.isFinishing());
		// Robolectric does not carry results between separately built activities, so the picker's
		// result code and intent are handed to the home screen here.
		shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The chosen package is kept in the "addapp" preferences under the slot id as a string
		// key.
		SharedPreferences addapp = app.getSharedPreferences("addapp", 0);
		assertEquals("com.example.weather", addapp.getString("4", ""));
		assertEquals("com.example.weather", click(slot));
		// the filled slot holds its icon (91 px at 70, 50) and its name (baseline at 200 px)
		slot.measure(0, 0);
		assertTrue(slot.getMeasuredWidth() > 70 + 91 && slot.getMeasuredHeight() > 200 + 10);

		// a filled slot: a long press offers another app or clearing it
		slot.performLongClick();
		// The dialog's add button starts the picker again for slot 4. Its delete button stores the
		// empty string for the slot, which then starts nothing.
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.addbut).performClick();
		assertEquals(4, shadowOf(home).getNextStartedActivityForResult().requestCode);
		slot.performLongClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.deletebut).performClick();
		assertEquals("", addapp.getString("4", null));
		assertEquals("-", click(slot));
	}

	@Test
	public void panelsOpenInAnIptvActivityAndTheirTilesStartWhatTheyName() {
		// Only these three packages are installed. A tile naming any other package starts nothing
		// and shows as "-" in the result.
		install("com.popcap.pvz");
		install("com.taobao.apad");
		install("com.jalmevan.websipclient");
		View[] panels = { new HomeLiveView(home), new HomeVodView(home), new HomeUserView(home), new HomeGameView(home),
				new HomeShoppingView(home), new HomeMusicView(home), new HomeLifeView(home), new HomeFamilyView(home),
				new HomeSetView(home) };
		StringBuilder starts = new StringBuilder();
		for (View panel : panels) {
			// Each panel keeps its tiles in its first child, and " |" closes a panel's part of the
			// result. The final bare " |" is HomeSetView, whose first child holds no tiles.
			ViewGroup content = (ViewGroup) ((ViewGroup) panel).getChildAt(0);
			for (int i = 0; i < content.getChildCount(); i++) {
				starts.append(' ').append(click(content.getChildAt(i)));
			}
			starts.append(" |");
		}
		// Each panel is one group ending in "|", in the order built above. Hosts are web tiles,
		// dotted package names are installed apps launched, and class names are activities of this
		// app.
		assertEquals(" LiveActivity MyFavourateActivity - - com.jalmevan.websipclient - |"
				+ " VodListActivity - - - - - |"
				+ " MyFavourateActivity MyRunSerialsActivity - - LocalActivity |"
				+ " - com.popcap.pvz v.ifeng.com - - - |"
				+ " - - com.taobao.apad www.iqiyi.com www.newegg.cn detail.tmall.com |"
				+ " - - - - - - | - - - - - - | - - - - - - | |", starts.toString());
	}

	@Test
	public void webTilesOnABoxWithNoBrowserDoNothing() {
		// With activity checks on, starting an intent that no activity resolves fails as it would
		// on a device. Each web tile must then start nothing rather than crash the screen.
		shadowOf(app).checkActivities(true);
		ViewGroup game = (ViewGroup) new HomeGameView(home).getChildAt(0);
		ViewGroup shop = (ViewGroup) new HomeShoppingView(home).getChildAt(0);
		// Game tile 2 and shopping tiles 3 to 5 are the web tiles of the panels test.
		assertEquals("- - - -", click(game.getChildAt(2)) + " " + click(shop.getChildAt(3)) + " "
				+ click(shop.getChildAt(4)) + " " + click(shop.getChildAt(5)));
	}

	@Test
	public void missingAppIsOfferedForDownloadThenInstalled() throws Exception {
		// The weather app is not installed here, so the tile offers a download instead of
		// launching it.
		menu(2).requestFocus();
		tiles().getChildAt(0).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.downinfo), shadowOf(offer).getMessage());
		// Drains earlier service starts, so the next lastService sees only what the dialog's
		// buttons start.
		lastService();
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lastService());
		tiles().getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = lastService();
		assertEquals(Downloader.class.getName(), download.getComponent().getClassName());
		// The portal answers any /app/ path with "package " plus the file name. This is the text
		// the provider read at the end must match.
		assertEquals(portal.baseUrl() + "/app/weather.apk", download.getDataString());
		File apk = new File(download.getStringExtra("outpath"));

		// the service the offer started runs its download
		Robolectric.buildService(Downloader.class, download).create().startCommand(0, 1);
		Intent[] installer = new Intent[1];
		Loop.until(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		// the installer, another app, reads the package from the cache through the app's provider
		assertEquals(FileProvider.getUriForFile(app, "com.dorrarix.act.fileprovider", apk), installer[0].getData());
		assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// Reading the URI back through this app's content resolver shows the provider maps it to
		// the downloaded file.
		assertEquals("package weather.apk", new String(app.getContentResolver().openInputStream(installer[0].getData()).readAllBytes(), "UTF-8"));
	}

	@Test
	public void voiceKeyPlaysWhatIsRecognised() throws Exception {
		JalmevanService.setNextResult("11^101^v1^1^1^ts^127.0.0.1@9906^http://127.0.0.1:9906/ch101.ts");
		// Key code 165 is sent as a raw number, and the test expects it to start voice just as the
		// menu key does below.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 165));
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals("LiveplayerActivity", live.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("http://127.0.0.1:9906/ch101.ts", live.getStringExtra("url"));
		assertEquals("127.0.0.1:9906", live.getStringExtra("server"));
		assertEquals(11, live.getIntExtra("columnid", 0));

		// Servertype 0 and type 2 are expected to open the VOD player, with the last field f201
		// passed through as the filmid extra.
		JalmevanService.setNextResult("2^201^v2^0^2^mp4^127.0.0.1@9906^f201");
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent vod = shadowOf(app).getNextStartedActivity();
		assertEquals("VodplayerActivity", vod.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("f201", vod.getStringExtra("filmid"));

		// With no voice service the key can only show the voiceinit toast.
		app.jalmevanService = null;
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(app.getString(R.string.voiceinit), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Gives the resource id the view's background was created from, so icon state is compared by
	 * resource and not by drawable object.
	 */
	private int icon(int id) {
		return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void networkChangesMoveTheIconsAndStartTheMediaServer() {
		// On Ethernet the LAN icon starts as home_lanf.
		assertEquals(R.drawable.home_lanf, icon(R.id.lanimg));
		lastService();
		// Switching to WiFi and broadcasting the connectivity change, then idling so the receiver
		// runs, should swap both icons and start DlanService.
		Loop.network("WIFI");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.home_wifi_f, icon(R.id.wifiimg));
		assertEquals(R.drawable.home_lan, icon(R.id.lanimg));
		assertEquals(DlanService.class.getName(), lastService().getComponent().getClassName());

		// With the network gone, the WiFi icon falls back to home_wifi and no service start
		// follows.
		Loop.network(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.home_wifi, icon(R.id.wifiimg));
		assertNull(lastService());
	}
}
