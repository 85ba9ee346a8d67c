/*
 * Runs one search request against the server and pull-parses the XML reply into Document objects,
 * each holding its list of Link objects. Documents are grouped into pages of twelve, and each page
 * list goes into the caller's arrayLists. The object being filled and the counters live in fields
 * that SearchRequest resets at its start. Once the request ends, successful or not, observers are
 * notified with no argument, so they must read the results from the lists they passed in.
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

public class SearchObservable extends Observable {
	/**
	 * file and link are the objects being filled while tags are read; each is swapped for a fresh
	 * instance when its closing tag is seen.
	 */
	private Document file;
	private Link link;
	ArrayList<Link> links;
	/**
	 * linkNum is the insert position in links and equals its size; fileNum counts the documents in
	 * the current page, 0 to 11.
	 */
	int linkNum;
	int fileNum;
	ArrayList<ArrayList> arrayLists ;
	private MD5 md5 ;
	private SearchMovie searchMovie;
	private IptvApplication app;
	private int i = 0;
	
	/**
	 * 搜索XML解析中的每一个标签
	 */
	public void SearchRequest(ArrayList<ArrayList> arrayLists,ArrayList<Document> documentList,ArrayList<SearchMovie> movies,Context context,String name,String epgname) {
		HttpURLConnection connection = null;
		try {
			// Resetting these fields first lets the same instance run one search after another.
			i=0;
			linkNum = 0;
			fileNum = 0;
			int pageNum = 0;
			links = new ArrayList<Link>();
			md5 = new MD5();
			searchMovie = new SearchMovie();
			this.arrayLists = arrayLists;
			file = new Document();
			link = new Link();
			app = (IptvApplication) context.getApplicationContext();
			// The key is the MD5 of a fixed prefix followed by the login token, and name and
			// epgname are appended as given.
			String path = app.serverIp + "/search?name="+name+"&epgname="+epgname+"&username="+app.loginInfo.getUserName()+"&key="+md5.getMD5("YOUR_SEARCH_KEY_SALT"+app.loginInfo.getToken());
			// 日志中不输出key
			Log.i("SearchResult:", path.substring(0, path.indexOf("&key=")));
			URL url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");// 获取服务器数据
			connection.setUseCaches(false);
			// A connect or read timeout throws, and the catch below turns it into an empty or
			// partial result.
			connection.setConnectTimeout(10000
					/* milliseconds */);
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.connect();
			// Only a 200 reply is parsed; any other code is logged and falls through to the
			// notification.
			if (connection.getResponseCode() == 200) {
				InputStream in = connection.getInputStream();
				XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(in, "UTF-8");// 设置输入流 并指明编码方式
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// The column id comes from the element's first attribute; a non-numeric
						// value throws NumberFormatException, which ends the parse but keeps the
						// pages already added.
						if ("file".equals(parser.getName())) {
							String columindId = parser.getAttributeValue(0);
							Log.i("columindId", columindId);
							file.setColumnid(Integer.parseInt(columindId));
						}
						if ("name".equals(parser.getName())) {
							// nextText moves the parser onto the element's end tag, so the next()
							// at the loop's end goes past that tag.
							String moviewTvName = parser.nextText();
							Log.i("name", "name电影名频道名" + moviewTvName);
							file.setDocName(moviewTvName);
						}
						if ("id".equals(parser.getName())) {
							String id = parser.nextText();
							Log.i("id", "id频道" + id);
							file.setId(id);
						}
						if ("zongyi".equals(parser.getName())) {
							file.setZongyi(parser.nextText());
						}
						if ("servertype".equals(parser.getName())) {
							String servertype = parser.nextText();
							Log.i("servertype", "servertype服务类型" + servertype);
							// servertype, filmname, filmid, format, type and vodid go to the
							// current link; all other tags fill the current file.
							link.setServertype(servertype);
						}
						if ("filmname".equals(parser.getName())) {
							String filmname = parser.nextText();
							Log.i("filmname", "filmname视频名字" + filmname);
							link.setFilmname(filmname);
						}
						if ("filmid".equals(parser.getName())) {
							String filmid = parser.nextText();
							Log.i("filmid", "filmid" + filmid);
							link.setFilmid(filmid);
						}
						if ("format".equals(parser.getName())) {
							String format = parser.nextText();
							Log.i("format", "format" + format);
							link.setFormat(format);
						}
						if ("type".equals(parser.getName())) {
							String type = parser.nextText();
							Log.i("type", "type点播直播" + type);
							link.setType(type);
						}
						if ("price".equals(parser.getName())) {
							String price = parser.nextText();
							Log.i("price", "price" + price);
							file.setPrice(price);
						}
						if ("vodid".equals(parser.getName())) {
							link.setVodid(parser.nextText());
						}
						if ("Server".equals(parser.getName())) {
							String server = parser.nextText();
							Log.i("Server", "Server" + server);
							file.setServer(server);
						}
						if ("state".equals(parser.getName())) {
							String state = parser.nextText();
							Log.i("state", "state0免费1缴费2未交费" + state);
							file.setState(state);
						}
						if ("Img".equals(parser.getName())) {
							String img = parser.nextText();
							Log.i("Img", "1231321" + img);
							file.setImg(img);
						}
						if ("director".equals(parser.getName())) {
							file.setDirector(parser.nextText());
						}
						if ("actor".equals(parser.getName())) {
							file.setActor(parser.nextText());
						}
						if ("class".equals(parser.getName())) {
							file.setDescription(parser.nextText());
						}
						if ("releaseDate".equals(parser.getName())) {
							file.setYears(parser.nextText());
						}
						if ("children".equals(parser.getName())) {
							file.setChildren(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						// The filled link is appended only when its closing tag arrives, so fields
						// read after the last </link> of a file are dropped.
						if ("link".equals(parser.getName())) {
							links.add(linkNum, link);//添加link到listlink
							linkNum++;
							link = new Link();
						}
						// The finished file takes the links collected for it, and the link list
						// starts fresh for the next file.
						if ("file".equals(parser.getName())) {
							file.setLinks(links);
							documentList.add(fileNum,file);//添加file到listfile
							file = new Document();
							fileNum++;
							linkNum=0;
							links = new ArrayList<Link>();
							//每12个一添加到二维数组
							if(fileNum==12) {
								arrayLists.add(pageNum, documentList);
								Log.i("askdkajs13", ""+fileNum+"==="+"?"+documentList.size());
								// Only the local parameter is reassigned: the caller's own list
								// object becomes page 0 and never receives later files.
								documentList = new ArrayList<Document>();// 外层清空
								pageNum++;
								fileNum=0;
							}
						}

						break;
					default:
						break;
					}
					eventType = parser.next();
				}
					// fileNum has been reset to 0 at every full page, so here it is 0 to 11; 0
					// means no partial page, for example after exactly 24 files.
					if(fileNum !=12) {
						if(fileNum!=0)
							arrayLists.add(pageNum, documentList);
					}
			} else {
				Log.i("SearchResult:", "searchingError");
			}

			

		} catch (Exception e) {
				e.printStackTrace();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		// A failed search is reported too, so the screen goes on to the tv search and shows what
		// it has.
		setChanged();
		// This runs after both success and failure, so observers always get a call and must cope
		// with empty lists.
		notifyObservers();
	}

}
