/*
 * Live-player variant of the channel loader: it only turns the int flag into the parent's boolean,
 * where 0 becomes false.
 */
package com.dorrarix.data;

import android.content.Context;
import android.os.Handler;

import com.dorrarix.constants.IptvApplication;

/**
 * 直播播放器读取栏目的频道：flag 为 0（切换栏目）时已缓存的栏目不再读取，其他值全部重新读取
 */
public class FilmAsyncTaskLive extends FilmAsyncTaskChange {

	public FilmAsyncTaskLive(Context context, Handler handler, IptvApplication app, int flag) {
		super(context, handler, app, flag != 0);
	}
}
