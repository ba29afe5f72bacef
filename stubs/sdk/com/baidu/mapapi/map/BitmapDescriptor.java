// Stand-in for the Baidu map SDK (not available here): a picture drawn on the map (marker icon,
// info window).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
