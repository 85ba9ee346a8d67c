package com.dorrarix.tools;

import android.content.Context;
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

	/** sp 换算成像素 (按字体缩放) */
	public static int sp2px(Context context, int sp) {
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaled + 0.5f);
	}
}
