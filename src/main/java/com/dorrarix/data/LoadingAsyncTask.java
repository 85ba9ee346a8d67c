/*
 * Runs the startup sequence behind a loading screen: onPreExecute reads the server path, saved
 * credentials and MAC into the shared IptvApplication, then doInBackground waits for a network,
 * logs in and fills the application object with user, package, P2P, menu, EPG column, country and
 * product data. Each step reports progress through publishProgress, and onProgressUpdate turns the
 * running sum into a bar value and a percentage out of 130. Outcomes reach the screen as integer
 * messages on the supplied Handler. The login mode in the static IptvConstant.LOGIN_TYPE is shared
 * state that config may switch before retrying.
 */
package com.dorrarix.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrarix.act.DlanService;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.LocalLogUtil;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.ServerTools;
import com.dorrarix.tools.Tools;
import com.drarilin.android.ForceTV;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面 加载数据 线程
 */
public class LoadingAsyncTask extends AsyncTask<String, Integer, String> {
	private final String TAG = "LoadingAsyncTask";
	private Activity context;
	private Handler handler;
	private IptvApplication app;
	private MD5 md5;
	private SeekBar bar;
	private TextView mLoadText;
	/**
	 * Set by checkUserData when MAC login is active and both a saved name and password are
	 * non-empty; config uses it to allow one retry with account login and clears it before
	 * retrying.
	 */
	private boolean hasSavedAccount = false;

	/**
	 * doInBackground returns SUCCESS only when config reports Code_1; Code_1 is also the
	 * account-login value that config writes to IptvConstant.LOGIN_TYPE.
	 */
	private final String SUCCESS = "success";
	private final int Code_1 = 1;
	private final int Code_0 = 0;

	/**
	 * Running total of all publishProgress increments; a full successful run adds 5+5+5+5 from the
	 * setup steps plus 20 and nine 10s from config, reaching 130.
	 */
	private int count;

	/**
	 * The SeekBar and TextView are touched only in onProgressUpdate, which runs on the UI thread.
	 */
	public LoadingAsyncTask(Activity context, Handler handler,
			IptvApplication app, SeekBar bar, TextView mLoadText) {
		this.context = context;
		this.handler = handler;
		this.app = app;
		this.md5 = new MD5();
		this.bar = bar;
		this.mLoadText = mLoadText;
	}

	/**
	 * 实现对任务执行前的一些配置操作
	 */
	@Override
	protected void onPreExecute() {
		// Order matters: setServerAdd must run before anything builds a URL from app.serverIp, and
		// getMac fills app.mac, which getLoginUrl needs later for MAC login.
		super.onPreExecute();
		// 获取serverip
		setServerAdd();
		// 判断是否输入用户名密码
		checkUserData();
		// 初始化SDCard
		Tools.initSdcard(context);
		// 获取Mac
		getMac();
		// 加载进度加5
		this.publishProgress(5);
		// 加载并设置广告
		checkAndSetAd();
		// 加载进度加5
		this.publishProgress(5);
	}

	/**
	 * 实现异步任务执行的操作
	 */
	@Override
	protected String doInBackground(String... params) {
		// 判断网络连接并轮询等待连接10秒
		checkAndWaitNetConn();
		// 加载进度加5
		this.publishProgress(5);
		// 获取所有初始化信息
		int code = startGetMsg();
		// startGetMsg returns 0 when the network is still down or config fails, so onPostExecute
		// receives null in those cases.
		if (code == Code_1) {
			return SUCCESS;
		}
		return null;
	}
	
