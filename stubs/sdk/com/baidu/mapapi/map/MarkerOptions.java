// Stand-in for the Baidu map SDK (not available here): the settings of a marker to add to the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	/** The stand-in draws markers upright. */
	public MarkerOptions rotate(float rotate) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** The stand-in's markers are not dragged. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Overlay createOverlay() {
		Marker marker = new Marker(position, icon);
		marker.zIndex = zIndex;
		return marker;
	}
}
