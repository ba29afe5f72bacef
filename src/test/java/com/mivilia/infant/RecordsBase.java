package com.mivilia.infant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.activity.LocalShowImageActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Shared steps of the growth record, children, contact tab and class circle tests. */
public abstract class RecordsBase extends AppTest {

	/** Logs in as 小明's mother (relative 201, bound to her phone). */
	protected void signInMother() throws Exception {
		setPhone("PHONE-OF-MOTHER");
		signIn("13800000001", "妈妈");
	}

	/** Starts the activity that the given one started last, with the Intent it sent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	protected static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_record_refresh_list);
	}

	/** The rows of a pull-to-refresh list (without its headers). */
	protected static int rows(Activity a) {
		ListView list = ptr(a).getRefreshableView();
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A shown row of a pull-to-refresh list (0 = the first under the headers). */
	protected static View row(Activity a, int i) {
		ListView list = ptr(a).getRefreshableView();
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** A view of the popup window shown last. */
	protected View popup(int id) {
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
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

	/** The user pulls the list up (the next page). */
	protected static void pullUp(Activity a) throws Exception {
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		mode.set(ptr(a), PullToRefreshBase.Mode.PULL_FROM_END);
		Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		l.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<?>) l.get(ptr(a))).onPullUpToRefresh(null);
	}

	/** The phone's media scanner, which Android asks when an old app gives the camera a file:// to write (here it keeps the file's address). */
	@Before
	public void mediaScanner() {
		ContentProvider scanner = new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Bundle call(String method, String arg, Bundle extras) {
				Bundle b = new Bundle();
				b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return b;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		scanner.attachInfo(app, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A picture file on the phone. */
	protected static String picture(String name) throws Exception {
		File f = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(("picture " + name).getBytes("UTF-8"));
		out.close();
		return f.getAbsolutePath();
	}

	/** In the picker the screen started: opens a folder holding the pictures, checks them all and confirms. */
	protected void pickPictures(Activity from, String... paths) throws Exception {
		follow(from, LocalPicActivity.class);
		ArrayList<String> data = new ArrayList<String>();
		for (String p : paths) {
			data.add(p);
		}
		LocalShowImageActivity show = Robolectric.buildActivity(LocalShowImageActivity.class,
				new Intent(app, LocalShowImageActivity.class).putStringArrayListExtra("data", data)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) show.findViewById(R.id.child_grid);
		for (int i = 0; i < paths.length; i++) {
			((CheckBox) grid.getChildAt(i).findViewById(R.id.child_checkbox)).setChecked(true);
		}
		show.findViewById(R.id.title_bt_opt).performClick();
	}

	/** The camera takes a picture into the file the screen named, and returns. */
	protected static void takePhoto(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
		File f = new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write("camera".getBytes("UTF-8"));
		out.close();
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
	}
}
