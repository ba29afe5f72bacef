/*
 * Tests the school bus map for a signed-in parent. Opening GpsActivity makes the stub server
 * record status "1" for user 201, and destroying it sets "0". Type 7 pushes built by bus() add,
 * move or remove the one bus marker on the Baidu map, all through the same bus id. Taps near the
 * map's centre check when the marker's info window opens. The idle timer is read from the
 * fragment's static instance to check that a tap cancels it.
 */
package com.mivilia.infant.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.GpsActivity;
import com.mivilia.infant.activity.teacher.GpsNormalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** E3: the school bus screen: presence flag, own position, buses moved by type 7 pushes, the marker's info. */
public class GpsTest extends AppTest {

	/**
	 * Keeps only Marker overlays, so other overlay kinds on the map are not counted as buses.
	 */
	private static List<Marker> buses(BaiduMap map) {
		List<Marker> out = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				out.add((Marker) o);
			}
		}
		return out;
	}

	/** A tap just above the middle of the map, where a marker stands when the map is centred on it. */
	private static void tapCentre(MapView v) {
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f - 3;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void bus(String lng, String lat, String flag) throws Exception {
		// Every push uses the id B1, so a later push moves the same marker; the count stays at
		// one. Flag "1" shows the bus and "0" removes it.
		PushTest.push(app, "{\"messageType\":7,\"id\":\"B1\",\"content\":\"校车1号\",\"longitude\":\"" + lng + "\",\"latitude\":\"" + lat
				+ "\",\"speed\":\"12.0\",\"flag\":\"" + flag + "\",\"total\":\"30\",\"current\":\"12\",\"date\":\"2024-01-01 08:00:00\"}");
	}

	private String status() {
		// Reads the status field of user 201's gpsStatus row as a string.
		return server.store.find("gpsStatus", "userId", "201").get("status").getAsString();
	}

	@Test
	public void parentFollowsTheBus() throws Exception {
		signInMother();
		ActivityController<GpsActivity> c = Robolectric.buildActivity(GpsActivity.class, new Intent().putExtra("orgId", "1")).setup();
		final GpsActivity a = c.get();
		waitFor(() -> server.store.find("gpsStatus", "userId", "201") != null && "1".equals(status()));
		final MapView mapView = (MapView) a.findViewById(R.id.bmapView);
		// Waits for layout so that tapCentre gets a real width and height; at size zero the tap
		// would land near the corner.
		waitFor(() -> mapView.getWidth() > 0);
		BaiduMap map = mapView.getMap();

		bus("116.30", "39.98", "1");
		assertEquals(1, buses(map).size());
		assertEquals("校车1号", buses(map).get(0).getTitle());
		a.findViewById(R.id.title_bt_opt).performClick(); // back to the own position: the bus is off centre
		tapCentre(mapView);
		assertNull(map.getInfoWindow());

		bus("116.31", "39.99", "1"); // moved: the map follows it for a parent
		assertEquals(1, buses(map).size());
		// The old timer is taken before the tap, so the check below is about the timer the tap
		// replaced.
		final Timer idle = ReflectionHelpers.getField(GpsNormalFragment.staticThis, "timer");
		tapCentre(mapView);
		assertNotNull(map.getInfoWindow());
		// Timer.schedule throws IllegalStateException once a timer is cancelled, so this proves
		// the tap cancelled the old idle timer.
		assertThrows(IllegalStateException.class, () -> idle.schedule(new TimerTask() { // the tap's timer replaced it: stopped
			public void run() {
			}
		}, 60000));

		bus("116.31", "39.99", "0"); // off the road
		assertEquals(0, buses(map).size());

		a.findViewById(R.id.tv_class).performClick();
		// Tapping the class title opens the search fragment, found by its tag.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("GpsSearchFragment") != null);

		// Tearing the activity down makes the app report the parent as absent, status "0".
		c.pause().stop().destroy();
		waitFor(() -> "0".equals(status()));
	}
}
