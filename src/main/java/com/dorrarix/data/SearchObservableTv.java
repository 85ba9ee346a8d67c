/*
 * Runs a series search against the server's /search endpoint and notifies Observable observers
 * when it finishes. SearchRequest blocks on the connection and the parser, so Android requires it
 * to run off the main thread. Observers are notified on that same thread. Results are appended to
 * the caller's documentList as they are parsed, so the caller should read the list after the
 * notification. After an error partway through, the list may hold only the files parsed so far.
 */
package com.dorrarix.data;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.entity.Link;
import com.dorrarix.entity.SearchMovie;
import com.dorrarix.tools.MD5;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;

import org.xmlpull.v1.XmlPullParser;

/**
 * 电视剧搜索：和 SearchObservable 一样问 /search，结果不分页，都记为电视剧（isTV 1）。
 * 没有结果或请求失败时也通知观察者，搜索界面只在这次通知后更新。
 */
public class SearchObservableTv extends Observable {
	private MD5 md5 = new MD5();

	/**
	 * 把名字含 name 的电视剧依次加到 documentList；movies 不用
	 */
	public void SearchRequest(ArrayList<Document> documentList, ArrayList<SearchMovie> movies, Context context,
			String name, String epgname) {
		try {
			IptvApplication app = (IptvApplication) context.getApplicationContext();
			// name and epgname are inserted as given, so the caller supplies any URL encoding they
			// need.
			String path = app.serverIp + "/search?name=" + name + "&epgname=" + epgname + "&username="
					+ app.loginInfo.getUserName() + "&key=" + md5.getMD5("YOUR_SEARCH_KEY_SALT" + app.loginInfo.getToken());
			// 日志中不输出key
			Log.i("SearchResultTv:", path.substring(0, path.indexOf("&key=")));
			HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setUseCaches(false);
			// An unresponsive server fails the connect, or each read, after 10 s instead of
			// blocking the search forever.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200 is only logged. Observers are still notified, with
			// documentList unchanged.
			if (connection.getResponseCode() == 200) {
				InputStream in = connection.getInputStream();
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				Document file = null;
				Link link = null;
				ArrayList<Link> links = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					// getName is null for text events, so tag only matters on start and end tags.
					String tag = parser.getName();
					if (type == XmlPullParser.START_TAG) {
						if ("file".equals(tag)) {
							file = new Document();
							// The column id comes from the first attribute by position, not by
							// name. A non-numeric value throws NumberFormatException, and the
							// catch ends the parse there.
							file.setColumnid(Integer.parseInt(parser.getAttributeValue(0)));
							file.setIsTV(1);
							links = new ArrayList<Link>();
						} else if ("link".equals(tag)) {
							link = new Link();
						} else if (file != null && link != null) {
							// 链接里的字段
							if ("servertype".equals(tag)) {
								link.setServertype(parser.nextText());
							} else if ("filmname".equals(tag)) {
								link.setFilmname(parser.nextText());
							} else if ("filmid".equals(tag)) {
								link.setFilmid(parser.nextText());
							} else if ("format".equals(tag)) {
								link.setFormat(parser.nextText());
							} else if ("type".equals(tag)) {
								link.setType(parser.nextText());
							} else if ("vodid".equals(tag)) {
								link.setVodid(parser.nextText());
							}
						} else if (file != null) {
							if ("name".equals(tag)) {
								file.setDocName(parser.nextText());
							} else if ("id".equals(tag)) {
								file.setId(parser.nextText());
							} else if ("zongyi".equals(tag)) {
								file.setZongyi(parser.nextText());
							} else if ("price".equals(tag)) {
								file.setPrice(parser.nextText());
							} else if ("Server".equals(tag)) {
								file.setServer(parser.nextText());
							} else if ("state".equals(tag)) {
								file.setState(parser.nextText());
							} else if ("Img".equals(tag)) {
								file.setImg(parser.nextText());
							} else if ("director".equals(tag)) {
								file.setDirector(parser.nextText());
							} else if ("actor".equals(tag)) {
								file.setActor(parser.nextText());
							} else if ("class".equals(tag)) {
								file.setDescription(parser.nextText());
							} else if ("releaseDate".equals(tag)) {
								file.setYears(parser.nextText());
							} else if ("children".equals(tag)) {
								file.setChildren(parser.nextText());
							}
						}
					} else if (type == XmlPullParser.END_TAG) {
						// Closing a link moves it into the current file's list and clears it, so
						// later leaf tags go back to filling the file.
						if ("link".equals(tag) && link != null) {
							links.add(link);
							link = null;
						} else if ("file".equals(tag) && file != null) {
							file.setLinks(links);
							documentList.add(file);
							file = null;
						}
					}
				}
				in.close();
			} else {
				Log.i("SearchResultTv:", "searchingError");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs after success, HTTP errors and exceptions alike. Without setChanged,
		// notifyObservers would do nothing.
		setChanged();
		notifyObservers();
	}
}
