/*
 * Checks the server for a newer Android build and, if one exists, offers to download and install
 * it. onCreate starts a worker thread that runs runUpgrade. That thread parses a three-line reply
 * and compares its version with the installed version code. When the server's is newer, the same
 * thread becomes a Looper thread in show and displays a system-alert dialog. Accepting calls
 * downFile, which streams the package to iptv.apk on another thread; down then posts through
 * handler to the main thread, which hides the spinner and starts the installer in update.
 */
package com.dorrarix.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.tools.HttpUtils;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpgradeService extends Service {
	/**
	 * Supplies the server address and login info; it is set in onCreate before the worker thread
	 * starts.
	 */
	private IptvApplication app;
	private MD5 md5 = new MD5();
	/**
	 * Spinner shown during the download; it is created in the positive-button click and cancelled
	 * by down or by a download error.
	 */
	private ProgressDialog pBar;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (IptvApplication) getApplication();
		// The network check runs off the main thread, so onCreate returns at once.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				runUpgrade();
			}
		});
		thread.start();

	}

	/**
	 * 检查是否需要升级
	 */
	public void runUpgrade() {
		// Without login info no request is made, because the key is built from the login token.
		if (app.loginInfo != null) {
			// The key is the MD5 of a fixed prefix joined to the login token, and it is sent with
			// the user name as query parameters.
			String url = app.serverIp + "/upgrade" + "?username="
					+ app.loginInfo.getUserName() + "&key=" + md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());

			// the request carries the login key, so only the endpoint is logged
			LogTools.d("iptv-2.3uptrade###" + app.serverIp + "/upgrade");
			String ini = null;
			try {
				ini = HttpUtils.post(url, null);
				if (ini == null || ini.equals("")) {
					return;
				}
				// The reply is expected as three CRLF-separated lines, e.g. "[android]", "ver=12",
				// "url=<apk address>". The text after '=' on line two is the server version and on
				// line three the download address.
				String[] iniLines = ini.split("\r\n");
				LogTools.d("%%%%%%%###" + iniLines.length);
				LogTools.d("%%%%%%%" + iniLines[0] + "%%%%" + iniLines[1] + "%%%%%"
						+ iniLines[2] + "%%%%%%%%%%%");
				if (iniLines.length == 3) {
					int vercode = Tools.getVerCode(getApplicationContext());
					LogTools.d("%%%%%%%" + vercode + "%%%%" + iniLines[1].split("=")[1]
							+ "%%%%%");
					int sversion = Integer.parseInt(iniLines[1].split("=")[1]);
					LogTools.d("%%%%%%%" + iniLines[0] + "%%%%%" + iniLines[1] + "%%%%%"
							+ iniLines[2] + "###" + iniLines[0].equals("[android]"));
					// With the example reply and an installed version code of 10, 10 < 12 and the
					// dialog is shown. Any other section name, or an equal or newer local build,
					// does nothing.
					if (iniLines[0].equals("[android]") && vercode < sversion) {
						LogTools.d("%%%%%%%%%%%%%%%%%" + iniLines[2].split("=")[1]);
						show(iniLines[2].split("=")[1]);
					}
				}
			} catch (Exception e) {
				// A non-numeric version or any other failure is printed, and the check ends
				// without a dialog.
				e.printStackTrace();
			}
		}
	}

	public void show(final String appurl) {
		// This runs on the worker thread, which has no Looper; the dialog needs one, so it is
		// prepared here and looped at the end.
		Looper.prepare();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UpgradeService.this);
		builder.setMessage(getString(R.string.updatemessage));
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setPositiveButton(getString(R.string.updatebut),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pBar = new ProgressDialog(UpgradeService.this);
						pBar.setTitle("downloading");
						pBar.setMessage("please wait...");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(appurl);
					}
				});
		// 关键就是需要在这里面添加如下这句
		AlertDialog upgradeDialog = builder.create();
		// The system-alert window type lets a dialog built on a Service context appear without an
		// activity.
		upgradeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		upgradeDialog.show();// 显示对话框
		// Blocks the worker thread to process the dialog's messages, so runUpgrade does not return
		// after calling show.
		Looper.loop();
	}

	/** 下载文件 */
	void downFile(final String url) {
		pBar.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		pBar.show();
		new Thread() {
			public void run() {
				Log.v("debug", "####" + url);
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					// The body is copied in 1 KB chunks into iptv.apk in the app's files area, in
					// world-readable mode so the installer process can read it.
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						fileOutputStream = openFileOutput("iptv.apk",
								Context.MODE_WORLD_READABLE);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only after the download completes without an exception; protocol or
					// IO errors cancel the spinner instead.
					down();
				} catch (ClientProtocolException e) {
					pBar.cancel();
					e.printStackTrace();
				} catch (IOException e) {
					pBar.cancel();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created when the service is constructed on the main thread, so its posts run there even when
	 * down is called from the download thread.
	 */
	Handler handler = new Handler();

	void down() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/** 安装模块 */
	void update() {
		// Hands the package to the system installer as a new task, because a Service has no
		// activity task of its own.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(IptvConstant.upgradepath + "/files/", "iptv.apk")), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
