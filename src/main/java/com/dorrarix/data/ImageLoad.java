/*
 * Hands the URL and target view to Glide, which downloads and sets the image asynchronously.
 */
package com.dorrarix.data;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载：异步下载 url 的图片放进 ImageView
 */
public class ImageLoad {

	public static void loadImage(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}
}
