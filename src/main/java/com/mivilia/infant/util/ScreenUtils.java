/*
 * Reads the screen width and height in pixels from the context's display metrics. It also looks up
 * the system status bar height by resource name.
 */
package com.mivilia.infant.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * 获得屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
		return outMetrics.widthPixels;
	}

	/**
	 * 获得屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
		return outMetrics.heightPixels;
	}

	/**
	 * 获得状态栏的高度
	 */
	public static int getStatusHeight(Context context) {
		// The height stays 0 when the platform has no status_bar_height dimen, because
		// getIdentifier then returns 0.
		int statusHeight = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusHeight;
	}
}
