// Stand-in for the Baidu map SDK (not available here): the map model behind a MapView. It keeps
// its overlays (markers) in a list, the shown info window, the own-location data, the centre and
// the zoom; MapView draws them on a plain background and passes taps to the marker listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private LatLng center = new LatLng(39.915119, 116.403963);
	private float zoom = 12f;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.postInvalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.postInvalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		zoom = Math.max(3f, Math.min(21f, zoom + update.zoomBy));
		view.postInvalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Adds the overlay above those with the same or a lower zIndex. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		int i = overlays.size();
		while (i > 0 && overlays.get(i - 1).zIndex > overlay.zIndex) {
			i--;
		}
		overlays.add(i, overlay);
		view.postInvalidate();
		return overlay;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.postInvalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.postInvalidate();
	}

	/** Stand-in only: the overlays now on the map, bottom first. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** Stand-in only: the info window now shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		view.postInvalidate();
	}

	void bringToTop(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlays.add(overlay);
			view.postInvalidate();
		}
	}

	void clear() {
		for (Overlay o : overlays) {
			o.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	/** Screen position of a point: the centre in the middle, 256 * 2^zoom pixels per 360 degrees. */
	PointF toScreen(LatLng p, int width, int height) {
		double scale = 256.0 * Math.pow(2, zoom) / 360.0;
		return new PointF((float) (width / 2.0 + (p.longitude - center.longitude) * scale),
				(float) (height / 2.0 - (p.latitude - center.latitude) * scale));
	}

	void draw(Canvas canvas, int width, int height, Paint paint) {
		canvas.drawColor(Color.rgb(0xec, 0xe8, 0xdc));
		paint.setColor(Color.rgb(0xd0, 0xcc, 0xc0));
		for (int x = 0; x < width; x += 64) {
			canvas.drawLine(x, 0, x, height, paint);
		}
		for (int y = 0; y < height; y += 64) {
			canvas.drawLine(0, y, width, y, paint);
		}
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				RectF r = markerRect(m, width, height);
				if (r != null) {
					canvas.drawBitmap(m.icon.bitmap, null, r, paint);
				}
			}
		}
		if (myLocationEnabled && myLocationData != null) {
			PointF p = toScreen(new LatLng(myLocationData.latitude, myLocationData.longitude), width, height);
			BitmapDescriptor icon = myLocationConfiguration == null ? null : myLocationConfiguration.customMarker;
			if (icon != null) {
				Bitmap b = icon.bitmap;
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight() / 2f, paint);
			} else {
				paint.setColor(Color.rgb(0x15, 0x65, 0xc0));
				canvas.drawCircle(p.x, p.y, 8, paint);
			}
		}
		RectF w = infoWindowRect(width, height);
		if (w != null) {
			canvas.drawBitmap(infoWindow.bitmap.bitmap, null, w, paint);
		}
	}

	/** A tap on the info window calls its listener; a tap on a marker (top first) calls the marker listener. */
	boolean onTap(float x, float y, int width, int height) {
		RectF w = infoWindowRect(width, height);
		if (w != null && w.contains(x, y)) {
			if (infoWindow.listener != null) {
				infoWindow.listener.onInfoWindowClick();
			}
			return true;
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay o = overlays.get(i);
			if (o instanceof Marker) {
				RectF r = markerRect((Marker) o, width, height);
				if (r != null && r.contains(x, y)) {
					return markerClickListener != null && markerClickListener.onMarkerClick((Marker) o);
				}
			}
		}
		return false;
	}

	/** A marker's picture stands on its point, centred horizontally. */
	private RectF markerRect(Marker m, int width, int height) {
		if (m.icon == null || m.getPosition() == null) {
			return null;
		}
		PointF p = toScreen(m.getPosition(), width, height);
		Bitmap b = m.icon.bitmap;
		return new RectF(p.x - b.getWidth() / 2f, p.y - b.getHeight(), p.x + b.getWidth() / 2f, p.y);
	}

	private RectF infoWindowRect(int width, int height) {
		if (infoWindow == null || infoWindow.bitmap == null || infoWindow.position == null) {
			return null;
		}
		PointF p = toScreen(infoWindow.position, width, height);
		Bitmap b = infoWindow.bitmap.bitmap;
		float bottom = p.y + infoWindow.yOffset;
		return new RectF(p.x - b.getWidth() / 2f, bottom - b.getHeight(), p.x + b.getWidth() / 2f, bottom);
	}
}
