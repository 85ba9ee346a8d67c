/*
 * Starts a new thread for each start request; it copies the resource at the intent's data URL into
 * the file named by the outpath extra in 8 KB chunks, then fires the pendingIntent extra. Any
 * failure, including a missing extra, is logged and the completion intent is not sent.
 */
package com.dorrarix.act;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrarix.tools.LogTools;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载服务：把 Intent 的 data 地址下载到 outpath，完成后发送 pendingIntent
 */
public class Downloader extends Service {

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(intent.getDataString()).openStream();
					OutputStream out = new FileOutputStream(intent.getStringExtra("outpath"));
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					PendingIntent pi = intent.getParcelableExtra("pendingIntent");
					pi.send();
				} catch (Exception e) {
					LogTools.e("download failed", e);
				}
				// Runs after success and failure alike; stopSelf(startId) stops the service only
				// if no later start request has arrived.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
