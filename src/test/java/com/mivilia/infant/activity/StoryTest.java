package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.teacher.StoryPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/** D6: story folders (type 0) -> the folder's stories played with MediaPlayer. */
public class StoryTest extends SchoolScreens {

	private String url(int story) {
		return server.base() + "/files/story" + story + ".mp3";
	}

	/** The story the screen's player has loaded, and whether it is playing. */
	private String playing(Activity a) {
		MediaPlayer p = ReflectionHelpers.getField(a, "player");
		return (p.isPlaying() ? "playing " : "stopped ") + shadowOf(p).getDataSource();
	}

	@Test
	public void foldersThenPlayPauseStepAndComplete() throws Exception {
		final Activity folders = start(new Intent().setClassName(app, "com.mivilia.infant.activity.teacher.StroyActivity").putExtra("orgId", "1"));
		final ListView fl = list(folders, R.id.pull_refresh_list);
		waitFor(() -> viewWithText(fl, "经典儿歌") != null);
		assertEquals(2, rows(fl)); // the type-0 folders only
		PullToRefreshBase<?> fp = (PullToRefreshBase<?>) folders.findViewById(R.id.pull_refresh_list);
		assertTrue(fp.isPullToRefreshEnabled()); // the folders pull as the stories do
		refresh(fp, false);
		assertEquals(2, rows(fl));
		refresh(fp, true);
		Intent in = tap(folders, fl, 0);
		assertEquals("501", in.getStringExtra("id"));

		for (int s = 601; s <= 603; s++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(s)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		ActivityController<StoryPlayActivity> c = Robolectric.buildActivity(StoryPlayActivity.class, in).setup();
		final Activity a = c.get();
		assertEquals("品格故事", ((TextView) a.findViewById(R.id.title_tv_name)).getText().toString());
		final ListView stories = list(a, R.id.pull_refresh_list);
		waitFor(() -> rows(stories) == 3);
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_list);
		refresh(ptr, false); // pulled down: the same three stories, not six
		assertEquals(3, rows(stories));
		refresh(ptr, true); // pulled up at the last page: the list stops refreshing
		assertEquals("没有更多数据了", toast());
		final View pause = a.findViewById(R.id.iv_story_pause);
		assertEquals(View.INVISIBLE, pause.getVisibility());
		tap(a, list(a, R.id.pull_refresh_list), 0);
		assertEquals(View.VISIBLE, pause.getVisibility());
		waitFor(() -> playing(a).equals("playing " + DataSource.toDataSource(url(601))));

		pause.performClick();
		assertEquals("stopped " + DataSource.toDataSource(url(601)), playing(a));
		pause.performClick();
		assertEquals("playing " + DataSource.toDataSource(url(601)), playing(a));

		a.findViewById(R.id.iv_pright).performClick();
		waitFor(() -> playing(a).equals("playing " + DataSource.toDataSource(url(602))));
		a.findViewById(R.id.iv_pleft).performClick();
		waitFor(() -> playing(a).equals("playing " + DataSource.toDataSource(url(601))));
		a.findViewById(R.id.iv_pleft).performClick(); // already the first: stays
		assertEquals("playing " + DataSource.toDataSource(url(601)), playing(a));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the story ends: the next one starts
		waitFor(() -> playing(a).equals("playing " + DataSource.toDataSource(url(602))));
		MediaPlayer p = ReflectionHelpers.getField(a, "player");
		shadowOf(p).invokeErrorListener(1, 0); // a story that fails also moves on
		waitFor(() -> playing(a).equals("playing " + DataSource.toDataSource(url(603))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the last one ends: nothing follows
		assertFalse(p.isPlaying());
		assertEquals("stopped " + DataSource.toDataSource(url(603)), playing(a));

		ShadowMediaPlayer.addException(DataSource.toDataSource(url(602)), new IOException("unreadable"));
		tap(a, stories, 1); // a story that can't be opened: the loading dialog goes
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(603)), new ShadowMediaPlayer.MediaInfo(60000, -1));
		tap(a, stories, 2);
		shadowOf(p).invokeErrorListener(1, 0); // the last story fails while it prepares: the dialog goes too
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		c.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState()); // closed: the player is released
	}
}
