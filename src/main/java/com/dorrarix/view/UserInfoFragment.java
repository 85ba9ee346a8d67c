/*
 * Shows the signed-in user's account page inside UserCenterActivity: user name, balance, movie and
 * call package figures with days left, and one tile for each purchased package. All data is read
 * from shared fields on IptvApplication. onCreate may start GetChannelsAsyncTask to fill the
 * channel cache. onCreateView then inflates the layout, wires the controls, fills in the values
 * and registers this fragment as an observer of a password-change observable. A password change
 * runs on a new thread, and its outcome comes back through update as "1" for success or any other
 * string for failure.
 */
package com.dorrarix.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrarix.act.LoginActivity;
import com.dorrarix.act.R;
import com.dorrarix.act.UserCenterActivity;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.data.GetChannelsAsyncTask;
import com.dorrarix.data.Product;
import com.dorrarix.data.UpdatePasswordObservable;
import com.dorrarix.data.UserInfo;
import com.dorrarix.entity.Channels;
import com.dorrarix.entity.LoginInfo;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.ToastTools;
import com.dorrarix.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.mivetia.mediaserver.upnp.MediaServerServiceImpl;

/**
 * @Description: 用户个人信息处理页
 */
@SuppressLint("SimpleDateFormat")
public class UserInfoFragment extends Fragment implements
		Observer {
	/**
	 * Log tag used by most of the log lines here and by the handler.
	 */
	private final String tag = UserInfoFragment.class.getSimpleName();
	/**
	 * Host activity, set only by the one-argument constructor; dialogs, intents, the channel task
	 * and the buy-package jump all use it, so the no-argument constructor leaves every one of them
	 * without a host.
	 */
	private UserCenterActivity user_center;
	private TextView user_mac, user_ban, user_name;
	private Button btn_relogin, btn_changePass;// 重新登陆按钮,修改密码
	/**
	 * Every package on offer, taken from app.allPac; onCreate sends only their ids to the channel
	 * task.
	 */
	private List<Product> list_pro;
	private ImageButton add;
	private LinearLayout layout;
	/**
	 * Channels of the package tile clicked last, fetched from app.channels_map when the tile is
	 * clicked.
	 */
	private List<Channels> list;
	private IptvApplication app;

	/**
	 * Snapshot of app.userinfo taken in onCreate; setValues reads both this field and app.userinfo
	 * directly.
	 */
	private UserInfo userInfo;
	private TextView movies, movies_date;// 电影套餐情况
	private ImageView is_voip;// 电话套餐情况
	private TextView voip, voip_date;

	public UserInfoFragment(UserCenterActivity user_center) {
		this.user_center = user_center;
	}

	public UserInfoFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (IptvApplication) getActivity().getApplication();
		userInfo = app.userinfo;
		this.list_pro = app.allPac;// 所有套餐
		// params stays null when there are no packages, and a null params keeps the task below
		// from starting.
		String[] params = null;
		if (list_pro != null && list_pro.size() != 0)
		{
			params = new String[list_pro.size()];
			for (int i = 0; i < list_pro.size(); i++)
			{
				params[i] = list_pro.get(i).getId();
			}
		}
		// The task runs only when the channel map exists, is empty and at least one package id was
		// collected; a null map also skips it. Results are posted to handler.
		if (app.channels_map != null && app.channels_map.isEmpty() && params != null) // 缓存为空的时候进来
		{
			Log.i("UserInfoFrament", "缓存为空的时候进来");
			GetChannelsAsyncTask channel_task = new GetChannelsAsyncTask(
					user_center, app, handler);
			channel_task.execute(params);
		} else // 缓存中有数据了
		{
			Log.i(tag, "缓存中有数据了");
		}
	}

	/**
	 * 观察者注册
	 */
	public void addObservalble() {
		// 添加密码修改的观察者
		updatePasswordObservable = new UpdatePasswordObservable();
		// A new observable is created on each onCreateView, so the password thread always reports
		// through the instance this fragment observes.
		updatePasswordObservable.addObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("UserInfoFrament","onCreateView");
		View rootView;
		// Both layouts must define the same view ids, because initView uses every lookup without
		// checking for null.
		if (Tools.isMixBox()) {
			rootView = inflater.inflate(R.layout.frag_user_info_mi, container,
					false);
		} else {
			rootView = inflater.inflate(R.layout.frag_user_info, container,
					false);

		}
		// initView must run before setValues: setValues writes into the views found here, and
		// showMyPac overrides focus ids that setFocusPoint sets at the end of initView.
		initView(rootView);
		setValues();
		addObservalble();
		return rootView;
	}

	/**
	 * @Description: 初始化控件
	 * @param: @param view
	 */
	private void initView(View view) {
		user_name = (TextView) view.findViewById(R.id.user_name);// 用户名
		user_ban = (TextView) view.findViewById(R.id.user_ban);// 余额
		user_mac = (TextView) view.findViewById(R.id.user_mac);
		btn_relogin = (Button) view.findViewById(R.id.btn_relogins);// 重新登陆
		btn_changePass = (Button) view.findViewById(R.id.btn_changePass);// 修改密码

		movies = (TextView) view.findViewById(R.id.tv_movies_counts);// 电影
		movies_date = (TextView) view.findViewById(R.id.tv_movies_date);
		is_voip = (ImageView) view.findViewById(R.id.is_voip);
		voip = (TextView) view.findViewById(R.id.tv_voip_times);// 电话
		voip_date = (TextView) view.findViewById(R.id.tv_voip_date);

		// The call-package icon is made visible only when getIs_voip is "0"; any other value keeps
		// the visibility set in the layout.
		if (app.userinfo.getIs_voip().equals("0")) {
			is_voip.setVisibility(View.VISIBLE);
		}
		btn_changePass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh input box is built on each click, and its text becomes the new password
				// when the positive button is pressed.
				final EditText editText = new EditText(user_center);
				AlertDialog.Builder builder = new AlertDialog.Builder(user_center);
				builder.setTitle(R.string.InputPassword).setView(editText)
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								LoginInfo loginInfo = app.loginInfo;
								final String username = loginInfo.getUserName();//用户名
								// The old-password argument is whatever loginInfo.getChildren
								// returns.
								final String oldpassword = loginInfo.getChildren();
								final String newpassword = editText.getText().toString();
								Log.i("sd12s1d2s1d","sd1214=====>" + username);
								// SearchRequest runs off the main thread; its result arrives later
								// through update.
								new Thread(new Runnable() {
									@Override
									public void run() {
										updatePasswordObservable.SearchRequest(getActivity().getBaseContext(),username, oldpassword, newpassword);
									}
								}).start();


							}
						}).setNegativeButton(R.string.No, null).show();
			}
		});
		add = (ImageButton) view.findViewById(R.id.imgb_user_center_add);// 购买套餐按钮
		// Swaps between the add_hover and add drawables, so the focused button is highlighted
		// during remote-control navigation.
		add.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean focus) {
				if (focus) {
					add.setImageDrawable(getResources().getDrawable(
							R.drawable.add_hover));
				} else {
					add.setImageDrawable(getResources().getDrawable(
							R.drawable.add));
				}
			}
		});
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				user_center.jumpPacBuyFragment();
			}
		});
		btn_relogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blanks the stored "userPwd" entry in the "userInfo" preferences; commit writes
				// it synchronously before the activity switch below.
				SharedPreferences sp = MediaServerServiceImpl.context.getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				Editor edit = sp.edit();
				edit.putString("userPwd", "");
				edit.commit();
				Intent intent = new Intent(user_center, LoginActivity.class);
				// 重新登录的话，把登录类型置为1
				IptvConstant.LOGIN_TYPE = 1;
				// The login screen is started first, then the user center and any activity held in
				// app.activity are finished, so neither stays on the back stack.
				user_center.startActivity(intent);
				user_center.finish();
				if (app.activity != null) {
					app.activity.finish();
				}
			}
		});
		layout = (LinearLayout) view.findViewById(R.id.linear_user_center);
		setFocusPoint();
	}

	// 控制焦点
	private void setFocusPoint() {
		// 重新登录
		btn_relogin.setNextFocusUpId(R.id.btn_user_center);
		// D-pad focus map; for the add button, right and down point to the add button itself, so
		// those keys leave focus where it is.
		btn_relogin.setNextFocusLeftId(R.id.btn_user_center);
		btn_relogin.setNextFocusDownId(R.id.scroll_user_center);
		btn_relogin.setNextFocusRightId(R.id.btn_changePass);
		// 购买套餐按钮
		add.setNextFocusUpId(R.id.btn_changePass);
		add.setNextFocusRightId(R.id.imgb_user_center_add);
		add.setNextFocusLeftId(R.id.scroll_user_center);
		add.setNextFocusDownId(R.id.imgb_user_center_add);
		// 修改密码
		btn_changePass.setNextFocusDownId(R.id.imgb_user_center_add);
		btn_changePass.setNextFocusRightId(R.id.imgb_user_center_add);
	}

	/**
	 * @Description: 初始化数据
	 */
	private void setValues() {
		// Without login info the login screen is opened and a toast is shown; the views keep their
		// layout defaults and no package tiles are added.
		if (app.loginInfo == null) {
			Intent intent = new Intent(user_center, LoginActivity.class);
			// 重新登录的话，把登录类型置为1
			IptvConstant.LOGIN_TYPE = 1;
			startActivity(intent);
			ToastTools.show(getActivity(), getResources().getString(R.string.no_userInfo));
		} else {
			user_name.setText(app.loginInfo.getUserName());// 用户名
			user_ban.setText(app.userinfo.getBalance());// 余额
			// The movie end time is shown in user_mac when present; otherwise that view is removed
			// from the layout.
			if(app.userinfo.getMoviesEndtime()!= null && !"".equals(app.userinfo.getMoviesEndtime())){
				user_mac.setText(app.userinfo.getMoviesEndtime());
			}else{
				user_mac.setVisibility(View.GONE);
			}
			user_mac.setTextSize(24);
			String counts = userInfo.getMovies();
			String mins = userInfo.getVoip();
			String m_date = userInfo.getMoviesEndtime();
			String v_date = userInfo.getVoipEndtime();

			// Missing or empty counts are shown as "0", and so are missing dates below.
			if (counts != null && !"".equals(counts)) {
				movies.setText(counts);
			} else {
				movies.setText("0");
			}
			if (mins != null && !"".equals(mins)) {
				voip.setText(mins);
			} else {
				voip.setText("0");
			}
			if (m_date != null && !"".equals(m_date)) {
				// Days left are counted from the server's current time, not the device clock; an
				// end date three days after it shows 3.
				movies_date.setText(getDays(userInfo.getCurrenttime(),m_date)+"");
			}else{
				movies_date.setText("0");
			}
			if (v_date != null && !"".equals(v_date)) {
				voip_date.setText(getDays(userInfo.getCurrenttime(),v_date)+"");
			}else{
				voip_date.setText("0");
			}
			
			showMyPac();// 我的套餐
		}
	}

	@Override
	public void onDestroyView() {
		Log.i("UserInfoFrament", "onDestory");
		super.onDestroyView();
	}

	/**
	 * 计算两个日期之间相差的天数
	 * @param startDate
	 * @param endDate
	 * @return int
	 */
	public static int getGapCount(Date startDate, Date endDate)
	{
		// Both dates are moved to midnight in the default time zone, so only calendar days count:
		// 23:00 on one day to 01:00 on the next gives 1, not 0.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		// The millisecond difference is divided by 86,400,000 and truncated to an int; an end date
		// before the start date gives a negative count.
		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));
	}

	private void showMyPac() {
		// The packages this user has bought, as opposed to list_pro, which holds every package on
		// offer.
		final List<Product> packageInfos = app.packages;// 我的套餐

		if (packageInfos != null && packageInfos.size() != 0) {
			for (int i = 0; i < packageInfos.size(); i++) {
				final Product pac = packageInfos.get(i);
				View child = getView(pac);
				// Each tile is 180 by 60 pixels; the first one gets a left margin of 30, the same
				// as the no-package message below, and the others get 10.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						180, 60);
				if (i == 0) {
					params.setMargins(30,10,10,10);
				} else {
					params.setMargins(10, 10, 10, 10);
				}

				layout.addView(child, params);
			}
		} else {
			TextView view = new TextView(getActivity());
			view.setText(getResources().getString(R.string.no_buyed_pac));
			view.setTextColor(getResources().getColor(R.color.red));
			view.setTextSize(25);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins(30,10,10,10);
			layout.addView(view, params);
			// With no tiles in the row, down from re-login and left from the add button are
			// pointed straight at each other.
			btn_relogin.setNextFocusDownId(R.id.imgb_user_center_add);
			add.setNextFocusLeftId(R.id.btn_relogins);
		}
	}

	/**
	 * @Description: 各个频道的计算时间出来的天数
	 * @param pac
	 * @return int
	 */
	private int getDays(Product pac) {
		// Only the text before the first space is kept, so "yyyy-MM-dd HH:mm:ss" becomes its date
		// part.
		String endDate = pac.getEndTime().split(" ")[0].trim();// 结束时间
		String nowDate = pac.getNowTime().split(" ")[0].trim();// 现在时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int days = 0;
		try {
			days = getGapCount(sdf.parse(nowDate), sdf.parse(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (java.text.ParseException e) {
            e.printStackTrace();
        }
		return days;// 剩余天数
	}
	
	/**
	 * 计算电影和电话还剩多少天.
	 * @param currentDate 当前时间
	 * @param endDate 结束时间
	 * @return 返回剩余天数
	 */
	private int getDays(String currentDate,String endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		SimpleDateFormat sDateFormat  =   new  SimpleDateFormat("yyyy-MM-dd"); 
		sDateFormat.format(new Date()); 
		int days = 0;
		try {
			// The strings are parsed whole; SimpleDateFormat.parse reads the leading date and
			// ignores any trailing time text.
			days = getGapCount(sdf.parse(currentDate), sdf.parse(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (java.text.ParseException e) {
            e.printStackTrace();
        }
		return days;// 剩余天数
	}
	private View getView(final Product pac) {
		View child = View.inflate(getActivity(), R.layout.pac_item, null);
		final TextView tv_pac = (TextView) child.findViewById(R.id.pac_name);
		// Days are computed once, when the tile is built, and that same value is shown in the
		// label and passed to the channel dialog.
		final int days = getDays(pac);
		tv_pac.setText(pac.getName() + "(" + days
				+ getResources().getString(R.string.day) + ")");// 套餐名字(剩余天数)
		tv_pac.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv_pac.setClickable(true);
		tv_pac.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The channel lookup happens at click time, so channels loaded by the async task
				// after the tile was built are still found.
				list = app.channels_map.get(pac.getId());// 获取频道
				DialogTool.showChannelsDialog(user_center, list, days);
			}
		});

		tv_pac.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean focus) {
				if (focus) {
					tv_pac.setBackgroundColor(getResources().getColor(R.color.pac_select_1));
					tv_pac.setTextColor(getResources().getColor(R.color.black));
				} else {
					tv_pac.setBackgroundColor(getResources().getColor(R.color.pac_select_2));
					tv_pac.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

		// Up from any package tile goes to btn_user_center.
		tv_pac.setNextFocusUpId(R.id.btn_user_center);
		return child;
	}

	/************** 获取频道信息 handler **********/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler only logs the task result: 1 means success and 1001 means failure; other
			// codes are ignored.
			switch (msg.what) {
			case 1:
				Log.i(tag, "获得频道信息成功");
				break;
			case 1001:
				Log.i(tag, "获取频道信息失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Assigned in addObservalble and used by the password dialog's worker thread.
	 */
	UpdatePasswordObservable updatePasswordObservable;

	@Override
	public void update(Observable observable, Object data) {
		// 密码修改的观察
		if (observable instanceof UpdatePasswordObservable) {
			// data is expected to be a String; "1" means the change succeeded, and any other value
			// is reported as a failure.
			String flag = (String) data;
			if(flag.equals("1")){
				Toast.makeText(getActivity().getBaseContext(), "密码修改成功!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity().getBaseContext(), "密码修改失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
