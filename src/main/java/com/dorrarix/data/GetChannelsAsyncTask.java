/*
 * Fetches the channel lists for several package ids on a background thread and caches them in the
 * application. doInBackground requests one URL per id and parses each with SaxPersonService. A
 * lost session or any exception throws away the whole batch. onPostExecute merges the results on
 * the main thread before it signals the handler, so a receiver of what 1 can read app.channels_map
 * at once.
 */
package com.dorrarix.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.entity.Channels;
import com.dorrarix.tools.MD5;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取各套餐的频道列表，按套餐 id 存入 app.channels_map；
 * 完成后 handler 收到 1（成功）或 1001（失败）
 */
public class GetChannelsAsyncTask extends AsyncTask<String, String, Map<String, List<Channels>>> {

	private final String tag = "GetChannelsAsyncTask";
	private Context context;
	private IptvApplication app;
	private Handler handler;
	private MD5 md5 = new MD5();

	public GetChannelsAsyncTask(Context context, IptvApplication app, Handler handler) {
		this.context = context;
		this.app = app;
		this.handler = handler;
	}

	/** 会话失效或出错时返回 null */
	@Override
	protected Map<String, List<Channels>> doInBackground(String... productIds) {
		Map<String, List<Channels>> lists = new HashMap<String, List<Channels>>();
		try {
			for (String id : productIds) {
				// The key is an MD5 of a fixed prefix plus the login token, and it is rebuilt for
				// each id from the current loginInfo.
				String channelUrl = app.serverIp + "/channels?productid=" + id + "&username="
						+ app.loginInfo.getUserName() + "&key="
						+ md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
				List<Channels> list = SaxPersonService.readChannelsXML(new URL(channelUrl).openStream());
				// is_login is a class-level flag set by the parse. Checking it after every id
				// means one expired session drops all ids, even ones already fetched.
				if (!SaxPersonService.is_login) {
					return null;
				}
				lists.put(id, list);
			}
			return lists;
		} catch (Exception e) {
			Log.e(tag, "channels", e);
			return null;
		}
	}

	/** 在主线程写入缓存，界面读取时不会与之冲突 */
	@Override
	protected void onPostExecute(Map<String, List<Channels>> lists) {
		super.onPostExecute(lists);
		if (lists != null) {
			app.channels_map.putAll(lists);
		}
		// An empty map, for example when no ids were passed, still counts as success and sends 1.
		handler.sendEmptyMessage(lists != null ? 1 : 1001);
	}
}
