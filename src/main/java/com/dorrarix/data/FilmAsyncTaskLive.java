package com.dorrarix.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播播放器读取栏目的频道
 * execute(docUrls): each column's documents, read from the portal at docUrl?username=&key=, go
 * into app.columnToDoc under the docUrl; the handler then gets what 1 with the urls in the
 * Bundle "docurl", or 100 when the portal says the login is gone. With flag 0 (a change of
 * column) a column already in app.columnToDoc is not read again; other flags read every column.
 */
public class FilmAsyncTaskLive extends AsyncTask<String, Integer, Integer> {
	private Handler handler;
	private IptvApplication app;
	private int flag;
	private String[] urls;
	private Map<String, List<Document>> docs = new HashMap<String, List<Document>>();
	private MD5 md5 = new MD5();

	public FilmAsyncTaskLive(Context context, Handler handler, IptvApplication app, int flag) {
		this.handler = handler;
		this.app = app;
		this.flag = flag;
	}

	@Override
	protected Integer doInBackground(String... params) {
		urls = params;
		for (String url : params) {
			List<Document> cached = app.columnToDoc.get(url);
			if (flag == 0 && cached != null && !cached.isEmpty()) {
				continue;
			}
			try {
				InputStream in = new URL(app.serverIp + url + "?username=" + app.loginInfo.getUserName()
						+ "&key=" + md5.getMD5("drarilin" + app.loginInfo.getToken())).openStream();
				List<Document> list = SaxPersonService.readdocXML(in, url);
				if (!SaxPersonService.is_login) {
					return 100;
				}
				docs.put(url, list);
			} catch (Exception e) {
				LogTools.e("documents of " + url, e);
			}
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer what) {
		if (what == 100) {
			handler.sendEmptyMessage(100);
			return;
		}
		app.columnToDoc.putAll(docs);
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putStringArray("docurl", urls);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** 取消：结果不再送给 handler */
	public void cancle() {
		cancel(true);
	}
}
