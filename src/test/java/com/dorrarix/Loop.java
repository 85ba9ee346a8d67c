package com.dorrarix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import com.dorrarix.constants.IptvConstant;
import com.drarilin.android.ForceTV;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** Test helpers: points the app and the engine stand-in at the portal replacement, runs the main looper until a condition holds and sends remote keys. */
public class Loop {

	/** Starts the portal replacement and writes its address where LoadingAsyncTask and the home screen's app download read it. */
	public static PortalServer portal() {
		PortalServer portal = PortalServer.start();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putString("PATH", portal.path())
				.putString("DOWNPATH", portal.baseUrl()).commit();
		IptvConstant.LOGIN_TYPE = 0;
		ForceTV.setCms(portal.baseUrl());
		return portal;
	}

	public static void stop(PortalServer portal) {
		portal.stop();
		ForceTV.stop();
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like until, with the looper's clock moving 100 ms a step, so delayed messages come too. */
	public static void ticking(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** A remote key through the input pipeline of v's window, as the box's remote sends it. */
	public static void key(View v, int code) {
		ViewRootImpl root = v.getViewRootImpl();
		((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		long t = SystemClock.uptimeMillis();
		root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		shadowOf(Looper.getMainLooper()).idle();
		root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes the active network Wi-Fi ("WIFI"), wired ("Ethernet") or, with null, none. */
	public static void network(String typeName) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (typeName != null) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, "WIFI".equals(typeName)
					? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", typeName);
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}
}
