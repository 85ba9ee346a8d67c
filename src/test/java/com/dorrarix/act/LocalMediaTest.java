/*
 * Robolectric tests, using native graphics, of the local media browser (LocalActivity), the music
 * service it starts and the photo viewer, run on files created under the emulated external storage
 * root. put creates empty files or folders there, and launch opens the browser and waits for its
 * first scan. Tabs switch the list between films, music and pictures, and mount and unmount
 * broadcasts start a rescan. Music runs through a MusicPlayerService built by hand, with durations
 * and loading delays set through ShadowMediaPlayer, and the tests read the browser's control bar
 * and app.playornot. Pictures are sized so that their width tells which one the viewer shows.
 */
package com.dorrarix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarix.Loop;
import com.dorrarix.constants.IptvApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMediaTest {
	private IptvApplication app;
	private File root;

	@Before
	public void setUp() {
		app = (IptvApplication) RuntimeEnvironment.getApplication();
		// All test files live below this folder, which the browser scans.
		root = Environment.getExternalStorageDirectory();
	}

	private File put(String path) throws Exception {
		File f = new File(root, path);
		// The files stay empty, yet a.mp4 is still listed while notes.txt is not, so the listing
		// goes by file name.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	/** Launched as HomeUserView does, with no extras; waits for the first scan. */
	private LocalActivity launch() throws Exception {
		LocalActivity a = Robolectric.buildActivity(LocalActivity.class).setup().get();
		Loop.until(() -> list(a).getAdapter() != null);
		return a;
	}

	private ListView list(LocalActivity a) {
		return (ListView) a.findViewById(R.id.local_file_list);
	}

	/** Opens a tab and waits until the list shows n items. */
	private ListView tab(LocalActivity a, int id, int n) throws Exception {
		a.findViewById(id).performClick();
		Loop.until(() -> list(a).getAdapter().getCount() == n);
		return list(a);
	}

	private String item(ListView l, int i, String key) {
		// Each list item is a map read by key, such as name or path.
		return ((Map<?, ?>) l.getAdapter().getItem(i)).get(key).toString();
	}

	private String text(LocalActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browserListsEachKindAndRescansOnMountAndUnmount() throws Exception {
		// An empty folder yields an empty first list.
		new File(root, "empty").mkdirs();
		LocalActivity a = launch();
		assertEquals(0, list(a).getAdapter().getCount());

		File film = put("usb/films/a.mp4");
		put("usb/b.mp3");
		put("usb/songs/c.mp3");
		put("usb/p.jpg");
		put("usb/notes.txt");
		// A mount broadcast for the usb folder triggers a rescan; the film tab shows only a.mp4,
		// even though it sits in a subfolder.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + root + "/usb")));
		Loop.until(() -> list(a).getAdapter().getCount() == 1);
		assertEquals("a.mp4", item(list(a), 0, "name"));
		shadowOf(list(a)).performItemClick(0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(film), view.getData());
		assertEquals("video/*", view.getType());

		// Both mp3 files are listed, including the one in a subfolder, and the list order matches
		// app.currentMusicList.
		ListView music = tab(a, R.id.local_music, 2);
		for (int i = 0; i < 2; i++) {
			assertEquals(item(music, i, "path"), app.currentMusicList.get(i).get("path"));
		}
		ListView pics = tab(a, R.id.local_pic, 1);
		assertEquals(item(pics, 0, "path"), app.currentPhotoList.get(0).get("path"));

		// With p.jpg gone, the rescan after unmount leaves the picture tab empty.
		new File(root, "usb/p.jpg").delete();
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file://" + root + "/usb")));
		Loop.until(() -> list(a).getAdapter().getCount() == 0);
	}

	@Test
	public void musicPlaysFollowsTheListAndDrivesTheControlBar() throws Exception {
		// Every track reports 5000 ms, so the total time reads 00:00:05.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		put("music/x.mp3");
		put("music/y.mp3");
		LocalActivity a = launch();
		ListView l = tab(a, R.id.local_music, 2);
		String first = app.currentMusicList.get(0).get("name").replace(".mp3", "");
		String second = app.currentMusicList.get(1).get("name").replace(".mp3", "");
		shadowOf(l).performItemClick(0);
		// The click only records a service intent, so the test builds the service from that intent
		// and delivers one start command.
		Robolectric.buildService(MusicPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Loop.until(() -> first.equals(text(a, R.id.local_music_name)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.local_music_control).getVisibility());
		assertEquals("00:00:05", text(a, R.id.local_music_totaltime));
		// Moving the main looper on by 2 seconds moves the shown position to 00:00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("00:00:02", text(a, R.id.local_music_currenttime));

		// the service takes no new track within a second of the last start
		Thread.sleep(1100);
		a.findViewById(R.id.local_music_next_but).performClick();
		Loop.until(() -> second.equals(text(a, R.id.local_music_name)));
		Thread.sleep(1100);
		a.findViewById(R.id.local_music_previous_but).performClick();
		Loop.until(() -> first.equals(text(a, R.id.local_music_name)));
		Thread.sleep(1100);
		// Idling 5 seconds lets the 5000 ms first track run out, and the service moves on to the
		// next one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Loop.until(() -> second.equals(text(a, R.id.local_music_name)));

		// a browser opened later asks the playing service for its state
		LocalActivity other = Robolectric.buildActivity(LocalActivity.class).setup().get();
		Loop.until(() -> second.equals(text(other, R.id.local_music_name)));
		assertEquals(View.VISIBLE, other.findViewById(R.id.local_music_control).getVisibility());
	}

	@Test
	public void playPauseAndABrowserWaitForALoadingTrackAndAFilmPausesTheMusic() throws Exception {
		// a player used in a state it cannot take fails the test, as it throws on the box
		AtomicReference<MediaPlayer> player = new AtomicReference<>();
		// Each new player fails on misuse, and the last one created is the one checked.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			player.set(p);
		});
		put("music/x.mp3");
		put("music/y.mp3");
		LocalActivity a = launch();
		ListView l = tab(a, R.id.local_music, 2);
		String first = app.currentMusicList.get(0).get("name").replace(".mp3", "");
		String second = app.currentMusicList.get(1).get("name").replace(".mp3", "");
		// the second track loads until the test lets it
		DataSource slow = DataSource.toDataSource(app.currentMusicList.get(1).get("path"));
		Thread main = Thread.currentThread();
		CountDownLatch loading = new CountDownLatch(1), loaded = new CountDownLatch(1);
		// The block applies only off the test's main thread, because blocking the main thread
		// would stop the test from ever releasing loaded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (slow.equals(source) && Thread.currentThread() != main) {
				loading.countDown();
				try {
					loaded.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
			return new ShadowMediaPlayer.MediaInfo(5000, 0);
		});
		shadowOf(l).performItemClick(0);
		Robolectric.buildService(MusicPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Loop.until(() -> first.equals(text(a, R.id.local_music_name)));
		Thread.sleep(1100);
		a.findViewById(R.id.local_music_next_but).performClick();
		// Once loading reaches zero, the service is stuck inside the slow track's load.
		Loop.until(() -> loading.getCount() == 0);
		// while it loads, a browser opens and play/pause is pressed: both wait for the track
		LocalActivity other = Robolectric.buildActivity(LocalActivity.class).setup().get();
		app.sendBroadcast(new Intent("MusicPlayer.PLAYORPAUSE"));
		// Both the new browser's request and play/pause are sent and left waiting for 200 ms
		// before the track is released.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		loaded.countDown();
		// The waiting play/pause takes effect after loading, so the second track ends up paused.
		Loop.until(() -> second.equals(text(other, R.id.local_music_name)) && "pause".equals(app.playornot));
		assertFalse(player.get().isPlaying());

		app.sendBroadcast(new Intent("MusicPlayer.PLAYORPAUSE"));
		Loop.until(() -> "play".equals(app.playornot));
		assertTrue(player.get().isPlaying());
		// a film about to play pauses the music
		app.sendBroadcast(new Intent("MusicPlayerService.STOPFORMOVIE"));
		Loop.until(() -> "pause".equals(app.playornot));
		assertFalse(player.get().isPlaying());
	}

	private void image(String path, int width) throws Exception {
		// Each picture is 2 pixels high, and its width (3 or 5) identifies it.
		ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "jpg", put(path));
	}

	/** Robolectric's ViewAnimator shadow leaves the real shown child at 0, so ImageSwitcher puts every picture in child 1. */
	private int shownWidth(PhotoViewActivity p) {
		return ((ImageView) ((ImageSwitcher) p.findViewById(R.id.photoSwitcher)).getChildAt(1)).getDrawable().getIntrinsicWidth();
	}

	@Test
	public void photoViewerShowsThePickedPictureAndMovesLeftAndRight() throws Exception {
		image("pics/a.jpg", 3);
		image("pics/b.jpg", 5);
		LocalActivity a = launch();
		ListView l = tab(a, R.id.local_pic, 2);
		shadowOf(l).performItemClick(1);
		Intent open = shadowOf(a).getNextStartedActivity();
		// The viewer is opened with the local extra set to 1.
		assertEquals(1, open.getIntExtra("local", 0));
		PhotoViewActivity p = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
		// currentPhotoList may not follow file-name order, so the width of item 1 is read from its
		// name; the other picture is 8 minus that, since 3 + 5 = 8.
		int second = app.currentPhotoList.get(1).get("name").equals("a.jpg") ? 3 : 5;
		assertEquals(second, shownWidth(p));
		// Right on the last picture stays put and left on the first stays put, so the viewer does
		// not wrap around.
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(second, shownWidth(p));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(8 - second, shownWidth(p));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(8 - second, shownWidth(p));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(second, shownWidth(p));
	}
}
