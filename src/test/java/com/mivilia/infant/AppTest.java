package com.mivilia.infant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.mivilia.infant.activity.LoginActivity;
import com.mivilia.infant.entity.ResultContentUser;
import com.mivilia.infant.entity.UserInfo;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Base of the tests: a fresh stub server per test, the infant.server setting, and waiting on background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("infant.server", server.base());
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		setPhone("PHONE-UNDER-TEST");
		Media.paths.clear();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The phone's media store: the pictures LocalPicActivity lists, and the scanner Android asks for a camera's file:// output. */
	public static class Media extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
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
	}

	@After
	public void stopServer() {
		while (AppManager.getAppManager().getLength() > 0) {
			AppManager.getAppManager().finishActivity();
		}
		System.clearProperty("infant.server");
		server.stop();
	}

	/** The phone's device id, which the app sends as serialId. */
	protected void setPhone(String deviceId) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** Idles the main looper until the condition holds (background threads and tasks post back to it). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Posts an action as the app does (key, value, key, value...) and returns the answer. */
	protected static String post(String action, Object... kv) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/" + action + ".action", GsonKit.toJson(map));
	}

	/** Logs a user in as the login screen does after ClientLogin answers 0, and writes the saved login. */
	protected UserInfo signIn(String userno, String kinsfolk) throws Exception {
		String json = post("ClientLogin", "userno", userno, "password", "123456", "kinsfolk", kinsfolk, "serialId", FunUtil.getSerialId(app));
		UserInfo user = GsonKit.parseAll(json, ResultContentUser.class).getResultContent();
		user.setUserno(userno);
		user.setPassword("123456");
		user.setIslogin("Y");
		FunUtil.writeSharedPreferences(app, user);
		return user;
	}

	/** Logs in as 小明's mother (relative 201, bound to her phone). */
	protected void signInMother() throws Exception {
		setPhone("PHONE-OF-MOTHER");
		signIn("13800000001", "妈妈");
	}

	/** The login screen with the account and password typed in. */
	protected static LoginActivity loginScreen(String userno, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) a.findViewById(R.id.txt_loginusn)).setText(userno);
		((TextView) a.findViewById(R.id.txt_loginpsw)).setText(password);
		return a;
	}

	/** Waits for the next screen the app starts. */
	protected Intent awaitStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity that the given one started last, with the Intent it sent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and waits for the toast it brings (toasts shown before don't count). */
	protected void expectToast(View v, final String text) throws Exception {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> text.equals(toast()));
	}

	/** A view of the popup window shown last. */
	protected View popup(int id) {
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The list or grid inside a pull-to-refresh view. */
	@SuppressWarnings("unchecked")
	protected static <T extends AbsListView> T list(View root, int id) {
		return (T) ((PullToRefreshBase<?>) root.findViewById(id)).getRefreshableView();
	}

	protected static <T extends AbsListView> T list(Activity a, int id) {
		return list(a.getWindow().getDecorView(), id);
	}

	/** The rows of a list (without its headers and footers). */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list row that shows the text, or null. */
	protected static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (viewWithText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the list row that shows the text. */
	protected static void tap(AbsListView list, String text) {
		View r = row(list, text);
		int pos = list.getPositionForView(r);
		list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
	}

	/** The user pulls a pull-to-refresh view down (refresh) or up (next page): it refreshes and its listener is called as the gesture does. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pull(View v, boolean up) {
		ReflectionHelpers.setField(v, "mCurrentMode", up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
		ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, v, "setState", ClassParameter.from(PullToRefreshBase.State.class,
				PullToRefreshBase.State.REFRESHING), ClassParameter.from(boolean[].class, new boolean[] { false }));
		PullToRefreshBase.OnRefreshListener2 l = ReflectionHelpers.getField(v, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh((PullToRefreshBase) v);
		} else {
			l.onPullDownToRefresh((PullToRefreshBase) v);
		}
	}

	/** The user pulls up at the last page: the screen says there is no more. */
	protected void lastPage(View v) throws Exception {
		ShadowToast.reset();
		pull(v, true);
		waitFor(() -> "没有更多数据了".equals(toast()));
	}

	/** What a screen's WebView was given to show, once it has it. */
	protected String web(Activity a, int id) throws Exception {
		final WebView wv = (WebView) a.findViewById(id);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	/** A picture on the phone (in DCIM/Camera), known to the media store. */
	protected static String picture(String name) throws Exception {
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
		f.getParentFile().mkdirs();
		write(f, "PIC-" + name);
		Media.paths.add(f.getAbsolutePath());
		return f.getAbsolutePath();
	}

	private static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** The camera the screen started takes a picture ("camera") into the file it named, and returns. */
	protected static File takePhoto(Activity a) throws Exception {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
		File f = new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		write(f, "camera");
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		return f;
	}

	/** What the server serves at the URL. */
	protected static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	/** A chat message in the chats table (which the social actions fill). */
	protected JsonObject chat(String from, String fromType, String to, String toType, String content) {
		JsonObject c = new JsonObject();
		for (String[] kv : new String[][] { { "userId", from }, { "userType", fromType }, { "recUserId", to }, { "recUserType", toType },
				{ "content", content }, { "sort", "1" }, { "date", "2024-09-03 10:00:00" }, { "readFlag", "0" } }) {
			c.addProperty(kv[0], kv[1]);
		}
		return server.store.add("chats", "id", c);
	}

	/** The first shown view whose text is the given one. */
	protected static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The first shown view of the screen whose text is the given one, or null. */
	protected static View shown(Activity a, String text) {
		return viewWithText(a.getWindow().getDecorView(), text);
	}

	protected static void click(Activity a, String text) {
		View v = shown(a, text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		v.performClick();
	}
}
