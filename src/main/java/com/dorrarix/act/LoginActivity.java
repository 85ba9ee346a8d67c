/*
 * Login screen that pre-fills the last saved username and password from the private "userInfo"
 * preferences. On confirm it saves the trimmed, non-empty values, sets IptvConstant.LOGIN_TYPE to
 * 1, and moves on to LoadingActivity. It also shows the device MAC, taking app.mac when it is
 * already set, and otherwise finding it with getMac, which writes the result back to app.mac.
 * Pressing back ends the whole process.
 */
package com.dorrarix.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoginActivity extends UMengActivity {

	private IptvApplication app;
	private Context context;

	private EditText name, pwd;
	private Button btn_login;
	private SharedPreferences sp;
	private TextView txt_mac;
	private String userName = "";
	private String userPwd = "";

	private final String TAG = getClass().getSimpleName();

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after onCreate, so the fields are filled again when returning from
		// RegisterActivity with newly saved details.
		checkData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
		checkData();
	}

	private void init() {
		txt_mac = (TextView) findViewById(R.id.txt_mac);
		name = (EditText) findViewById(R.id.userName);
		// Enter forces the soft keyboard open. Returning true consumes both the down and the up
		// event for Enter.
		name.setOnKeyListener(new android.view.View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					ret = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
						System.out.println(" return is true fullscreenmode"
								+ imm.isFullscreenMode());
					} else {
						System.out.println(" return is not true");
					}
				}

				return ret;
			}
		});
		pwd = (EditText) findViewById(R.id.userPwd);
		pwd.setOnKeyListener(new android.view.View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					ret = true;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
						System.out.println(" return is true fullscreenmode"
								+ imm.isFullscreenMode());
					} else {
						System.out.println(" return is not true");
					}
				}
				return ret;
			}
		});
		context = this;
		app = (IptvApplication) getApplication();
		btn_login = (Button) findViewById(R.id.login_sure);
		// checkData and saveInfoToSp both use this preferences file.
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Log.i(TAG, "init mac = " + app.mac);
		if (app.mac != null) {
			txt_mac.setText("Mac:" + app.mac);
		} else {
			Log.i(TAG, "Mac地址未知");
			txt_mac.setText("Mac:" + getMac());
		}
	}

	// 读取上次登陆的信息
	private void checkData() {
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		Log.d(TAG, "checkData userName = " + userName);
		// Fills the fields only when both saved values are non-empty. Focus moves to the login
		// button, so a single press logs in.
		if (!userName.equals("") && !userPwd.equals("")) {
			name.setText(userName);
			pwd.setText(userPwd);
			btn_login.requestFocus();
		}
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.login_sure:
			userName = name.getText().toString().trim();
			userPwd = pwd.getText().toString().trim();
			// The trim above makes whitespace-only input count as empty.
			if(null == userName || "".equals(userName) || null == userPwd ||  "".equals(userPwd)){
				String str = getResources().getString(R.string.not_null);
				ToastTools.show(context, str);
			}else{
			saveInfoToSp(userName, userPwd);
			exitActivity();
			}
			break;
		case R.id.login_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void saveInfoToSp(String name, String pwd) {
		Log.d(TAG, "name = " + name);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("userName", name);
		edit.putString("userPwd", pwd);
		// commit writes synchronously, so the values are stored before exitActivity leaves this
		// screen.
		edit.commit();
	}

	private void exitActivity() {
		// Set before LoadingActivity starts. finish removes the login screen from the back stack.
		IptvConstant.LOGIN_TYPE = 1;
		Intent intent = new Intent(this, LoadingActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Log.i("LoginActivity", "onBackPressed() " + "Login");
		// After the default back handling, it finishes app.activity if one is set, then kills this
		// process.
		super.onBackPressed();
		if (app.activity != null) {
			app.activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Tries each source in turn, and each later step runs only when app.mac is still null or
	 * empty. The order is the efuse file, the eth0 address, the ubootenv property, the Wi-Fi
	 * connection info, and finally a fixed default.
	 */
	private String getMac() {
		// 设备实际的Mac地址：通过efuse读取，或者读取eth0的Mac，UBOOT
		app.mac = Tools.getEthMacfromEfuse("/sys/class/efuse/mac");

		if (app.mac == null || app.mac.equals("")) {
			app.mac = Tools.getEthMacfromEfuse("/sys/class/net/eth0/address");
		}

		if (app.mac == null || app.mac.equals("")) {
			// 通过UBOOT UbootEnv mac path
			try {
				// SystemProperties is reached through reflection. Any failure is printed and the
				// search moves on to Wi-Fi.
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getMethod("get", String.class);
				// get is static, so the first argument to invoke is ignored.
				app.mac = (String) m.invoke(c, "ubootenv.var.ethaddr");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		if (app.mac == null || app.mac.equals("")) {// 从WIFI获取mac地址

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				app.mac = info.getMacAddress();
			}
			Log.v("debug", "???mac:" + app.mac);
		}
		
		//添加默认的mac地址
		if(app.mac == null){
			app.mac = "00:26:ea:99:05:06";
		}
		if (app.mac != null && !"".equals(app.mac)) {
			app.mac = app.mac.trim();
		}
		return app.mac;
	}

}
