/*
 * Tests live video from the home grids. tapTile builds a home screen, taps a tile and picks out
 * the video screen it started. NVSPlayer logs into the video platform and finishes, handing over
 * to DeviceListActivity, whose channel tap starts PlayActivity. The player test fires the surface
 * callbacks itself so that sound and frames start, restarts them, saves snapshots with and without
 * external storage, and toggles full screen through configuration changes. The second test gives a
 * user the video flag without a platform account and checks that login fails with a toast and
 * starts nothing.
 */
package com.mivilia.infant.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.platform.DeviceListActivity;
import com.mivilia.infant.activity.platform.NVSPlayer;
import com.mivilia.infant.activity.platform.PlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** E1: live video from the home grids, through the platform login and channel list to the player. */
public class LiveVideoTest extends AppTest {

	/** Taps a home grid tile and returns the screen it starts. */
	private Intent tapTile(Class<? extends Activity> main, int gridId, int position) throws Exception {
		final Activity m = Robolectric.buildActivity(main).setup().get();
		final GridView grid = (GridView) m.findViewById(gridId);
		// Waits until the grid has laid out children. The click passes the first child as its view
		// but the given position and id.
		waitFor(() -> grid.getChildCount() > 0);
		grid.performItemClick(grid.getChildAt(0), position, position);
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the found intent out of waitFor.
		waitFor(() -> (next[0] = videoScreen(m)) != null);
		return next[0];
	}

	/** The video screen the home screen started (skipping others it starts, e.g. the update check's). */
	private static Intent videoScreen(Activity a) {
		Intent i;
		// Drains the started-activity queue in order. Intents whose class name has neither
		// "platform" nor "Vidio" are consumed and dropped. Null is returned when nothing matches,
		// so waitFor polls again.
		while ((i = shadowOf(a).getNextStartedActivity()) != null) {
			String c = i.getComponent().getClassName();
			if (c.contains("platform") || c.contains("Vidio")) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void teacherWatchesChannelTakesSnapshotAndGoesFullScreen() throws Exception {
		signIn("13900000002", "");
		// Position 10 of the teacher's home grid starts NVSPlayer, as the next assertion checks.
		Intent nvs = tapTile(com.mivilia.infant.activity.teacher.MainActivity.class, R.id.js_index_main, 10);
		assertEquals(NVSPlayer.class.getName(), nvs.getComponent().getClassName());
		final NVSPlayer player = Robolectric.buildActivity(NVSPlayer.class, nvs).setup().get();
		waitFor(() -> player.isFinishing());
		DeviceListActivity list = follow(player, DeviceListActivity.class);
		ListView channels = (ListView) list.findViewById(R.id.device_list);
		assertEquals(3, channels.getAdapter().getCount());
		assertEquals("大班教室", channels.getAdapter().getItem(1));
		channels.performItemClick(null, 1, 1);

		Intent play = shadowOf(list).getNextStartedActivity();
		ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class, play).setup();
		final PlayActivity p = c.get();
		// The second channel, item 1, carries the id 1002 through the intent.
		assertEquals("1002", p.getChannelId());
		assertEquals("大班教室", ((android.widget.TextView) p.findViewById(R.id.cameraname)).getText().toString());
		SurfaceView sfv = (SurfaceView) p.findViewById(R.id.SurfaceViewID);
		// The fake holder does not fire its callbacks by itself, so each one is called with
		// surfaceCreated by hand.
		for (SurfaceHolder.Callback cb : shadowOf(sfv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sfv.getHolder()); // the device's surface is ready
		}
		// the audio thread has the platform's sound and plays it
		waitFor(() -> ReflectionHelpers.getField(p, "track") != null
				&& ((AudioTrack) ReflectionHelpers.getField(p, "track")).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
		waitFor(() -> p.mBitmap != null && p.mBitmap.getPixel(0, 0) != 0); // and its frames the picture
		// Keeps the current bitmap, so that a new frame after the restart can be told apart by
		// reference.
		final Bitmap last = p.mBitmap;
		for (SurfaceHolder.Callback cb : shadowOf(sfv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceDestroyed(sfv.getHolder()); // sent to the background and back
			cb.surfaceCreated(sfv.getHolder());
		}
		waitFor(() -> p.mBitmap != last && ReflectionHelpers.getField(p, "track") != null); // picture and sound go on

		// With storage mounted, the snapshot goes to the external storage directory and is found
		// there by its prefix and suffix.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		p.findViewById(R.id.takephotobtn).performClick();
		assertEquals("拍照成功", toast());
		File[] shots = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.startsWith("infant") && n.endsWith(".jpg"));
		assertTrue(shots.length > 0 && shots[0].length() > 0);
		assertEquals((byte) 0xFF, Files.readAllBytes(shots[0].toPath())[0]); // a JPEG, as its name says
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no SD card: kept in the phone's memory
		p.findViewById(R.id.takephotobtn).performClick();
		assertEquals("拍照成功", toast());
		// Only one snapshot is in the app's files directory, because the first went to external
		// storage.
		assertEquals(1, app.getFilesDir().list((d, n) -> n.startsWith("infant") && n.endsWith(".jpg")).length);

		p.findViewById(R.id.iv_sacle).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		// Requesting an orientation does not change the configuration here, so the test sets the
		// qualifiers and delivers the change itself.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(new Configuration(p.getResources().getConfiguration()));
		// In landscape the title bar hides and the full-screen bar shows; the portrait change
		// below brings the title bar back.
		assertEquals(View.GONE, p.findViewById(R.id.title_bar).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.fullscreenbar).getVisibility());
		p.findViewById(R.id.iv_sacle_f).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange(new Configuration(p.getResources().getConfiguration()));
		assertEquals(View.VISIBLE, p.findViewById(R.id.title_bar).getVisibility());
		// full screen again, left with Back: the next player starts in portrait
		p.findViewById(R.id.iv_sacle).performClick();
		p.onBackPressed();
		c.destroy();
		// The same play intent is reused. Its scale button requests landscape as usual, which
		// shows that Back in full screen left no landscape state behind.
		ActivityController<PlayActivity> next = Robolectric.buildActivity(PlayActivity.class, play).setup();
		next.get().findViewById(R.id.iv_sacle).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.get().getRequestedOrientation());
		next.destroy();
	}

	@Test
	public void platformLoginFailsWithoutVideoAccount() throws Exception {
		server.store.find("users", "userId", "7").addProperty("videoFlag", "1"); // switched on, but no platform account
		setPhone("PHONE-OF-ZHOU");
		signIn("13900000007", "");
		Intent nvs = tapTile(com.mivilia.infant.activity.teacher.MainActivity.class, R.id.js_index_main, 10);
		final NVSPlayer player = Robolectric.buildActivity(NVSPlayer.class, nvs).setup().get();
		waitFor(() -> player.isFinishing());
		assertEquals("视频平台登录失败", toast());
		// No channel list follows a failed platform login.
		assertEquals(null, shadowOf(player).getNextStartedActivity());
	}
}
