package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.ChangeUserIconActivity;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

/** The "my info" tab of both sides and the profile picture: a system icon or a picture of the phone. */
public class MyinfoTest extends AppTest {

	/** The phone's picture store: one picture. */
	public static class Pictures extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Opens the "my info" tab of the main screen and clicks the picture. */
	private ChangeUserIconActivity openIcons(Activity main, String... texts) throws Exception {
		click(main, "我的");
		shadowOf(Looper.getMainLooper()).idle();
		for (String t : texts) {
			assertNotNull(t, viewWithText(main.getWindow().getDecorView(), t));
		}
		main.findViewById(R.id.iv_my_photo).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangeUserIconActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ChangeUserIconActivity.class, next).setup().get();
	}

	private void expectToast(View button, final String text) throws Exception {
		ShadowToast.reset();
		button.performClick();
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void parentTakesSystemIcon() throws Exception {
		setPhone("PHONE-OF-MOTHER");
		signIn("13800000001", "妈妈");
		com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		final ChangeUserIconActivity a = openIcons(main, "小明妈妈", "班级：大一班", "帐号：13800000001");
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.pull_refresh_grid);
		final GridView grid = ptr.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 9);
		expectToast(a.findViewById(R.id.iv_upload_icon), "请先选择系统头像");
		// pulling up loads the next page, then there is no more
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<?> pull = (PullToRefreshBase.OnRefreshListener2<?>) f.get(ptr);
		pull.onPullUpToRefresh(null);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		ShadowToast.reset();
		pull.onPullUpToRefresh(null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 10, 0);
		expectToast(a.findViewById(R.id.iv_upload_icon), "上传头像成功");
		String url = server.base() + "/files/sysicon_circle_11.png";
		assertEquals(url, FunUtil.getPhotoUrl(app));
		assertEquals(url, server.store.find("users", "userId", "101").get("photo").getAsString());
		assertTrue(a.isFinishing());
		// the server keeps it for the next login
		FunUtil.savePhotoUrl(app, "");
		signIn("13800000001", "妈妈");
		assertEquals(url, FunUtil.getPhotoUrl(app));
	}

	@Test
	public void teacherUploadsPictureOfPhone() throws Exception {
		signIn("13900000002", "");
		com.mivilia.infant.activity.teacher.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.teacher.MainActivity.class).setup().get();
		ChangeUserIconActivity icons = openIcons(main, "李老师老师", "部门：大一班", "帐号：13900000002");
		assertEquals(View.INVISIBLE, main.findViewById(R.id.competence).getVisibility());
		File picture = File.createTempFile("photo", ".jpg");
		Files.write(picture.toPath(), "my picture".getBytes("UTF-8"));
		Pictures.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		click(icons, "从相册选择");
		Intent next = shadowOf(icons).getNextStartedActivity();
		assertEquals(LocalPicActivity.class.getName(), next.getComponent().getClassName());
		LocalPicActivity pic = Robolectric.buildActivity(LocalPicActivity.class, next).setup().get();
		final ListView folders = (ListView) pic.findViewById(R.id.pic_folder_list);
		waitFor(() -> folders.getChildCount() == 1);
		assertNotNull(viewWithText(folders, picture.getParentFile().getName()));
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		next = shadowOf(pic).getNextStartedActivity();
		LocalShowImageActivity show = Robolectric.buildActivity(LocalShowImageActivity.class, next).setup().get();
		assertNotNull(viewWithText(show.getWindow().getDecorView(), "上传头像"));
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) ((GridView) show.findViewById(R.id.child_grid)).getChildAt(0).findViewById(R.id.child_checkbox)).setChecked(true);
		expectToast(show.findViewById(R.id.title_bt_opt), "上传头像成功");
		String url = FunUtil.getPhotoUrl(app);
		assertTrue(url, url.startsWith(server.base() + "/files/"));
		assertEquals(url, server.store.find("users", "userId", "2").get("photo").getAsString());
		try (InputStream in = new URL(url).openStream()) {
			assertEquals("my picture", new String(readAll(in), "UTF-8"));
		}
		assertTrue(show.isFinishing() && pic.isFinishing() && icons.isFinishing());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