	/**
	 * 动态更新进度条
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		LogTools.d("onProgressUpdate");
		// Example: after the four setup steps count is 20, so the text shows 20*100/130 = 15 with
		// integer division; the bar receives the raw count, not the percentage.
		count += values[0];
		bar.setProgress(count);
		int value = count * 100 / 130;
		mLoadText.setText(value + "%");
	}

	/**
	 * 执行之后记录是否成功获取信息，并初始化ForceTV
	 */
	@Override
	protected void onPostExecute(String result) {
		LogTools.d("onPostExecute");
		// Failure is only logged; initForceClient is called on both paths.
		if (result == null || !result.equals(SUCCESS)) {
			LogTools.d("Get info failed,ForceTV should not start");
		}
		ForceTV.initForceClient();
	}
	

	/**
	 * 设置服务器的IP
	 */
	private void setServerAdd() {
		app.path = getServerPath();
		app.serverIp = "http://" + app.path;
	}

	/**
	 * 检查用户是否有存有账号密码
	 */
	private void checkUserData() {
		// Only MAC login (type 0) looks for saved credentials; in account mode hasSavedAccount
		// stays false, so config never falls back.
		if (IptvConstant.LOGIN_TYPE == 0) {
			SharedPreferences sp = app.getSharedPreferences("userInfo",
					context.MODE_PRIVATE);
			String name = sp.getString("userName", "");
			String pwd = sp.getString("userPwd", "");

			if (name.equals("") || pwd.equals("")) {
			} else {
				hasSavedAccount = true;
			}
		}
	}

	/**
	 * Re-checks connectivity after the wait loop; if still offline it sends message 11 and returns
	 * 0 without starting DlanService or logging in.
	 */
	private int startGetMsg() {
		int code = 0;
		// 判断网络是否连接OK
		if (getNetWorkInfo(context)) {
			// 开启插件
			startDlanService();
			// 加载进度加5
			this.publishProgress(5);
			// 处理各种信息
			code = config();
		} else {
			handler.sendEmptyMessage(11);
		}
		return code;
	}

	/**
	 * 开启插件服务
	 */
	private void startDlanService() {
		Intent dlanservice = new Intent(context, DlanService.class);
		context.startService(dlanservice);
	}

