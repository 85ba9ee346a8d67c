/*
 * Reports each page start and end to MobclickAgent in onResume and onPause, naming the page by the
 * runtime class so subclasses report under their own names.
 */
package com.dorrarix.act;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面的开始与结束
 */
public class UMengActivity extends IptvActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
