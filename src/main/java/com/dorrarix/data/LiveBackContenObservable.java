/*
 * Loads the programmes of one catch-up column on a new thread and groups them by day for the
 * handler as message what 2. Each <content> element becomes a LiveBackContent with a Link copied
 * from its film id, name and format. Grouping depends on the order the server sends. A new day
 * list starts whenever an item's date differs from the first item of the current day.
 */
package com.dorrarix.data;

import android.os.Handler;
import android.util.Xml;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.entity.Link;
import com.dorrarix.entity.LiveBackContent;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 回看节目：execute(fileurl) 在工作线程读取栏目的节目（最近 7 天，旧的在前），
 * handler 收到 what 2，obj 为每天一个 ArrayList&lt;LiveBackContent&gt; 的列表
 */
public class LiveBackContenObservable {
	private IptvApplication app;
	private Handler handler;
	private MD5 md5 = new MD5();

	public LiveBackContenObservable(IptvApplication app, Handler handler) {
		this.app = app;
		this.handler = handler;
	}

	/** fileurl 已带栏目参数，如 /livebackcontent?id=1 */
	public void execute(final String fileurl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ArrayList<LiveBackContent>> days = new ArrayList<ArrayList<LiveBackContent>>();
				try {
					// The username is appended with '&', which is why fileurl must already carry
					// its own query string.
					InputStream in = new URL(app.serverIp + fileurl + "&username=" + app.loginInfo.getUserName()
							+ "&key=" + md5.getMD5("drarilin" + app.loginInfo.getToken())).openStream();
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					ArrayList<LiveBackContent> day = null;
					for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
						if (type == XmlPullParser.START_TAG && "content".equals(parser.getName())) {
							LiveBackContent c = new LiveBackContent();
							c.setContentName(parser.getAttributeValue(null, "name"));
							c.setContentTime(parser.getAttributeValue(null, "time"));
							c.setContentData(parser.getAttributeValue(null, "date"));
							c.setFilmid(parser.getAttributeValue(null, "filmid"));
							c.setFormat(parser.getAttributeValue(null, "format"));
							Link link = new Link();
							link.setFilmid(c.getFilmid());
							link.setFilmname(c.getContentName());
							link.setFormat(c.getFormat());
							c.setLink(link);
							// 日期变了就是新的一天
							if (day == null || !day.get(0).getContentData().equals(c.getContentData())) {
								day = new ArrayList<LiveBackContent>();
								days.add(day);
							}
							day.add(c);
						}
					}
					in.close();
				} catch (Exception e) {
					LogTools.e("liveback content of " + fileurl, e);
				}
				// This is sent even after an error. An empty outer list means either no programmes
				// or a failed request.
				handler.sendMessage(handler.obtainMessage(2, days));
			}
		}).start();
	}
}