	/**
	 * 判断网络连接并轮询等待连接10秒
	 */
	private void checkAndWaitNetConn() {
		// Sleeps at most ten times for one second each, so the background thread blocks about ten
		// seconds before giving up; an interrupt is printed and still counts as a waited second.
		int waitedSeconds = 0;
		while (!getNetWorkInfo(context)) {
			// 轮询10秒
			if (waitedSeconds < 10) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				waitedSeconds++;
				LogTools.i("轮询等待连接网络：" + waitedSeconds);
			} else {
				break;
			}
		}
	}

	/**
	 * 加载并设置广告
	 */
	private void checkAndSetAd() {
		// Uses an image already stored under ad/loading, if there is one; message 20 carries its
		// path under the key loading, while downAd refreshes that directory during this run.
		String imgpath = Tools.getfilepath("ad/loading");
		LogTools.i("imgpath == " + imgpath);
		if (imgpath != null) {
			android.os.Message msg = new android.os.Message();
			msg.what = 20;
			Bundle data = new Bundle();
			data.putString("loading", imgpath);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取Mac
	 */
	private void getMac() {
		app.mac = Tools.getMac(context);
	}

	/**
	 * 处理各种信息
	 * 
	 * @return 返回操作状态
	 */
	private int config() {
		// A valid login runs the data steps in a fixed order, each later step using app.loginInfo
		// for user name and token; a failed login may retry once in account mode or otherwise
		// sends 4, 6 or 7. Any exception sends message 8 and returns Code_0.
		try {
			// 用户登录
			app.loginInfo = ServerTools.getLoginInfo(getLoginUrl());
			// 是否正确登录
			if (app.loginInfo != null) {
				if (checkLoginIsSuccess()) {
					Log.d("www", getClass().toString() + "....checkLoginIsSuccess");
					publishProgress(20);
					// Resets the static mode to MAC login, even when this success came from the
					// account-login retry.
					IptvConstant.LOGIN_TYPE = 0;
					// 初始化bind
					if (app.jalmevanService == null) {
						// Binds only while app.jalmevanService is still null.
						app.bind();
					}
					// AD
					downAd();
					// 设置用户信息
					setUserinfo();
					// 设置套餐信息
					setPackageInfo();
					// 加载进度加10
					this.publishProgress(10);
					// P2P
					p2pLink();
					// 加载进度加10
					this.publishProgress(10);
					// 处理相关的UI文件
					app.menuList = Tools.getuifile(app.serverIp
							+ "/data/appmenu/menu.xml", "ui/", "ui.xml");
					// When ui.xml already existed, the first getuifile result stays in menuList
					// and the file is deleted and downloaded again; when it was missing, it is
					// downloaded and parsed a second time so menuList reflects the fresh copy.
					File file = new File(Tools.SDPATH + "ui/ui.xml");
					if (file.exists()) {
						file.delete();
						Tools.downFile(app.serverIp + "/data/appmenu/menu.xml",
								"ui/", "ui.xml");
					} else {
						Tools.downFile(app.serverIp + "/data/appmenu/menu.xml",
								"ui/", "ui.xml");
						app.menuList = Tools.getuifile(app.serverIp
								+ "/data/appmenu/menu.xml", "ui/", "ui.xml");
					}
					// 加载进度加10
					this.publishProgress(10);
					// 处理LIVE
					List<UiModule> moduleList = app.menuList.get(0)
							.getModuleList();
					for (int i = 0; i < moduleList.size(); i++) {
						String value = moduleList.get(i).getName();
						if ("live".equals(value)) {
							liveColumn();
						}
					}
					// 加载进度加10
					this.publishProgress(10);
					// 处理TV
					for (int i = 0; i < moduleList.size(); i++) {
						String value = moduleList.get(i).getName();
						if ("tv".equals(value)) {
							tvColumn();
						}
					}
					// 加载进度加10
					this.publishProgress(10);
					// 读取国家库
					readCountryDictionnary();
					// 加载进度加10
					this.publishProgress(10);
					// 获取用户所在国家
					getCountry();
					// 加载进度加10
					this.publishProgress(10);
					// 处理VOD
					for (int i = 0; i < moduleList.size(); i++) {
						String value = moduleList.get(i).getName();
						if ("vod".equals(value)) {
							vodColumn();
						}
					}
					app.columnToDoc.clear();
					// 加载进度加10
					this.publishProgress(10);
					// 获取所有的套餐包信息
					setAllPackages();
					// 加载进度加10
					this.publishProgress(10);
					Log.d("www", getClass().toString() + "....app.is_login:" + app.is_login);
					// The column loaders set is_login false when an EPG reports success "0"; then
					// no message 1 is sent and Code_0 is returned after their dialogs.
					if (app.is_login) {
						handler.sendEmptyMessage(1);
						return Code_1;
					}
				} else {
					// Both failure branches first try the saved-account fallback: LOGIN_TYPE
					// becomes 1, so getLoginUrl uses stored credentials, and hasSavedAccount is
					// cleared so the recursive call cannot retry again. Without a saved account,
					// success "0" sends 4, and otherwise message "3" maps to 4, "6" to 7 and
					// anything else to 6.
					if (app.loginInfo.getSuccess().equals("0")) {
						Log.d("www", getClass().toString() + "....app.loginInfo.getSuccess():" + app.loginInfo.getSuccess()
								+ "\n...ishasDate:" +hasSavedAccount );
						if (hasSavedAccount) {
							IptvConstant.LOGIN_TYPE = Code_1;
							hasSavedAccount = false;
							return config();
						} else {
							handler.sendEmptyMessage(4);
						}
					} else {
						if (hasSavedAccount) {
							IptvConstant.LOGIN_TYPE = Code_1;
							hasSavedAccount = false;
							return config();
						} else {
							if (app.loginInfo.getMessage().equals("3")) {
								handler.sendEmptyMessage(4);
							} else if (app.loginInfo.getMessage().equals("6")) {
								handler.sendEmptyMessage(7);
							} else {
								handler.sendEmptyMessage(6);
							}
						}
					}
				}
			} else {
				// No login info came back from ServerTools; reported like an unknown error code,
				// with message 6.
				handler.sendEmptyMessage(6);
			}
		} catch (MalformedURLException e) {
			Log.d("www", getClass().toString() + "...." + e.toString());
			e.printStackTrace();
			handler.sendEmptyMessage(8);
		} catch (IOException e) {
			Log.d("www", getClass().toString() + "...." + e.toString());
			e.printStackTrace();
			handler.sendEmptyMessage(8);
		} catch (Exception e) {
			Log.d("www", getClass().toString() + "...." + e.toString());
			e.printStackTrace();
			handler.sendEmptyMessage(8);
		}
		return Code_0;
	}

	/**
	 * 根据登录IP获取用户所在国家
	 */
	private void getCountry() {
		String ip = app.loginInfo.getIp();
		String country = "";
		if (ip != null) {
			String args[] = ip.split("\\.");
			// 判断IP是否为标准IP
			if (args.length == 4) {
				String uri = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json&ip="
						+ ip;
				try {
					URL url = new URL(uri);
					InputStream iStream = url.openStream();
					InputStreamReader isReader = new InputStreamReader(iStream);
					BufferedReader reader = new BufferedReader(isReader);
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					String data = sb.toString();
					JSONObject jsonRoot = new JSONObject(data);
					String con = jsonRoot.getString("country");
					String pro = jsonRoot.getString("province");
					// When the country field equals the first literal and the province is one of
					// the three listed literals, the province is stored instead of the country.
					if (con != null
							&& pro != null
							&& con.equals("中国")
							&& (pro.equals("香港") || pro.equals("澳门") || pro
									.equals("台湾"))) {
						country = pro;
					} else {
						country = con;
					}
				} catch (MalformedURLException e) {
					Log.e("www", getClass().toString() + "....e.toString:" + e.toString());
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("www", getClass().toString() + "....e.toString:" + e.toString());
					e.printStackTrace();
				} catch (JSONException e) {
					Log.e("www", getClass().toString() + "....e.toString:" + e.toString());
					e.printStackTrace();
				}
			}
		}
		app.country = country;
		Log.e("www", getClass().toString() + "............app.country:" + app.country);
	}

	/**
	 * 读取国家库数据
	 */
	private void readCountryDictionnary() {
		// A line counts only if it contains '-'; the key is args[0] cut before the first u0028
		// text and the value is all of args[0]. Example: Au0028B-C stores key A with value
		// Au0028B, while a line without '-' is skipped.
		AssetManager am = app.getAssets();
		List<String> fInfos = new ArrayList<String>();
		try {
			InputStream is = am.open("country_dictionary.txt");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String str;
			while ((str = br.readLine()) != null) {
				fInfos.add(str);
			}
			is.close();
			isr.close();
			br.close();
			if (fInfos.size() > 0) {
				for (int i = 0; i < fInfos.size(); i++) {
					if (fInfos.get(i) != null) {
						String args[] = fInfos.get(i).split("-");
						if (args != null && args.length > 1) {
							String con[] = args[0].split("u0028");
							app.country_dictionary.put(con[0], args[0]);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires success exactly "1" and a non-empty user name; a null success value throws a
	 * NullPointerException, which config reports as message 8.
	 */
	private boolean checkLoginIsSuccess() {
		return app.loginInfo.getSuccess().equals("1")
				&& app.loginInfo.getUserName() != null
				&& !app.loginInfo.getUserName().equals("");
	}

	/**
	 * A stored PATH setting wins; an empty or missing value falls back to the built-in default
	 * host and path.
	 */
	private String getServerPath() {
		String path = "";
		SharedPreferences setInfos = context.getSharedPreferences(
				"SETTINGInfos", context.MODE_PRIVATE);
		path = setInfos.getString("PATH", "");
		if (path.equals("")) {
			path = "203.0.113.10:8080/ouss";
		}
		return path;
	}

	/**
	 * Fetches the live EPG column tree, authenticated by user name and a key from md5.getMD5 over
	 * a fixed prefix plus the login token. The URL is opened a second time to save a timestamped
	 * copy of the raw response locally. Any exception is printed and skips the remaining steps,
	 * leaving columnMap without a new live entry.
	 */
	private void liveColumn() {
		try {
			String liveUrl = app.serverIp
					+ "/epg?epgname=live&username="
					+ app.loginInfo.getUserName()
					+ "&key="
					+ md5.getMD5("drarilin" + app.loginInfo.getToken());
			LogTools.d("LiveEpg+++++++++++++++++" + liveUrl);
			if (liveUrl != null && !liveUrl.equals("")) {
				URL ur = new URL(liveUrl);
				InputStream input = ur.openStream();
				VodColumn rootColumn = SaxPersonService.readColumnXML(input);
				StringBuilder sb = new StringBuilder();
				String data = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss")
						.format(new Date());
				sb.append("Time:").append(data).append("\n\n");
				sb.append("Url:").append(liveUrl).append("\n\n");
				sb.append("Response:")
						.append("\n")
						.append(LocalLogUtil.inputStream2String(ur
								.openStream()));
				LocalLogUtil.saveMsgToLocal(context, "LiveRequest" + data,
						sb.toString());

				// A success value of "0" marks the session invalid: is_login turns false, which
				// stops config from sending message 1, and a dialog matching the current login
				// mode is shown.
				if (rootColumn.getSuccess() != null
						&& !"".equals(rootColumn.getSuccess())
						&& rootColumn.getSuccess().equals("0")) {
					app.is_login = false;
					if (IptvConstant.LOGIN_TYPE == 0) {
						String message = context.getResources().getString(
								R.string.relogin_msg_1);
						DialogTool.showReMacLogin(context, message);
					} else if (IptvConstant.LOGIN_TYPE == 1) {
						String message = context.getResources().getString(
								R.string.relogin_msg_2);
						DialogTool.showLoginErrorMessage(context, message);
					}
				}

				String cid = rootColumn.getColumnid();
				if (cid == null || cid.equals("")) {
				} else {
					// Integer.parseInt throws on a non-numeric id, and the outer catch then skips
					// storing colList.
					app.liverootid = Integer.parseInt(cid);
				}
				List<VodColumn> colList = rootColumn.getVodColumnList();
				if (colList == null || colList.isEmpty()) {
				} else {
					// Only non-empty lists are stored, so an empty EPG leaves any earlier live
					// entry in columnMap as it was.
					colList = downimg(colList);
					app.columnMap.put("live", colList);
					Log.i("debug", "colList.size===" + colList.size());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as liveColumn for the vod EPG, without the local copy of the response; results go
	 * to app.vodrootid and the vod entry of columnMap.
	 */
	private void vodColumn() {
		try {
			String vodUrl = app.serverIp
					+ "/epg?epgname=vod&username="
					+ app.loginInfo.getUserName()
					+ "&key="
					+ md5.getMD5("drarilin" + app.loginInfo.getToken());
			LogTools.d("VodEpg+++++++++++++++++" + vodUrl);
			if (vodUrl != null && !vodUrl.equals("")) {
				URL ur = new URL(vodUrl);
				InputStream input = ur.openStream();
				VodColumn rootColumn = SaxPersonService.readColumnXML(input);
				if (rootColumn.getSuccess() != null
						&& !"".equals(rootColumn.getSuccess())
						&& rootColumn.getSuccess().equals("0")) {
					app.is_login = false;
					if (IptvConstant.LOGIN_TYPE == 0) {
						String message = context.getResources().getString(
								R.string.relogin_msg_1);
						DialogTool.showReMacLogin(context, message);
					} else if (IptvConstant.LOGIN_TYPE == 1) {
						String message = context.getResources().getString(
								R.string.relogin_msg_2);
						DialogTool.showLoginErrorMessage(context, message);
					}
				}

				String cid = rootColumn.getColumnid();
				if (cid == null || cid.equals("")) {
				} else {
					app.vodrootid = Integer.parseInt(cid);
				}
				List<VodColumn> colList = rootColumn.getVodColumnList();
				if (colList == null || colList.isEmpty()) {
				} else {
					colList = downimg(colList);
					Log.i("debug", "vod.size==" + colList.size());
					app.columnMap.put("vod", colList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern for the tv EPG, filling app.tvrootid and the tv entry of columnMap; an
	 * invalid session shows the same relogin dialogs.
	 */
	private void tvColumn() {
		try {
			String vodUrl = app.serverIp
					+ "/epg?epgname=tv&username="
					+ app.loginInfo.getUserName()
					+ "&key="
					+ md5.getMD5("drarilin" + app.loginInfo.getToken());
			LogTools.d("VodEpg+++++++++++++++++" + vodUrl);
			if (vodUrl != null && !vodUrl.equals("")) {
				URL ur = new URL(vodUrl);
				InputStream input = ur.openStream();
				VodColumn rootColumn = SaxPersonService.readColumnXML(input);
				if (rootColumn.getSuccess() != null
						&& !"".equals(rootColumn.getSuccess())
						&& rootColumn.getSuccess().equals("0")) {
					app.is_login = false;
					if (IptvConstant.LOGIN_TYPE == 0) {
						String message = context.getResources().getString(
								R.string.relogin_msg_1);
						DialogTool.showReMacLogin(context, message);
					} else if (IptvConstant.LOGIN_TYPE == 1) {
						String message = context.getResources().getString(
								R.string.relogin_msg_2);
						DialogTool.showLoginErrorMessage(context, message);
					}
				}

				String cid = rootColumn.getColumnid();
				if (cid == null || cid.equals("")) {
				} else {
					app.tvrootid = Integer.parseInt(cid);
				}
				List<VodColumn> colList = rootColumn.getVodColumnList();
				if (colList == null || colList.isEmpty()) {
				} else {
					colList = downimg(colList);
					Log.i("debug", "tv.size==" + colList.size());
					app.columnMap.put("tv", colList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure is logged and leaves app.packages as it was, so config goes on with the next step;
	 * setUserinfo and p2pLink behave the same way.
	 */
	private void setPackageInfo() {
		try {
			app.packages = ServerTools.getMyPacInfo(app.serverIp,
					app.loginInfo.getUserName(), "drarilin",
					app.loginInfo.getToken());
		} catch (Exception e) {
			LogTools.e("Get myPacInfo failed", e);
		}
	}

	/**
	 * Requests the product list with type=1 and the same key scheme; any error is printed and
	 * leaves app.allPac unchanged.
	 */
	private void setAllPackages() {
		InputStream input = null;
		String url = app.serverIp + "/product?username="
				+ app.loginInfo.getUserName() + "&type=1&key="
				+ md5.getMD5("drarilin" + app.loginInfo.getToken());
		Log.i("LoadingAsyncTask", "allpac url ==" + url);
		try {
			URL httpUrl = new URL(url);
			URLConnection conn = httpUrl.openConnection();
			input = conn.getInputStream();
			app.allPac = SaxPersonService.readAllPackageInfo(input);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the local path of each ad image that downloaded and hands that list to
	 * Tools.delfile for ad/loading/, even when nothing was fetched or the ad lookup failed.
	 */
	private void downAd() {
		List<String> filelist = new ArrayList<String>();
		Map<String, Ad> admap = null;
		try {
			admap = ServerTools.getAdInfo(app.serverIp,
					app.loginInfo.getUserName(), "drarilin",
					app.loginInfo.getToken());
		} catch (Exception e) {
			LogTools.e("Get AD info failed ", e);
		}

		if (admap != null && !admap.isEmpty()) {
			Ad ad = admap.get("loading");
			List<String> imgurlList = null;
			if (ad != null) {
				imgurlList = ad.getImgList();
			}

			if (imgurlList == null || imgurlList.isEmpty()) {
				LogTools.d("No AD Need down");
			} else {
				for (int i = 0; i < imgurlList.size(); i++) {
					String imgpath = null;
					// Paths starting with / are relative to the server, e.g. /ad/a.jpg becomes
					// serverIp + /ad/a.jpg; anything else is used as a complete URL.
					if (imgurlList.get(i).indexOf("/") == 0) {
						imgpath = Tools.downFile(app.serverIp
								+ imgurlList.get(i), "ad/loading/");
					} else {
						imgpath = Tools.downFile(imgurlList.get(i),
								"ad/loading/");
					}
					if (imgpath != null) {
						filelist.add(imgpath);
					}
				}
			}
		}
		Tools.delfile(filelist, "ad/loading/");
	}

	private void setUserinfo() {
		try {
			app.userinfo = ServerTools.getUserInfo(app.serverIp,
					app.loginInfo.getUserName(), "drarilin",
					app.loginInfo.getToken());
		} catch (Exception e) {
			LogTools.e("Get userInfo failed", e);
		}
	}

	private void p2pLink() {
		try {
			app.p2plink = ServerTools.getP2PLink(app.serverIp,
					app.loginInfo.getUserName(), "drarilin",
					app.loginInfo.getToken());
		} catch (Exception e) {
			LogTools.e("Get p2plink failed", e);
		}
	}

	/**
	 * Downloads each column image into homeimg/ and records the local path on the same VodColumn
	 * object, so the list is updated in place; entries with no image, or whose download returns
	 * null, keep their previous imgpath.
	 */
	private List<VodColumn> downimg(List<VodColumn> colList) {
		for (int i = 0; i < colList.size(); i++) {
			VodColumn column = colList.get(i);
			String imgurl = column.getImg();
			if (imgurl == null || imgurl.equals("")) {
			} else {
				String imgpath = Tools.downFile(app.serverIp + imgurl,
						"homeimg/");
				if (imgpath == null) {
				} else {
					column.setImgpath(imgpath);
				}
				colList.set(i, column);
			}
		}
		return colList;
	}

	/**
	 * True only when an active network exists, is available and is connected or connecting; a
	 * missing service or any exception yields false.
	 */
	private boolean getNetWorkInfo(Context cont) {
		boolean ConnectOk = false;
		try {
			ConnectivityManager connctivityManager = (ConnectivityManager) cont
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (connctivityManager != null) {
				NetworkInfo netWorkInfo = connctivityManager
						.getActiveNetworkInfo();
				if (netWorkInfo != null && netWorkInfo.isAvailable()) {
					if (netWorkInfo.isConnectedOrConnecting()) {
						ConnectOk = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ConnectOk;
	}

	/**
	 * MAC login builds the URL from app.mac; any other mode reads the stored name and password,
	 * which are empty strings if never saved.
	 */
	private String getLoginUrl() {
		String url = "";
		if (IptvConstant.LOGIN_TYPE == 0) {
			url = ServerTools.getLoginMacUrl(app.serverIp, app.mac);
		} else {
			SharedPreferences sp = context.getSharedPreferences("userInfo",
					context.MODE_PRIVATE);
			String user_name = sp.getString("userName", "");
			String user_pwd = sp.getString("userPwd", "");
			url = ServerTools.getLoginUserUrl(app.serverIp, user_name, user_pwd);
		}
		// 用户名密码登录的地址含有密码，不写入日志
		if (IptvConstant.LOGIN_TYPE == 0) {
			LogTools.d("LoginUrl = " + url);
		}
		return url;
	}

}
