/*
 * Checks the active network that ConnectivityManager reports. Both checks return false when no
 * active network exists, so they need no null handling in callers.
 */
package com.mivilia.infant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具类
 */
public class NetUtil {

	private NetUtil() {
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isConnent(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network can still be connecting, so isConnected is needed as well.
		return info != null && info.isConnected();
	}

	/**
	 * 判断是否是wifi连接
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
