/*
 * Runs the user center screen: a row of three tab buttons (user info, charge, package purchase)
 * that swap a single fragment container as D-pad focus moves across them. onCreate picks a layout
 * for the box type, wires views and focus rules, sets initial focus from the "initshow" extra, and
 * marks wifi or wired connectivity in the header. Focus is the only switching trigger. The shared
 * focus listener creates each fragment once, replaces the container and restyles the old and new
 * tabs, so callbacks that jump tabs just request focus on a button. Child activity results are
 * kept in static fields.
 */
package com.dorrarix.act;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrarix.callback.AddBtnCallback;
import com.dorrarix.callback.ChargeCallback;
import com.dorrarix.callback.JumpFragment;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.Tools;
import com.dorrarix.view.BuyPacFragment;
import com.dorrarix.view.ChargeFragment;
import com.dorrarix.view.UserInfoFragment;

@SuppressLint("ResourceAsColor")
public class UserCenterActivity extends UMengActivity implements
		ChargeCallback, JumpFragment, AddBtnCallback {
	private String initshowSt = null;
	/**
	 * Codes passed to SwitchFragment, one per tab.
	 */
	private final int INFO = 1, CHARGE = 2, BUY = 3;
	/**
	 * Each tab fragment is created once and reused; shownFragment holds the one currently in the
	 * container.
	 */
	private Fragment userInfoFragment, chargeFragment, buyPacFragment, shownFragment;
	/**
	 * temp_btn is the last tab that received a focus event, used to reset its style when another
	 * tab is highlighted.
	 */
	private Button btn_user_center, btn_charge_center, btn_pac_center,
			temp_btn;
	private ImageView logo_anyview, wifiimg, lanimg, person, messageimg;
	private ImageButton set;

	/**
	 * These are static, so every instance shares the last accepted activity result.
	 */
	public static boolean has_result = false;
	public static String now_id = "";
	public static int position = -1;

	private final String tag = UserCenterActivity.class.getSimpleName();
	private int old = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Tools.isMixBox()) {
			setContentView(R.layout.layout_user_info_mi);
		} else {
			setContentView(R.layout.layout_user_info);
		}
		initView();//初始化控件的，点击的。

		initshowSt = getIntent().getStringExtra("initshow");
		Log.i("iptv", "initshowSt " + initshowSt);
		// The extra value "3" opens on the purchase tab; any other value, or none, opens on user
		// info. The focus request fires the focus listener, which loads the matching fragment.
		if (initshowSt != null && initshowSt.equals("3")) {
			btn_pac_center.requestFocus();
		} else {
			btn_user_center.requestFocus();
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 检查网络连接的准备情况
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network neither icon is changed, so the layout's own images remain.
		if (activeNetInfo != null) {
			String typename = activeNetInfo.getTypeName();
			Log.v("debug", "+++++#########+++++" + typename);
			// Type names are compared case-insensitively; "eth" or "Ethernet" count as wired, and
			// anything else leaves both icons unmarked.
			if (typename.equalsIgnoreCase("wifi")) {
				setnetimg(1);
			} else if (typename.equalsIgnoreCase("eth")
					|| typename.equalsIgnoreCase("Ethernet")) {
				setnetimg(2);
			} else {
				setnetimg(0);
			}
		}
	}

	private void initView() {
		btn_user_center = (Button) findViewById(R.id.btn_user_center);
		btn_charge_center = (Button) findViewById(R.id.btn_charge_center);
		btn_pac_center = (Button) findViewById(R.id.btn_pac_center);
		// Starting at user center means the first focus gain on that tab skips the reset. A first
		// focus on another tab restyles user center as normal.
		temp_btn = btn_user_center;

		// Focus rules and listeners are set before onCreate requests focus, so that first request
		// already switches in a fragment.
		setFocusPoint();
		setOnFocusChange();
		logo_anyview = (ImageView) this.findViewById(R.id.logo_anyview);
		if (Tools.isMixBox()) {
			int w = Tools.px2dip(this, 250, 1.0F);
			int h = Tools.px2dip(this, 100, 1.0F);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			logo_anyview.setLayoutParams(lp);
		}

		this.wifiimg = (ImageView) this.findViewById(R.id.wifiimg);
		this.lanimg = (ImageView) this.findViewById(R.id.lanimg);

		person = (ImageView) this.findViewById(R.id.person);
		person.setFocusable(true);
		set = (ImageButton) this.findViewById(R.id.set);
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Tries the settings app's launch intent first. If that throws, it names the
				// Settings activity directly, and a second failure is only printed.
				try {
					intent = new Intent();
					intent = getPackageManager().getLaunchIntentForPackage(
							"com.android.settings");
					startActivity(intent);
				} catch (Exception e) {
					try {
						intent = new Intent();
						intent.setClassName("com.android.settings",
								"com.android.settings.Settings");

						startActivity(intent);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});

	}

	View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.btn_user_center:
				// A fragment is switched in only if it was never created or another one is shown,
				// so refocusing the current tab does not replace it. Example: moving right from
				// user center creates ChargeFragment, highlights charge and restyles user center
				// as normal.
				if (hasFocus) {
					if (userInfoFragment == null) {
						SwitchFragment(INFO);
					} else if (shownFragment != null && shownFragment != userInfoFragment) {
						SwitchFragment(INFO);
					}
					setStyle(0, btn_user_center);
					if (temp_btn != null && btn_user_center != temp_btn)
						setStyle(1, temp_btn);
				}
				// Updated on focus loss as well as gain, so temp_btn ends as the most recent
				// button touched by a focus event.
				temp_btn = btn_user_center;
				break;

			case R.id.btn_charge_center:
				if (hasFocus) {
					if (chargeFragment == null) {
						SwitchFragment(CHARGE);
					} else if (shownFragment != null && shownFragment != chargeFragment) {
						SwitchFragment(CHARGE);
					}
					setStyle(0, btn_charge_center);
					if (temp_btn != null && btn_charge_center != temp_btn)
						setStyle(1, temp_btn);
				}
				temp_btn = btn_charge_center;
				break;

			case R.id.btn_pac_center:
				if (hasFocus) {
					if (buyPacFragment == null) {
						SwitchFragment(BUY);
					} else if (shownFragment != null && shownFragment != buyPacFragment) {
						SwitchFragment(BUY);
					}
					setStyle(0, btn_pac_center);
					if (temp_btn != null && btn_pac_center != temp_btn)
						setStyle(1, temp_btn);
				}
				temp_btn = btn_pac_center;
				break;
			default:
				break;
			}
		}
	};

	private void setOnFocusChange() {
		btn_user_center.setOnFocusChangeListener(listener);
		btn_charge_center.setOnFocusChangeListener(listener);
		btn_pac_center.setOnFocusChangeListener(listener);
	}

	private void setFocusPoint() {
		/**
		 * 用户信息里面的焦点
		 */
		btn_user_center.setNextFocusRightId(R.id.btn_charge_center);
		btn_user_center.setNextFocusUpId(R.id.btn_user_center);
		btn_user_center.setNextFocusLeftId(R.id.btn_user_center);

		/**
		 * 资费充值的焦点
		 */
		btn_charge_center.setNextFocusUpId(R.id.btn_user_center);
		btn_charge_center.setNextFocusLeftId(R.id.btn_user_center);
		btn_charge_center.setNextFocusRightId(R.id.btn_pac_center);
		/**
		 * 资费购买的焦点
		 */
		btn_pac_center.setNextFocusUpId(R.id.btn_pac_center);
		btn_pac_center.setNextFocusLeftId(R.id.btn_charge_center);
		btn_pac_center.setNextFocusRightId(R.id.btn_pac_center);
		btn_pac_center.setNextFocusDownId(1);
	}

	private void SwitchFragment(int num) {
		switch (num) {
		case INFO:
			// Built on first use with this activity passed in; later calls reuse the instance and
			// replace it into fragment_content.
			if (userInfoFragment == null) {
				userInfoFragment = new UserInfoFragment(this);
			}
			shownFragment = userInfoFragment;
			getFragmentManager().beginTransaction()
					.replace(R.id.fragment_content, userInfoFragment).commit();
			break;

		case CHARGE:
			if (chargeFragment == null) {
				chargeFragment = new ChargeFragment(this);
			}
			shownFragment = chargeFragment;
			getFragmentManager().beginTransaction()
					.replace(R.id.fragment_content, chargeFragment).commit();
			break;

		case BUY:
			if (buyPacFragment == null) {
				buyPacFragment = new BuyPacFragment(this);
			}
			shownFragment = buyPacFragment;
			getFragmentManager().beginTransaction()
					.replace(R.id.fragment_content, buyPacFragment).commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void chargeResult(int logicType) {
		String loginMsg = "";
		if (IptvConstant.LOGIN_TYPE == 0) {
			loginMsg = this.getResources().getString(R.string.relogin_msg_1);
			DialogTool.showReMacLogin(this, loginMsg);
		} else if (IptvConstant.LOGIN_TYPE == 1) {
			loginMsg = this.getResources().getString(R.string.relogin_msg_2);
			DialogTool.showLoginErrorMessage(this, loginMsg);
		}
	}

	/**
	 * 更改头部view样式
	 * 
	 * @param type
	 *            把按钮执行哪种操作，
	 */
	private void setStyle(int type, Button btn) {
		// 0 highlights the tab (white text on the c_1ca5f0 background), while 1 and 2 give the
		// same normal look; other values leave the button unchanged.
		switch (type) {
		case 0:
			btn.setTextColor(this.getResources().getColor(R.color.white));
			btn.setBackgroundResource(R.color.c_1ca5f0);
			break;
		case 1:
			btn.setTextColor(this.getResources().getColor(R.color.black));
			btn.setBackgroundResource(R.color.c_d9e9fb);
			break;
		case 2:
			btn.setTextColor(this.getResources().getColor(R.color.black));
			btn.setBackgroundResource(R.color.c_d9e9fb);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After super handles the back press, the tabs can no longer gain focus, so they stop
		// triggering the listener's fragment switches.
		btn_user_center.setFocusable(false);
		btn_charge_center.setFocusable(false);
		btn_pac_center.setFocusable(false);
	}

	@Override
	public void jumpFragment() {
		// The focus request fires the listener, which shows the user info fragment;
		// jumpPacBuyFragment does the same for purchase.
		btn_user_center.requestFocus();
	}

	@Override
	public void jumpPacBuyFragment() {
		btn_pac_center.requestFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is accepted only for code 100 with an id different from the stored one, so
		// picking the same id twice sets has_result false the second time. Any other code also
		// clears has_result without touching position or now_id.
		if (resultCode == 100 && !now_id.equals(data.getStringExtra("id"))) {
			position = data.getIntExtra("position", -1);
			now_id = data.getStringExtra("id");
			has_result = true;
		} else {
			has_result = false;
		}
		Log.i(tag, "onActivityResult");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(tag, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(tag, "onPause");
	}

	private void setnetimg(int net) {
		// 2 marks wired with home_lanf and 1 marks wifi with home_wifi_f; any other value shows
		// both plain drawables.
		if (net == 2) {// 有线
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
			lanimg.setBackgroundResource(R.drawable.home_lanf);
		} else if (net == 1) {// wifi
			wifiimg.setBackgroundResource(R.drawable.home_wifi_f);
			lanimg.setBackgroundResource(R.drawable.home_lan);
		} else {
			wifiimg.setBackgroundResource(R.drawable.home_wifi);
			lanimg.setBackgroundResource(R.drawable.home_lan);
		}
	}
}
