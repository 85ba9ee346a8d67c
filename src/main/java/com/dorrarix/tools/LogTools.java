package com.dorrarix.tools;

import android.util.Log;

/**
 * 统一标签的日志
 */
public class LogTools {
	private static final String TAG = "iptv";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
