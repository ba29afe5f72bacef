/*
 * Shows a toast with the given context and message. The only difference between the two methods is
 * the short or long system duration.
 */
package com.mivilia.infant.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class ToastUtil {

	private ToastUtil() {
	}

	/**
	 * 短时间显示Toast
	 */
	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
