/*
 * Keeps a reference to the application and has no other state or behaviour.
 */
package com.dorrarix.data;

import com.dorrarix.constants.IptvApplication;

/**
 * 图片异步加载器（列表的图片由 ImageLoad 加载）
 */
public class AsyncImageLoader {
	private IptvApplication app;

	public AsyncImageLoader(IptvApplication app) {
		this.app = app;
	}
}
