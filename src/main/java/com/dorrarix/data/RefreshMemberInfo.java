/*
 * Reloads the logged-in user's account data on a background thread and stores it on the
 * IptvApplication instance. doInBackground runs four server requests in a fixed order: member
 * info, product packages, live columns and VOD columns. Each is keyed by the user name and an MD5
 * of the login token, and each catches its own exceptions so the later steps still run. The column
 * steps also download column images and record the root column ids. onPostExecute then sends 10001
 * to the Handler, whatever the individual steps did.
 */
package com.dorrarix.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.tools.DialogTool;
import com.dorrarix.tools.LogTools;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class RefreshMemberInfo extends AsyncTask<Integer, String, String>{

	private Context context;
	private IptvApplication app;
	private String logtemp = "com.dorrarix.data.RefreshMemberInfo";
	private Handler handler;
	private MD5 md5 = new MD5();
	
	/**
	 * The application object is taken from the context and cast, so the context must come from an
	 * app whose Application class is IptvApplication.
	 */
	public RefreshMemberInfo(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		this.app = (IptvApplication) this.context.getApplicationContext();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// 10001 is sent even when every request failed, so the receiver gets no sign of which app
		// fields were actually refreshed.
		handler.sendEmptyMessage(10001);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... params) {

		// Each step writes only its own app fields; a step that fails leaves its previous values
		// in place.
		setUserinfo();
		setPackageInfo();
		liveColumn();
		vodColumn();
		return null;
	}
	
	
	
	/**
	 * 初始化用户信息
	 */
	private void setUserinfo() {
		
		Log.i("RefreshMemberInfo", "初始化之前 userinfo = " + app.userinfo.toString());

		String httpUrl = app.serverIp;
		Log.i(LoadingAsyncTask.class.getSimpleName(), "serverIp = " + httpUrl);
		
		httpUrl += "/member?username="+app.loginInfo.getUserName()+"&key="
				+ md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
		
		Log.i("LoadingAsyncTask", "httpUrl = " + httpUrl);
		Log.i("iptv", "用户信息httpUrl = " + httpUrl);
		
		try {
			URL url = new URL(httpUrl);

			URLConnection connection = url.openConnection();

			InputStream inputStream = connection.getInputStream();
			// app.userinfo is replaced only when readUserInfo returns. On a connection or parse
			// exception the old value stays.
			app.userinfo = SaxPersonService.readUserInfo(inputStream);
			
			Log.i("RefreshMemberInfo", "初始化之前 userinfo = " + app.userinfo.toString());

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	
	/**
	 * 获取该用户有权限的频道栏目。
	 * 
	 */
	private void liveColumn() {

		try {
			String liveUrl = app.serverIp + "/epg?epgname=livestbmp&username="+app.loginInfo.getUserName()+"&key="
					+ md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
			LogTools.d("liveUrl+++++++++++++++++"+liveUrl);
			
			if (liveUrl != null && !liveUrl.equals("")) {
				URL live_url = new URL(liveUrl);
				InputStream in = live_url.openStream();

				VodColumn rootColumn = SaxPersonService.readColumnXML(in);
				
				// A success flag of "0" means the session is no longer valid: is_login is cleared
				// and a re-login dialog is chosen by LOGIN_TYPE, but parsing of the columns still
				// continues below.
				if (rootColumn.getSuccess() != null && !"".equals(rootColumn.getSuccess()) && rootColumn.getSuccess().equals("0")) {
					app.is_login=false;
					
					String message = "";
					if (IptvConstant.LOGIN_TYPE == 0) {
						message =context.getResources().getString(R.string.relogin_msg_1);
						DialogTool.showReMacLogin(context, message);
					} else if (IptvConstant.LOGIN_TYPE == 1) {
						//账号登录
						message =context.getResources().getString(R.string.relogin_msg_2);
						DialogTool.showLoginErrorMessage(context, message);		
					}
					
				}
				
				String cid = rootColumn.getColumnid();
				if (cid != null && !cid.equals("")) {
					// A non-empty column id becomes app.liverootid. A non-numeric id throws, the
					// outer catch takes it, and the column list below is skipped.
					app.liverootid = Integer.parseInt(cid);
				}

				List<VodColumn> colList = rootColumn.getVodColumnList();
				// Images are downloaded before the list is stored under "live", so the stored
				// columns already carry their local image paths. A null or empty list leaves any
				// earlier "live" entry in place.
				if (colList != null && !colList.isEmpty()) {
					downimg(colList);
					app.columnMap.put("live", colList);
					Log.i("debug","colList.size==="+colList.size());
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取该用户有权限的点播栏目。
	 * 
	 */
	private void vodColumn() {

		try {
			String vodUrl = app.serverIp + "/epg?epgname=vodstbmp&username="+app.loginInfo.getUserName()+"&key="+ md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
			LogTools.d("VodEpg+++++++++++++++++"+vodUrl);
			Log.i("iptv", logtemp +"   点播资源VodEpg="+vodUrl);
			if (vodUrl != null && !vodUrl.equals("")) {
				URL vod_url = new URL(vodUrl);
				InputStream in = vod_url.openStream();

				VodColumn rootColumn = SaxPersonService.readColumnXML(in);
				
				
				if (rootColumn.getSuccess() != null && !"".equals(rootColumn.getSuccess()) && rootColumn.getSuccess().equals("0")) {
					app.is_login=false;
					String message = "";
					
					
					if (IptvConstant.LOGIN_TYPE == 0) {
						// Unlike liveColumn, the re-login messages here are literal strings rather
						// than string resources.
						message = "账号在其他地方登陆，按确定重新登陆!";
						DialogTool.showReMacLogin(context, message);
					} else if (IptvConstant.LOGIN_TYPE == 1) {
						//账号登录
						message = "账号在其他地方登陆,请跳转至登陆界面!";
						DialogTool.showLoginErrorMessage(context, message);		
					}
					
				}
				
				
				// Same handling as liveColumn, but the root id goes to vodrootid and the list is
				// stored under "vod".
				String cid = rootColumn.getColumnid();
				if (cid != null && !cid.equals("")) {
					app.vodrootid = Integer.parseInt(cid);
				}

				List<VodColumn> colList = rootColumn.getVodColumnList();
				if (colList != null && !colList.isEmpty()) {
					downimg(colList);
					Log.i("debug","vod.size=="+colList.size());
					app.columnMap.put("vod", colList);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 图片下载功能
	 * 
	 * @param colList
	 */
	public void downimg(List<VodColumn> colList) {

		// Each column with a non-empty image path is fetched from serverIp plus that path into
		// homeimg/. setImgpath is called only when Tools.downFile returns a path, so a failed
		// download keeps the column's earlier path.
		for (int i = 0; i < colList.size(); i++) {
			VodColumn column = colList.get(i);
			String imgurl = column.getImg();

			if (imgurl != null && !imgurl.equals("")) {
				String imgpath = Tools.downFile(app.serverIp+imgurl, "homeimg/");
				if (imgpath != null) {
					column.setImgpath(imgpath);
				}
			}
		}

	}
	
	/**
	 * 初始化用户产品包信息
	 */
	private void setPackageInfo(){
		
		String httpUrl = app.serverIp;
		
		Log.i(LoadingAsyncTask.class.getSimpleName(), "serverIp = " + httpUrl);
		
		httpUrl += "/myproduct?username="+app.loginInfo.getUserName()+"&key="+ md5.getMD5("SALT_PLACEHOLDER" + app.loginInfo.getToken());
		
		Log.i("LoadingAsyncTask", "packageInfo = " + httpUrl);
		
		try{
			URL url = new URL(httpUrl);
			
			URLConnection connection = url.openConnection();
			
			InputStream inputStream = connection.getInputStream();
			
			// app.packages is replaced only if readPackageInfo returns without an exception.
			app.packages = SaxPersonService.readPackageInfo(inputStream);
			
			
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
