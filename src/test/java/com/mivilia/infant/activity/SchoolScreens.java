package com.mivilia.infant.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** What the school, news, recipe, story and sinology tests share: start a screen, tap a row, pull a list, read a WebView. */
public abstract class SchoolScreens extends AppTest {

	/** Starts a screen with the Intent its caller sent. */
	protected static Activity start(Intent i) throws Exception {
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** Taps row pos of a list or grid once it is loaded and returns the screen it started. */
	protected Intent tap(Activity a, final AdapterView<?> list, int pos) throws Exception {
		final int row = pos + (list instanceof GridView ? 0 : 1); // the pull-to-refresh list has a header row
		waitFor(() -> list.getCount() > row);
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The HTML a WebView of the screen shows, or null before it is loaded. */
	protected static String page(Activity a, int webViewId) {
		ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL();
		return d == null ? null : d.data;
	}

	/** The user scrolls to the end (up) or the top of a pull-to-refresh list or grid and pulls it. */
	protected static void pull(PullToRefreshBase<?> v, boolean up) {
		AbsListView list = (AbsListView) v.getRefreshableView();
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0; // not selectable
		list.setSelection(up ? list.getCount() - 1 - footers : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the list out
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() * (up ? 0.9f : 0.1f), dy = up ? -20 : 20; // each step beyond the touch slop, so the list itself never starts scrolling
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + 30 * dy, 0));
	}

}
