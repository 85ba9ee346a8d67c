/*
 * Sends a user registration to the server's /register endpoint on a background thread and passes
 * the parsed RegisterResult to a Handler. The constructor shows a cancelable loading dialog that
 * cancels the task, and onPostExecute closes it through cancle().
 */
package com.dorrarix.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.entity.RegisterInfo;
import com.dorrarix.entity.RegisterResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class RegisterAsyncTask extends AsyncTask<RegisterInfo, String, String>{

	private final String tag="RegisterAsyncTask";
	private IptvApplication app;
	private Context context;
	private Handler handler;
	private Dialog pd;
	
	public RegisterAsyncTask(Context context,IptvApplication app,Handler handler) {
		this.context = context;
		this.app = app;
		this.handler = handler;
		pd=new Dialog(context, R.style.loading);
		pd.setContentView(R.layout.loadinglayout);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		pd.show();
	}
	@Override
	protected String doInBackground(RegisterInfo... params) {
		
		// Only the first RegisterInfo passed to execute is used.
		RegisterInfo info = params[0];
		RegisterResult result;
		
		Log.i("RegisterAsyncTask", "register username=" + info.getUserName());
		try {
			// Each field is URL-encoded as UTF-8. encode goes through String.valueOf, so a null
			// field is sent as the text "null".
			String registerUrl=  app.serverIp + "/register?phone=" + encode(info.getPhone()) + "&username="+encode(info.getUserName())+ "&pwd=" + 
					encode(info.getPwd()) + "&voip=" + encode(info.getVoip()) + "&mtypeid=" + encode(info.getMytypeid()) + "&email=" + encode(info.getEmail());
			
			URL url = new URL(registerUrl);
			InputStream inputStream = url.openStream();
			
			// The stream is closed even when parsing throws.
			try {
				result = SaxPersonService.readRegisterInfo(inputStream);
			} finally {
				inputStream.close();
			}
			
			android.os.Message msg = new android.os.Message();
			msg.obj = result;
			// Success sends what 1002 with the RegisterResult in obj. Any exception, including a
			// network failure, sends 404 instead.
			msg.what = 1002;
			handler.sendMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(404);
		}
		
		return null;
	}

	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs only when the task was not cancelled; a cancel starts from the dialog, which is
		// already closing.
		cancle();
	}
	
	private static String encode(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	public void cancle(){
		if(pd!=null){
			pd.cancel();
			pd.dismiss();
		}
	}
}
