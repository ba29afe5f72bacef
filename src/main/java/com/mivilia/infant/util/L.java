/*
 * Sends info and error messages to android.util.Log under one shared tag, or a caller's own tag,
 * and skips each call while the static isDebug switch is off.
 */
package com.mivilia.infant.util;

import android.util.Log;

/**
 * Log统一管理类
 */
public class L {

	private L() {
	}

	// 是否需要打印log，在application的onCreate函数里面初始化
	public static boolean isDebug = true;
	private static final String TAG = "infant";

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}
}
