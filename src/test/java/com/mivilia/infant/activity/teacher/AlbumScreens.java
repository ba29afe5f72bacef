package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What the album tests share: opening the album screens as the app does, and the list gestures. */
abstract class AlbumScreens extends AppTest {

	/** Signs in and opens the albums from the home grid: staff with "from" "1", a parent with "0". */
	WonderfulPhotoActivity open(String userno, String kinsfolk) throws Exception {
		signIn(userno, kinsfolk);
		final WonderfulPhotoActivity a = Robolectric.buildActivity(WonderfulPhotoActivity.class,
				new Intent().putExtra("from", kinsfolk.isEmpty() ? "1" : "0")).setup().get();
		waitFor(() -> list(a, R.id.pull_record_refresh_list).getChildCount() > 2);
		return a;
	}

	/** Enters a class on the class tab. */
	void enterClass(final WonderfulPhotoActivity w, final String className) throws Exception {
		w.findViewById(R.id.tv_class).performClick();
		waitFor(() -> w.findViewById(R.id.list) != null && row((ListView) w.findViewById(R.id.list), className) != null);
		tap((ListView) w.findViewById(R.id.list), className);
	}

	static boolean shows(Activity a, String text) {
		return viewWithText(a.getWindow().getDecorView(), text) != null;
	}

	static AbsListView list(Activity a, int id) {
		return ((PullToRefreshBase<? extends AbsListView>) a.findViewById(id)).getRefreshableView();
	}

	/** The list row that shows the text, or null. */
	static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (viewWithText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the list row that shows the text. */
	static void tap(AbsListView list, String text) {
		View r = row(list, text);
		list.performItemClick(r, list.getPositionForView(r), 0);
	}

	/** Pulls the list down (refresh) or up (next page), as the user's gesture calls the screen's listener. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pull(Activity a, int id, boolean up) throws Exception {
		PullToRefreshBase v = (PullToRefreshBase) a.findViewById(id);
		v.setMode(up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
		if (up) {
			l.onPullUpToRefresh(v);
		} else {
			l.onPullDownToRefresh(v);
		}
	}

	/** Long-presses a row and picks the context menu's first item, whose title is checked. */
	static void menu(View row, String item) {
		row.performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(item, shadowOf(d).getAdapter().getItem(0).toString());
		shadowOf(d).clickOnItem(0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens an album of the list shown, as a tap on its row does. */
	ActivePhotoDetailActivity openAlbum(final WonderfulPhotoActivity w, final String title) throws Exception {
		waitFor(() -> shows(w, title));
		tap(list(w, R.id.pull_record_refresh_list), title);
		final ActivePhotoDetailActivity d = Robolectric.buildActivity(ActivePhotoDetailActivity.class,
				shadowOf(w).getNextStartedActivity()).setup().get();
		waitFor(() -> grid(d).getAdapter().getCount() > 0);
		return d;
	}

	static AbsListView grid(Activity d) {
		return list(d, R.id.pull_refresh_grid);
	}
}
