package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.activity.LocalPicActivity;
import com.mivilia.infant.activity.LocalShowImageActivity;
import com.mivilia.infant.activity.UploadActivity;
import com.mivilia.infant.entity.RequestUploadActivePhoto;
import com.mivilia.infant.server.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.Store;

/** D5 uploads: from the camera, from the pictures on the phone, and through the queue and its service. */
public class UploadTest extends AlbumScreens {

	/** The phone's media store, as LocalPicActivity queries it and as a camera intent's output file is scanned. */
	public static class Media extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void media() {
		Media.paths.clear();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** A picture on the phone (in DCIM/Camera), known to the media store. */
	static String picture(String name) throws Exception {
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
		f.getParentFile().mkdirs();
		write(f, "PIC-" + name);
		Media.paths.add(f.getAbsolutePath());
		return f.getAbsolutePath();
	}

	static void write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	void popup(int id) {
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** What the server serves for a photo of the album (the n-th stored). */
	String served(String albumId, int n) throws Exception {
		InputStream in = new URL(Store.str(server.store.where("albumPhotos", "albumId", albumId).get(n), "photo")).openStream();
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	@Test
	public void cameraPhotoIsUploadedToTheClassAlbum() throws Exception {
		WonderfulPhotoActivity w = open("13900000002", "");
		enterClass(w, "大一班");
		final ActivePhotoDetailActivity d = openAlbum(w, "大一班手工课");
		d.findViewById(R.id.iv_upload_detail_photo).performClick();
		popup(R.id.bt_photo);
		Intent camera = shadowOf(d).getNextStartedActivity();
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		write(shot, "CAMERA-SHOT");
		shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(toast()));
		waitFor(() -> grid(d).getAdapter().getCount() == 3);
		assertFalse(shot.exists());
		assertEquals("CAMERA-SHOT", served("3", 2));
	}

	@Test
	public void upToNinePicturesFromThePhoneGoToTheSchoolAlbum() throws Exception {
		for (int i = 0; i < 10; i++) {
			picture("p" + i + ".jpg");
		}
		final ActivePhotoDetailActivity d = openAlbum(open("13900000002", ""), "六一儿童节");
		d.findViewById(R.id.iv_upload_detail_photo).performClick();
		popup(R.id.bt_local_photo);
		final LocalPicActivity folders = Robolectric.buildActivity(LocalPicActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) folders.findViewById(R.id.pic_folder_list);
		waitFor(() -> row(rows, "Camera") != null);
		assertTrue(shows(folders, "10张"));
		tap(rows, "Camera");
		final LocalShowImageActivity pick = Robolectric.buildActivity(LocalShowImageActivity.class,
				shadowOf(folders).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) pick.findViewById(R.id.child_grid);
		waitFor(() -> grid.getChildCount() == 10);
		for (int i = 0; i < 10; i++) {
			grid.getChildAt(i).findViewById(R.id.child_checkbox).performClick();
		}
		pick.findViewById(R.id.title_bt_opt).performClick();
		assertEquals("当前选择图片超过9张,请重新勾选", toast());
		for (int i = 2; i < 10; i++) {
			grid.getChildAt(i).findViewById(R.id.child_checkbox).performClick();
		}
		pick.findViewById(R.id.title_bt_opt).performClick();
		waitFor(() -> "上传成功".equals(toast()));
		assertTrue(pick.isFinishing() && folders.isFinishing());
		assertEquals(14, server.store.where("albumPhotos", "albumId", "2").size());
		assertEquals("PIC-p0.jpg", served("2", 12));
		assertEquals("PIC-p1.jpg", served("2", 13));
		pull(d, R.id.pull_refresh_grid, true);
		waitFor(() -> grid(d).getAdapter().getCount() == 14);
	}

	/** The album's upload button and the phone's pictures as the picker hands them on, then the publish screen. */
	Intent publish(ActivePhotoDetailActivity d, String... paths) {
		d.findViewById(R.id.iv_upload_detail_photo).performClick();
		popup(R.id.bt_local_photo);
		RequestUploadActivePhoto bridge = (RequestUploadActivePhoto) ((InfantApplication) app).getBridgeObj();
		bridge.setFiles(paths);
		bridge.setCounts("uploadFile");
		PublicPhotoActivity p = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();
		assertEquals(paths.length + 1, ((GridView) p.findViewById(R.id.lv_record_pic)).getAdapter().getCount());
		p.findViewById(R.id.title_bt_opt).performClick();
		assertEquals("请输入照片描述！", toast());
		((EditText) p.findViewById(R.id.et_record_desc)).setText("手工作品");
		p.findViewById(R.id.title_bt_opt).performClick();
		return shadowOf(p).getNextStartedActivity();
	}

	@Test
	public void queuedPicturesUploadOneByOne() throws Exception {
		WonderfulPhotoActivity w = open("13900000002", "");
		enterClass(w, "大一班");
		final ActivePhotoDetailActivity d = openAlbum(w, "大一班手工课");
		final UploadActivity u = Robolectric.buildActivity(UploadActivity.class,
				publish(d, picture("q1.jpg"), picture("q2.jpg"), picture("q3.jpg"))).setup().get();
		waitFor(() -> shows(u, " 上传图片到--> 大一班手工课"));
		waitFor(() -> u.isFinishing());
		waitFor(() -> grid(d).getAdapter().getCount() == 5);
		assertEquals("PIC-q1.jpg", served("3", 4));
	}

	@Test
	public void backLeavesTheQueueToTheUploadService() throws Exception {
		final ActivePhotoDetailActivity d = openAlbum(open("13900000002", ""), "六一儿童节");
		pull(d, R.id.pull_refresh_grid, true);
		waitFor(() -> grid(d).getAdapter().getCount() == 12);
		Intent upload = publish(d, picture("q1.jpg"), picture("q2.jpg"), picture("q3.jpg"));
		UploadActivity u = Robolectric.buildActivity(UploadActivity.class, upload).create().get();
		u.onBackPressed();
		assertTrue(u.isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.abc", service.getAction());
		assertEquals(3, ((InfantApplication) app).getPhotoUrls().size());
		waitFor(() -> grid(d).getAdapter().getCount() == 10);
		Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
		waitFor(() -> ((InfantApplication) app).getPhotoUrls().isEmpty());
		waitFor(() -> server.store.where("albumPhotos", "albumId", "2").size() == 15);
		assertEquals("PIC-q3.jpg", served("2", 12));
		assertEquals("PIC-q1.jpg", served("2", 14));
	}
}
