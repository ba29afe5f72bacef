package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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

	/** Long-presses a row and picks the context menu's first item, whose title is checked. */
	static void menu(View row, String item) {
		row.performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(item, shadowOf(d).getAdapter().getItem(0).toString());
		shadowOf(d).clickOnItem(0);
	}

	/** Opens an album of the list shown, as a tap on its row does. */
	ActivePhotoDetailActivity openAlbum(final WonderfulPhotoActivity w, final String title) throws Exception {
		waitFor(() -> shown(w, title) != null);
		tap(list(w, R.id.pull_record_refresh_list), title);
		final ActivePhotoDetailActivity d = follow(w, ActivePhotoDetailActivity.class);
		waitFor(() -> grid(d).getAdapter().getCount() > 0);
		return d;
	}

	static AbsListView grid(Activity d) {
		return list(d, R.id.pull_refresh_grid);
	}
}
