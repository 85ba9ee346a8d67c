/*
 * Fetches the full URL passed as the first execute argument and parses the reply with
 * SaxPersonService.readBuyProduct. It then posts a code to the handler on the main thread.
 */
package com.dorrarix.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dorrarix.entity.ChargeResult;

import java.net.URL;

/**
 * 购买套餐：请求 /buyproduct 的地址，
 * 购买成功 handler 收到 1，其余（余额不足、会话失效、网络错误）收到 1001
 */
public class BuyProductAsyncTask extends AsyncTask<String, String, ChargeResult> {

	private final String tag = "BuyProductAsyncTask";
	private Context context;
	private Handler handler;

	public BuyProductAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected ChargeResult doInBackground(String... urls) {
		try {
			// Only urls[0] is read; any I/O or parse error yields null, which onPostExecute treats
			// as failure.
			return SaxPersonService.readBuyProduct(new URL(urls[0]).openStream());
		} catch (Exception e) {
			Log.e(tag, "buyproduct", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ChargeResult result) {
		super.onPostExecute(result);
		// Both the success and the result fields must equal "1"; anything else, null included,
		// gives 1001.
		if (result != null && "1".equals(result.getSuccess()) && "1".equals(result.getResult())) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(1001);
		}
	}
}
