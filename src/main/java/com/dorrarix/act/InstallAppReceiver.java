/*
 * Opens the system package installer for an APK named by the "outname" extra of a
 * com.anyview.DOWNAPK broadcast. applyDownapk resolves that name inside the app's cache directory
 * through getCachedFile and returns without doing anything when it gets null back.
 */
package com.dorrarix.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class InstallAppReceiver extends BroadcastReceiver {
	public static final String APPLY_NIGHTLY_DOWNAPK = "com.anyview.DOWNAPK";
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		if (APPLY_NIGHTLY_DOWNAPK.equals(intentAction)) {
			String appname =  intent.getStringExtra("outname");
			System.out.println("@@@@@@@@@+++downapk");
			applyDownapk(context,appname);
		}
	}
	public void applyDownapk(Context context,String appname) {
		
		
		
		File f=getCachedFile(context, appname);
		if (f == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(f.getAbsoluteFile());
		// From Android N on, a content URI from the app's FileProvider replaces the file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The installer cannot read the app's private cache: it gets the file through the app's provider.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
		}
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		// Read permission lets the installer open the content URI; NEW_TASK is needed to start an
		// activity from a receiver.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
	/**
	 * Returns null unless the canonical path lies strictly inside the cache directory, or if
	 * resolving either path throws.
	 */
	private File getCachedFile(Context context,String appname) {
		File base = context.getCacheDir();
		File f = new File(base, appname);
		try {
			String basePath = base.getCanonicalPath();
			String path = f.getCanonicalPath();
			// Appending the separator rejects sibling paths sharing the prefix, e.g.
			// "../cache2/a.apk", and the directory itself, e.g. ".".
			if (!path.startsWith(basePath + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return f;
	}
}
