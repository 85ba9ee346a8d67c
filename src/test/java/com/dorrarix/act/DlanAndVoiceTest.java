/*
 * Checks two separate features under Robolectric. The first test binds a real WireUpnpService,
 * obtained from its own onBind, as the answer to binding that component. It then starts
 * DlanService twice and expects exactly one MediaServer device in the registry, with DlanService
 * as the media server's static context. The second test sends each voice command action through
 * Tools.dispatchMessage. It expects the paired reply action and the unchanged value back, and null
 * for an unknown action or a null listener.
 */
package com.dorrarix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.dorrarix.tools.Tools;
import com.dorrarix.voice.JalmevanRequestListener;
import com.dorrarix.voice.Settings;
import com.lanvalia.activity.WireUpnpService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivetia.mediaserver.upnp.MediaServerServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.LocalDevice;

@RunWith(RobolectricTestRunner.class)
public class DlanAndVoiceTest {

	@Test
	public void dlanServiceBringsUpOneMediaServer() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The binder is registered with the shadow application, so any bindService for
		// WireUpnpService gets this same object back. The registry checked below is therefore the
		// one the DLAN side writes to.
		AndroidUpnpService upnp = (AndroidUpnpService) Robolectric.setupService(WireUpnpService.class).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WireUpnpService.class),
				(android.os.IBinder) upnp);

		ServiceController<DlanService> dlan = Robolectric.buildService(DlanService.class).create();
		// Two start commands with different start ids check that a repeated start adds no second
		// device. The main looper is then idled so posted work runs before the count.
		dlan.startCommand(0, 1);
		dlan.startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, upnp.getRegistry().getLocalDevices().size());
		LocalDevice device = upnp.getRegistry().getLocalDevices().iterator().next();
		assertEquals("urn:schemas-upnp-org:device:MediaServer:1", device.getType().toString());
		// MediaServerServiceImpl keeps its context in a static field, and it must be the
		// DlanService instance created by this controller.
		assertEquals(dlan.get(), MediaServerServiceImpl.context);
	}

	@Test
	public void voiceRequestsAreDispatched() {
		JalmevanRequestListener listener = new JalmevanRequestListener();
		String[][] pairs = { { Settings.ITV_ACTION_CMDGETBOXINFO, Settings.ITV_ACTION_RESPGETBOXINFO },
				{ Settings.ITV_ACTION_CMDGETCURRCHANNEL, Settings.ITV_ACTION_RESPCURRCHANNEL },
				{ Settings.ITV_ACTION_CMDPALYCHANNEL, Settings.ITV_ACTION_RESPLAYCHANNEL },
				{ Settings.ITV_ACTION_CMDPLAYCHANNELNUM, Settings.ITV_ACTION_RESPPLAYCHANNEL },
				{ Settings.ITV_ACTION_CMDPLAYURL, Settings.ITV_ACTION_RESPPLAYURL },
				{ Settings.ITV_ACTION_CMDGETPLAYPOINT, Settings.ITV_ACTION_RESPGETPLAYPOINT } };
		for (String[] pair : pairs) {
			Map<String, String> msg = new HashMap<String, String>();
			msg.put("action", pair[0]);
			msg.put("value", "{\"id\":1}");
			// Every command must map to its own reply action while the JSON value passes through
			// untouched.
			Map<String, String> resp = Tools.dispatchMessage(listener, msg);
			assertEquals(pair[1], resp.get("action"));
			// the channel-number reply is the one that names the number
			assertEquals(pair[0].endsWith("num"), resp.get("action").endsWith("num"));
			assertEquals("{\"id\":1}", resp.get("value"));
		}
		Map<String, String> unknown = new HashMap<String, String>();
		unknown.put("action", "cmdunknown");
		// An action with no reply gives null, and so does a null listener for the same message.
		assertNull(Tools.dispatchMessage(listener, unknown));
		assertNull(Tools.dispatchMessage(null, unknown));
	}
}
