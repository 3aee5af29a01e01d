/*
 * Converts dp to pixels and reads the screen width.
 */
package com.ralvezo.huzhumaifang.util.ui;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	/**
	 * dp to pixels, rounded: at 3x density dip2px(100) is 300. The density is the system's, so
	 * no Context is needed.
	 */
	public static int dip2px(float dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10.4 gives 10
		// and 10.6 gives 11.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 屏幕宽度 in pixels
	 */
	public static int getScreenWidth(Context context) {
		// The width in the current orientation, taken from the context's resources.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
