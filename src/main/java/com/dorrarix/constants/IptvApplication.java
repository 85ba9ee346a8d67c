/*
 * Holds state shared by screens, adapters and background tasks as public fields on the single
 * Application object. These include the server address that request URLs are built on and the
 * login whose user name and token sign requests. They also include cached columns and documents,
 * and lists handed between screens. bind() connects the voice service, whose interface appears in
 * jalmevanService once connected.
 */
package com.dorrarix.constants;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.dorrarix.data.Document;
import com.dorrarix.data.Product;
import com.dorrarix.data.UiMenu;
import com.dorrarix.data.UserInfo;
import com.dorrarix.data.VodColumn;
import com.dorrarix.entity.Channels;
import com.dorrarix.entity.Link;
import com.dorrarix.entity.LoginInfo;
import com.jalmevan.api.IJalmevanService;
import com.jalmevan.api.JalmevanService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局数据：登录信息、栏目、套餐及各界面之间传递的列表
 */
public class IptvApplication extends Application {
	public String path;
	public String serverIp;
	public String mac;
	public String p2plink;
	public String country = "";
	public String playornot = "";
	public boolean is_login = true;
	public LoginInfo loginInfo;
	public UserInfo userinfo;
	public List<Product> packages = new ArrayList<Product>();
	public List<Product> allPac = new ArrayList<Product>();
	public List<UiMenu> menuList = new ArrayList<UiMenu>();
	public int liverootid;
	public int vodrootid;
	public int tvrootid;
	public Map<String, List<VodColumn>> columnMap = new HashMap<String, List<VodColumn>>();
	public Map<String, List<Document>> columnToDoc = new HashMap<String, List<Document>>();
	public List<Document> relationList = new ArrayList<Document>();
	public List<Link> links = new ArrayList<Link>();
	public Map<String, List<Channels>> channels_map = new HashMap<String, List<Channels>>();
	public Map<String, String> country_dictionary = new HashMap<String, String>();
	/**
	 * Soft references can be cleared under memory pressure, so get() on a cached entry may return
	 * null and the image must be loaded again.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	public List<Map<String, String>> currentMusicList = new ArrayList<Map<String, String>>();
	public List<Map<String, String>> currentPhotoList = new ArrayList<Map<String, String>>();
	public Activity activity;
	/**
	 * Null until onServiceConnected runs and again after a disconnect, so each use must check it.
	 */
	public IJalmevanService jalmevanService;
	/** 首页图块的缩放 */
	public float size = 1f;

	private ServiceConnection voiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the binder returned by the service to implement IJalmevanService.
			jalmevanService = (IJalmevanService) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			jalmevanService = null;
		}
	};

	/** 绑定语音服务 */
	public void bind() {
		// BIND_AUTO_CREATE starts the service if it is not running; the connection callback
		// arrives later, asynchronously.
		bindService(new Intent(this, JalmevanService.class), voiceConnection, Context.BIND_AUTO_CREATE);
	}
}
