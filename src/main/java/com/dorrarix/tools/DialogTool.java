/*
 * Shows the app's alert dialogs. The two relogin prompts post themselves to the main looper and,
 * on OK, set IptvConstant.LOGIN_TYPE and start a login screen. The channel, charge and package
 * dialogs are built and shown on the calling thread. The charge and package messages read the
 * balance from the application's userinfo when they are built, and their OK button calls
 * UserCenterActivity.jumpFragment.
 */
package com.dorrarix.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;

import com.dorrarix.act.LoadingActivity;
import com.dorrarix.act.LoginActivity;
import com.dorrarix.act.R;
import com.dorrarix.act.UserCenterActivity;
import com.dorrarix.adapter.ChannelGridAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.Product;
import com.dorrarix.data.ProductInfo;
import com.dorrarix.entity.Channels;
import com.dorrarix.entity.ChargeResult;

import java.util.List;

/**
 * 各种提示对话框；可在工作线程中调用
 */
public class DialogTool {

	/** 登录失效，确定后重新用 mac 登录 */
	public static void showReMacLogin(Context context, String message) {
		// Login type 0 with LoadingActivity is the mac route; showLoginErrorMessage uses 1 with
		// LoginActivity.
		showRelogin(context, message, LoadingActivity.class, 0);
	}

	/** 账号登录失效，确定后回到账号登录 */
	public static void showLoginErrorMessage(Context context, String message) {
		showRelogin(context, message, LoginActivity.class, 1);
	}

	private static void showRelogin(final Context context, final String message, final Class<?> next,
			final int loginType) {
		// Posting to the main looper lets a caller on a worker thread show the dialog, since
		// Android views must be created on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so the only way out is OK, which restarts the login flow.
				new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Set before startActivity, so the value is already in place when
								// the next screen starts.
								IptvConstant.LOGIN_TYPE = loginType;
								Intent intent = new Intent(context, next);
								// NEW_TASK lets a non-Activity context start the screen, and
								// CLEAR_TOP removes screens above it if it is already in the
								// stack.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							}
						}).show();
			}
		});
	}

	/** 套餐内的频道及剩余天数；频道未取到时只显示提示 */
	public static void showChannelsDialog(Context context, List<Channels> channels, int days) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.pac_channels_title, days))
				.setPositiveButton(R.string.sure, null);
		// A null list and an empty list both show the text message instead of an empty grid.
		if (channels == null || channels.isEmpty()) {
			builder.setMessage(R.string.pac_no_channels);
		} else {
			GridView grid = new GridView(context);
			grid.setNumColumns(3);
			grid.setAdapter(new ChannelGridAdapter(channels, context));
			builder.setView(grid);
		}
		builder.show();
	}

	/** 充值成功：显示刷新后的余额，确定后回到账户信息页 */
	public static void showChargeMessage(Context context, String title, final UserCenterActivity user_center,
			ChargeResult chargeResult) {
		IptvApplication app = (IptvApplication) context.getApplicationContext();
		// The balance is read from app.userinfo when the message is built, so the caller must
		// refresh userinfo first for the new amount to appear.
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(context.getString(R.string.charge_balance_msg, app.userinfo.getBalance()))
				.setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						user_center.jumpFragment();
					}
				}).show();
	}

	/** 套餐购买成功：套餐、期限、价格和刷新后的余额，确定后回到账户信息页 */
	public static void showPacMessage(Context context, Product product, ProductInfo info,
			final UserCenterActivity user_center) {
		IptvApplication app = (IptvApplication) context.getApplicationContext();
		// The format arguments go in this order: product name, timeperiod, price, then the current
		// balance from app.userinfo.
		new AlertDialog.Builder(context).setTitle(R.string.pac_success_title)
				.setMessage(context.getString(R.string.pac_success_msg, product.getName(), info.getTimeperiod(),
						info.getPrice(), app.userinfo.getBalance()))
				.setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						user_center.jumpFragment();
					}
				}).show();
	}
}
