// Stand-in for the Baidu map SDK (not available here): initialize keeps the application context,
// from which the map stand-in loads its marker pictures.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The application context given to initialize. */
	public static Context getContext() {
		return appContext;
	}
}
