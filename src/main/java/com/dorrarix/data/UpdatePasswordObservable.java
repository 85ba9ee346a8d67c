/*
 * Sends a password change request and reports the server's <result> text to observers.
 * SearchRequest does its blocking network work on the calling thread. It then posts the
 * notification to the main looper so observers can update views. Any exception leaves the result
 * at "0", so a failed request looks like a refusal.
 */
package com.dorrarix.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.tools.MD5;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Observable;

import org.xmlpull.v1.XmlPullParser;

/**
 * 修改密码：在工作线程中调用 SearchRequest，结果在主线程通知观察者，
 * "1" 修改成功，其余为失败
 */
public class UpdatePasswordObservable extends Observable {

	private final String tag = "UpdatePasswordObservable";
	private MD5 md5 = new MD5();

	public void SearchRequest(Context context, String username, String oldpassword, String newpassword) {
		IptvApplication app = (IptvApplication) context.getApplicationContext();
		String result = "0";
		try {
			// Both passwords are URL-encoded, while the username is inserted as given.
			String path = app.serverIp + "/password?username=" + username + "&oldpwd="
					+ URLEncoder.encode(oldpassword, "UTF-8") + "&newpwd=" + URLEncoder.encode(newpassword, "UTF-8")
					+ "&key=" + md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
			InputStream in = new URL(path).openStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "result".equals(parser.getName())) {
					// If the response has several <result> tags, the last one wins.
					result = parser.nextText().trim();
				}
			}
			in.close();
		} catch (Exception e) {
			Log.e(tag, "password", e);
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final String flag = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setChanged();
				notifyObservers(flag);
			}
		});
	}
}
