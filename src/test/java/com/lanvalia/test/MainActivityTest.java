/*
 * Checks, under Robolectric, that every resource id in com.lanvalia.R equals the id of the same
 * name in com.dorrarix.act.R. It then binds a WireUpnpService through the shadow application and
 * sets up MainActivity against it. The activity must register one local device and publish itself
 * as MediaServerServiceImpl.context. Calling run must log the device's name and model, and
 * destroying the activity must release its binding.
 */
package com.lanvalia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.lanvalia.activity.WireUpnpService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivetia.mediaserver.upnp.MediaServerServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.teleal.cling.android.AndroidUpnpService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void demoStartsTheMediaServerAndRunBuildsTheDevice() throws Exception {
		// com.lanvalia.R's numbers are the app's resources of those names
		for (Class<?> type : com.lanvalia.R.class.getClasses()) {
			// Each nested class, such as R$string, is looked up in the app package by its simple
			// name. A missing class or field throws and fails the test.
			Class<?> app = Class.forName("com.dorrarix.act.R$" + type.getSimpleName());
			for (Field f : type.getFields()) {
				assertEquals(f.getName(), app.getField(f.getName()).getInt(null), f.getInt(null));
			}
		}

		Application app = RuntimeEnvironment.getApplication();
		AndroidUpnpService upnp = (AndroidUpnpService) Robolectric.setupService(WireUpnpService.class).onBind(null);
		// Any bindService call for this component receives this same binder, so the registry
		// checked below is the one handed out.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WireUpnpService.class), (IBinder) upnp);
		ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = demo.get();
		// Runs the work posted to the main looper during setup, so posted callbacks have finished
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, upnp.getRegistry().getLocalDevices().size());
		assertSame(a, MediaServerServiceImpl.context);
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

		a.run();
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("GNaP-MainActivity");
		assertEquals("friendly name: Friendly Binary Light", log.get(1).msg);
		assertEquals("model: BinLight2000", log.get(3).msg);

		// closing the demo lets its media server go
		demo.destroy();
		assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
	}
}
