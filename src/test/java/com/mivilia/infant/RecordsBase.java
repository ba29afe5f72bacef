package com.mivilia.infant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.activity.LocalShowImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

/** Shared steps of the growth record, children, contact tab and class circle tests. */
public abstract class RecordsBase extends AppTest {

	protected static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_record_refresh_list);
	}

	/** The rows of the screen's pull-to-refresh list (without its headers). */
	protected static int rows(Activity a) {
		return rows(ptr(a).getRefreshableView());
	}

	/** A shown row of a pull-to-refresh list (0 = the first under the headers). */
	protected static View row(Activity a, int i) {
		ListView list = ptr(a).getRefreshableView();
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** The context menu's item chosen on a long-pressed list row. */
	protected static MenuItem contextItem(final int position) {
		return new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	/** In the picker the screen started: opens a folder holding the pictures, checks them all and confirms. */
	protected void pickPictures(Activity from, String... paths) throws Exception {
		follow(from, LocalPicActivity.class);
		LocalShowImageActivity show = Robolectric.buildActivity(LocalShowImageActivity.class, new Intent(app, LocalShowImageActivity.class)
				.putStringArrayListExtra("data", new ArrayList<String>(Arrays.asList(paths)))).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) show.findViewById(R.id.child_grid);
		for (int i = 0; i < paths.length; i++) {
			((CheckBox) grid.getChildAt(i).findViewById(R.id.child_checkbox)).setChecked(true);
		}
		show.findViewById(R.id.title_bt_opt).performClick();
	}
}
