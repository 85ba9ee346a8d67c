/*
 * Loads the catch-up column list on a new thread with a pull parser and gives it to the handler as
 * message what 1. Each <column> start tag becomes one LiveBackColumns built from its attributes,
 * and all other tags are ignored. Errors are only logged, so the handler receives a list in every
 * case. That list may be partial or empty, so what 1 alone does not mean success.
 */
package com.dorrarix.data;

import android.os.Handler;
import android.util.Xml;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.entity.LiveBackColumns;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 回看栏目：execute() 在工作线程读取 /livebackcolumns，
 * handler 收到 what 1，obj 为 List&lt;LiveBackColumns&gt;（出错时为空列表）
 */
public class LiveBackColumnsObservable {
	private IptvApplication app;
	private Handler handler;
	private MD5 md5 = new MD5();

	public LiveBackColumnsObservable(IptvApplication app, Handler handler) {
		this.app = app;
		this.handler = handler;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<LiveBackColumns> list = new ArrayList<LiveBackColumns>();
				try {
					InputStream in = new URL(app.serverIp + "/livebackcolumns?username=" + app.loginInfo.getUserName()
							+ "&key=" + md5.getMD5("drarilin" + app.loginInfo.getToken())).openStream();
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
						if (type == XmlPullParser.START_TAG && "column".equals(parser.getName())) {
							LiveBackColumns c = new LiveBackColumns();
							c.setId(parser.getAttributeValue(null, "id"));
							c.setName(parser.getAttributeValue(null, "name"));
							// 图片地址相对于服务器
							String img = parser.getAttributeValue(null, "img");
							// Example: img "/pic/a.png" is stored as serverIp + "/pic/a.png". A
							// null or empty img is stored as it is, so a bare server address is
							// never saved as an image.
							c.setImg(img == null || img.equals("") ? img : app.serverIp + img);
							c.setServer(parser.getAttributeValue(null, "server"));
							c.setFileurl(parser.getAttributeValue(null, "fileurl"));
							list.add(c);
						}
					}
					in.close();
				} catch (Exception e) {
					LogTools.e("liveback columns", e);
				}
				// This is outside the try so the UI is notified even after a network or parse
				// error. obtainMessage takes a message from the shared pool.
				handler.sendMessage(handler.obtainMessage(1, list));
			}
		}).start();
	}
}
