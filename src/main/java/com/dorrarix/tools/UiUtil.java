package com.dorrarix.tools;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class UiUtil {

	/** dp 换算成当前屏幕的像素 */
	public static int dip2px(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
