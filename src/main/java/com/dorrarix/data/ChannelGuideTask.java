package com.dorrarix.data;

import android.os.AsyncTask;
import android.os.Handler;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.entity.ChannelGuide;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;

import java.net.URL;

/**
 * 读取频道节目单
 * execute(billUrl): the guide at the link's bill url on the portal; the handler gets what 9 with
 * the ChannelGuide, or with null when it could not be read.
 */
public class ChannelGuideTask extends AsyncTask<String, Integer, ChannelGuide> {
	private Handler handler;
	private IptvApplication app;
	private MD5 md5 = new MD5();

	public ChannelGuideTask(Handler handler, IptvApplication app) {
		this.handler = handler;
		this.app = app;
	}

	@Override
	protected ChannelGuide doInBackground(String... params) {
		String bill = params[0];
		try {
			String url = app.serverIp + bill + (bill.contains("?") ? "&" : "?") + "username="
					+ app.loginInfo.getUserName() + "&key=" + md5.getMD5("drarilin" + app.loginInfo.getToken());
			return SaxPersonService.readChannelGuide(new URL(url).openStream());
		} catch (Exception e) {
			LogTools.e("guide " + bill, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ChannelGuide guide) {
		handler.obtainMessage(9, guide).sendToTarget();
	}
}
