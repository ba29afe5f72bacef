package com.mivilia.infant.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.AppTest;

import org.robolectric.Robolectric;

/** What the school, news, recipe, story and sinology tests share: start a screen, tap a row. */
public abstract class SchoolScreens extends AppTest {

	/** Starts a screen with the Intent its caller sent. */
	protected static Activity start(Intent i) throws Exception {
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	/** Taps row pos of a list or grid once it is loaded and returns the screen it started. */
	protected Intent tap(Activity a, final AdapterView<?> list, int pos) throws Exception {
		final int row = pos + (list instanceof GridView ? 0 : 1); // the pull-to-refresh list has a header row
		final int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		waitFor(() -> list.getCount() - footers > row);
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The user pulls the list down (or up); waits until the screen ends the refresh. */
	protected void refresh(final PullToRefreshBase<?> v, boolean up) throws Exception {
		pull(v, up);
		waitFor(() -> !v.isRefreshing());
	}
}
