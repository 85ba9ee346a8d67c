/*
 * Base activity that only adds one public view field; nothing here assigns it.
 */
package com.dorrarix.act;

import android.app.Activity;
import android.view.View;

/**
 * 界面基类，currentView 为当前获得焦点的菜单按钮
 */
public class IptvActivity extends Activity {
	public View currentView;
}
