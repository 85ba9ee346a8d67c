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
 * 读取栏目的影片列表（直播、点播、电视剧列表）
 * execute(docUrls): each column's documents, read from the portal at docUrl?username=&key=, go
 * into app.columnToDoc under the docUrl; the handler then gets what 1 with the urls in the
 * Bundle "docurl", or 100 when the portal says the login is gone. With reload true every url is
 * read again; with false a column already in app.columnToDoc is taken from there.
 */
public class FilmAsyncTaskChange extends AsyncTask<String, Integer, Integer> {
	private Handler handler;
	private IptvApplication app;
	private boolean reload;
	private String[] urls;
	private Map<String, List<Document>> docs = new HashMap<String, List<Document>>();
	private MD5 md5 = new MD5();

	public FilmAsyncTaskChange(Context context, Handler handler, IptvApplication app, boolean reload) {
		this.handler = handler;
		this.app = app;
		this.reload = reload;
	}

	@Override
	protected Integer doInBackground(String... params) {
		urls = params;
		for (String url : params) {
			List<Document> cached = app.columnToDoc.get(url);
			if (!reload && cached != null && !cached.isEmpty()) {
				continue;
			}
			try {
				InputStream in = new URL(app.serverIp + url + "?username=" + app.loginInfo.getUserName()
						+ "&key=" + md5.getMD5("drarilin" + app.loginInfo.getToken())).openStream();
				List<Document> list = SaxPersonService.readdocXML(in, url);
				in.close();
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
