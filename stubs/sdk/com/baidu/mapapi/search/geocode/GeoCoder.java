// Stand-in for the Baidu map search SDK (not available here): there is no address service, so a
// reverse geocode answers its listener, on the main thread, with an address made from the asked
// point itself.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US,
				"纬度 %.6f, 经度 %.6f", point.latitude, point.longitude));
		final OnGetGeoCoderResultListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
