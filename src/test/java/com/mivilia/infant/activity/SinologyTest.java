/*
 * Exercises the sinology path. A folder list started through SchoolScreens.start hands the tapped
 * folder's id and title to GuoXuePlayerActivity, which lists the folder's items, plays the chosen
 * one in a VideoView and toggles full screen. The player is kept as an ActivityController so
 * turn() can deliver the landscape and portrait configurations that follow each orientation
 * request. A second test passes an id the stub does not know and waits for the no-content image.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.GuoXuePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** D7: sinology folders (type 1) -> GuoXuePlayerActivity plays the chosen item, full screen and back. */
public class SinologyTest extends SchoolScreens {

	/**
	 * Copies the current configuration so that only its orientation differs, then
	 * configurationChange hands it to the activity as if the device had rotated.
	 */
	private static void turn(ActivityController<?> c, int orientation) {
		Configuration conf = new Configuration(c.get().getResources().getConfiguration());
		conf.orientation = orientation;
		c.configurationChange(conf);
	}

	@Test
	public void folderPlaysItsItemAndTogglesFullScreen() throws Exception {
		Activity folders = start(new Intent().setClassName(app, "com.mivilia.infant.activity.teacher.SinologyActivity").putExtra("orgId", "1"));
		final ListView fl = list(folders, R.id.pull_refresh_list);
		waitFor(() -> viewWithText(fl, "弟子规") != null);
		assertEquals(null, viewWithText(fl, "品格故事")); // type 0 folders are the stories'
		// tap adds one for the list's header row, so position 0 is the first folder; its intent
		// carries id 511 and that folder's title.
		Intent in = tap(folders, fl, 0);
		assertEquals("511", in.getStringExtra("id"));
		assertEquals("三字经", in.getStringExtra("title"));

		ActivityController<GuoXuePlayerActivity> c = Robolectric.buildActivity(GuoXuePlayerActivity.class, in).setup();
		final Activity a = c.get();
		final ListView items = list(a, R.id.pull_refresh_list);
		waitFor(() -> viewWithText(items, "昔孟母") != null);
		refresh((PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_list), false); // pulled down: the same two items, not four
		assertEquals(2, rows(items));
		// The no-content image stays hidden while items are listed; the second test covers the
		// opposite case.
		assertEquals(View.GONE, a.findViewById(R.id.iv_hope).getVisibility());
		tap(a, items, 1);
		VideoView vv = (VideoView) a.findViewById(R.id.vv);
		assertEquals(View.VISIBLE, vv.getVisibility());
		// The video URI is built on the stub server's base, so the second item points at its file
		// under /files.
		assertEquals(server.base() + "/files/story607.mp4", shadowOf(vv).getVideoURIString());
		shadowOf(vv).getOnPreparedListener().onPrepared(null); // the video is ready
		assertTrue(vv.isPlaying());

		View titleBar = a.findViewById(R.id.title_bar);
		// The scale button only requests landscape. The title bar and list hide only after turn
		// delivers the matching configuration, so each check follows that step.
		a.findViewById(R.id.iv_sacle).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		turn(c, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(View.GONE, titleBar.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pull_refresh_list).getVisibility());
		// The same button requests portrait again; after the portrait configuration the bars
		// return, and playback carries on across both changes.
		a.findViewById(R.id.iv_sacle).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		turn(c, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, titleBar.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_list).getVisibility());
		assertTrue(vv.isPlaying());
		tap(a, items, 0);
		shadowOf(vv).getOnErrorListener().onError(null, 1, 0); // an item that fails to load: the loading dialog goes
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unknownFolderShowsNoContentImage() throws Exception {
		// Id 999 is absent from the stub, so the player gets no items; the wait itself is the
		// check that iv_hope appears.
		final Activity a = start(new Intent().setClassName(app, "com.mivilia.infant.activity.teacher.GuoXuePlayerActivity").putExtra("id", "999").putExtra("title", "?"));
		waitFor(() -> a.findViewById(R.id.iv_hope).getVisibility() == View.VISIBLE);
	}
}
