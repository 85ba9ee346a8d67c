/*
 * Builds a media server from the application's WifiManager and initialises it when the service is
 * created; binding is not offered, as onBind returns null.
 */
package com.dorrarix.act;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.mivetia.mediaserver.upnp.MediaServerServiceImpl;

/**
 * DLNA 插件服务：创建时启动媒体服务器，再次启动不会重复创建
 */
public class DlanService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		new MediaServerServiceImpl(wifiManager, this).init();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
