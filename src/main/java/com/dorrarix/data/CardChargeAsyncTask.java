/*
 * Builds the charge URL from the server address, the logged-in user name, the card number and a
 * key. It reads the reply with the same parser as a purchase and posts the result to the handler
 * on the main thread.
 */
package com.dorrarix.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.entity.ChargeResult;
import com.dorrarix.tools.MD5;

import java.net.URL;
import java.net.URLEncoder;

/**
 * 充值卡充值：handler 收到 what 1，obj 为 ChargeResult，网络或解析出错时为 null；
 * 任务被取消时不发消息
 */
public class CardChargeAsyncTask extends AsyncTask<String, String, ChargeResult> {

	private final String tag = "CardChargeAsyncTask";
	private Context context;
	private Handler handler;
	private MD5 md5 = new MD5();

	public CardChargeAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected ChargeResult doInBackground(String... cardIds) {
		IptvApplication app = (IptvApplication) context.getApplicationContext();
		try {
			// Only the card number is URL-encoded; e.g. "12 34" becomes "12+34". The key is the
			// MD5 of a fixed prefix joined to the login token. A missing loginInfo throws, which
			// ends in a null result.
			String chargeUrl = app.serverIp + "/charge?username=" + app.loginInfo.getUserName()
					+ "&card=" + URLEncoder.encode(cardIds[0], "UTF-8") + "&key="
					+ md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
			return SaxPersonService.readBuyProduct(new URL(chargeUrl).openStream());
		} catch (Exception e) {
			Log.e(tag, "charge", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ChargeResult result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage(1, result);
		handler.sendMessage(msg);
	}
}
