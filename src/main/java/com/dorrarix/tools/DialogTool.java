package com.dorrarix.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorrarix.act.LoadingActivity;
import com.dorrarix.act.LoginActivity;
import com.dorrarix.constants.IptvConstant;

/**
 * 各种提示对话框；可在工作线程中调用
 */
public class DialogTool {

	/** 登录失效，确定后重新用 mac 登录 */
	public static void showReMacLogin(Context context, String message) {
		showRelogin(context, message, LoadingActivity.class, 0);
	}

	/** 账号登录失效，确定后回到账号登录 */
	public static void showLoginErrorMessage(Context context, String message) {
		showRelogin(context, message, LoginActivity.class, 1);
	}

	private static void showRelogin(final Context context, final String message, final Class<?> next,
			final int loginType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								IptvConstant.LOGIN_TYPE = loginType;
								Intent intent = new Intent(context, next);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							}
						}).show();
			}
		});
	}
}
