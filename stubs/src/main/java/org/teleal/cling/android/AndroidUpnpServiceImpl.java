/*
 * Stand-in for the Cling UPnP library (org.teleal.cling), which no registry here serves: only
 * what the app calls. No network discovery or control; the registry keeps what is added.
 */
package org.teleal.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.registry.Registry;

/** The Android service: it makes its configuration and hands its registry to what binds it. */
public class AndroidUpnpServiceImpl extends Service {
	protected AndroidUpnpServiceConfiguration configuration;
	protected final Registry registry = new Registry();

	@Override
	public void onCreate() {
		super.onCreate();
		configuration = createConfiguration((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	class LocalBinder extends Binder implements AndroidUpnpService {
		@Override
		public Registry getRegistry() {
			return registry;
		}
	}
}
