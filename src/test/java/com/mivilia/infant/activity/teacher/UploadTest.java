/*
 * Tests uploading photos to albums: a camera shot, a multi-select from the phone's pictures, the
 * publish screen's picture list, and the queue through UploadActivity and UploadService. Inherited
 * helpers open the album screens, answer the camera and create pictures on the phone. The served
 * method reads back what the stub server stored for a photo. The publish method sets files on the
 * application's bridge object, fills in PublicPhotoActivity and returns the intent it starts,
 * which the queue tests use to build UploadActivity. Across steps the tests check the server's
 * albumPhotos rows and the application's list of pending photo URLs.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import stubserver.Store;

/** D5 uploads: from the camera, from the pictures on the phone, and through the queue and its service. */
public class UploadTest extends AlbumScreens {

	/** What the server serves for a photo of the album (the n-th stored). */
	String served(String albumId, int n) throws Exception {
		// Takes the n-th albumPhotos row of the album (zero-based), reads its "photo" field and
		// fetches it. Assertions therefore compare served content such as "camera" or "PIC-p0.jpg"
		// rather than URLs.
		return fetch(Store.str(server.store.where("albumPhotos", "albumId", albumId).get(n), "photo"));
	}

	@Test
	public void cameraPhotoIsUploadedToTheClassAlbum() throws Exception {
		WonderfulPhotoActivity w = open("13900000002", "");
		enterClass(w, "大一班");
		final ActivePhotoDetailActivity d = openAlbum(w, "大一班手工课");
		d.findViewById(R.id.iv_upload_detail_photo).performClick();
		popup(R.id.bt_photo).performClick();
		Dialog last = ShadowDialog.getLatestDialog();
		// The camera is answered with RESULT_CANCELED and no data. The latest dialog staying the
		// same shows that no upload dialog was opened.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // cancelled: nothing goes up
		assertEquals(last, ShadowDialog.getLatestDialog());
		d.findViewById(R.id.iv_upload_detail_photo).performClick();
		popup(R.id.bt_photo).performClick();
		File shot = takePhoto(d);
		waitFor(() -> "上传成功".equals(toast()));
		// The class album held two photos, so three after the upload; served("3", 2) reads the
		// newest row. The camera file is deleted once it has been sent.
		waitFor(() -> grid(d).getAdapter().getCount() == 3);
		assertFalse(shot.exists());
		assertEquals("camera", served("3", 2));
	}

	@Test
	public void upToNinePicturesFromThePhoneGoToTheSchoolAlbum() throws Exception {
		// Ten pictures is one more than the picker accepts, so the first confirm must be refused.
		for (int i = 0; i < 10; i++) {
			picture("p" + i + ".jpg");
		}
		final ActivePhotoDetailActivity d = openAlbum(open("13900000002", ""), "六一儿童节");
		d.findViewById(R.id.iv_upload_detail_photo).performClick();
		popup(R.id.bt_local_photo).performClick();
		final LocalPicActivity folders = follow(d, LocalPicActivity.class);
		final ListView rows = (ListView) folders.findViewById(R.id.pic_folder_list);
		waitFor(() -> row(rows, "Camera") != null);
		assertNotNull(shown(folders, "10张"));
		tap(rows, "Camera");
		final LocalShowImageActivity pick = follow(folders, LocalShowImageActivity.class);
		final GridView grid = (GridView) pick.findViewById(R.id.child_grid);
		waitFor(() -> grid.getChildCount() == 10);
		for (int i = 0; i < 10; i++) {
			grid.getChildAt(i).findViewById(R.id.child_checkbox).performClick();
		}
		pick.findViewById(R.id.title_bt_opt).performClick();
		assertEquals("当前选择图片超过9张,请重新勾选", toast());
		// Unticking positions 2 to 9 leaves p0 and p1 selected. The school album's 12 stored
		// photos become 14, and the new rows sit at indices 12 and 13.
		for (int i = 2; i < 10; i++) {
			grid.getChildAt(i).findViewById(R.id.child_checkbox).performClick();
		}
		expectToast(pick.findViewById(R.id.title_bt_opt), "上传成功");
		// A successful upload closes both the picture grid and the folder list.
		assertTrue(pick.isFinishing() && folders.isFinishing());
		assertEquals(14, server.store.where("albumPhotos", "albumId", "2").size());
		assertEquals("PIC-p0.jpg", served("2", 12));
		assertEquals("PIC-p1.jpg", served("2", 13));
		// The detail grid only shows the new count after a pull to refresh.
		pull(d.findViewById(R.id.pull_refresh_grid), true);
		waitFor(() -> grid(d).getAdapter().getCount() == 14);
	}

	/** The album's upload button and the phone's pictures as the picker hands them on, then the publish screen. */
	Intent publish(ActivePhotoDetailActivity d, String... paths) {
		d.findViewById(R.id.iv_upload_detail_photo).performClick();
		popup(R.id.bt_local_photo).performClick();
		// The publish screen reads its files from the application's bridge object. The paths are
		// set there, as the picker would hand them on, before the screen is built.
		RequestUploadActivePhoto bridge = (RequestUploadActivePhoto) ((InfantApplication) app).getBridgeObj();
		bridge.setFiles(paths);
		PublicPhotoActivity p = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();
		// The grid holds one cell per path plus a placeholder, so three pictures give four cells.
		assertEquals(paths.length + 1, ((GridView) p.findViewById(R.id.lv_record_pic)).getAdapter().getCount());
		p.findViewById(R.id.title_bt_opt).performClick();
		// A confirm with an empty description is refused with a toast. Only after text is set does
		// the second confirm start the next screen.
		assertEquals("请输入照片描述！", toast());
		((EditText) p.findViewById(R.id.et_record_desc)).setText("手工作品");
		p.findViewById(R.id.title_bt_opt).performClick();
		return shadowOf(p).getNextStartedActivity();
	}

	@Test
	public void publishListTakesATenthCameraPhotoAndUploadsWhenFull() throws Exception {
		String[] paths = new String[100];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = "/sdcard/p" + i + ".jpg";
		}
		RequestUploadActivePhoto bridge = new RequestUploadActivePhoto();
		// With nine pictures the placeholder sits at position 9, which the next tap opens.
		bridge.setFiles(Arrays.copyOf(paths, 9));
		((InfantApplication) app).setBridgeObj(bridge);
		PublicPhotoActivity p = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();
		GridView g = (GridView) p.findViewById(R.id.lv_record_pic);
		g.performItemClick(null, 9, 0); // the placeholder after nine pictures
		popup(R.id.bt_photo).performClick();
		takePhoto(p);
		assertEquals(11, g.getAdapter().getCount()); // the photo joins them, the placeholder stays
		// The screen is rebuilt so that it reads the hundred paths from the bridge.
		bridge.setFiles(paths); // a hundred: the list is full and the placeholder goes
		p = Robolectric.buildActivity(PublicPhotoActivity.class).setup().get();
		((EditText) p.findViewById(R.id.et_record_desc)).setText("手工作品");
		p.findViewById(R.id.title_bt_opt).performClick();
		// Of the hundred paths, the started upload intent carries 99 in urlAry.
		assertEquals(99, shadowOf(p).getNextStartedActivity().getStringArrayExtra("urlAry").length);
	}

	@Test
	public void queuedPicturesUploadOneByOne() throws Exception {
		WonderfulPhotoActivity w = open("13900000002", "");
		enterClass(w, "大一班");
		final ActivePhotoDetailActivity d = openAlbum(w, "大一班手工课");
		final UploadActivity u = Robolectric.buildActivity(UploadActivity.class,
				publish(d, picture("q1.jpg"), picture("q2.jpg"), picture("q3.jpg"))).setup().get();
		// The upload screen first shows the target album's title, then works through the queue and
		// finishes itself.
		waitFor(() -> shown(u, " 上传图片到--> 大一班手工课") != null);
		waitFor(() -> u.isFinishing());
		// Three pictures added to the class album's two make five. The last row holds q1, so the
		// queue uploads from the end of the list, as the service test shows as well.
		waitFor(() -> grid(d).getAdapter().getCount() == 5);
		assertEquals("PIC-q1.jpg", served("3", 4));
	}

	@Test
	public void backLeavesTheQueueToTheUploadService() throws Exception {
		final ActivePhotoDetailActivity d = openAlbum(open("13900000002", ""), "六一儿童节");
		// Refreshing first makes the grid show all 12 school-album photos before the upload.
		pull(d.findViewById(R.id.pull_refresh_grid), true);
		waitFor(() -> grid(d).getAdapter().getCount() == 12);
		Intent upload = publish(d, picture("q1.jpg"), picture("q2.jpg"), picture("q3.jpg"));
		// Built only through create(), so onStart and onResume do not run before Back is pressed.
		UploadActivity u = Robolectric.buildActivity(UploadActivity.class, upload).create().get();
		u.onBackPressed();
		assertTrue(u.isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		// Back starts the upload service with this action and leaves all three pictures pending in
		// the application.
		assertEquals("com.abc", service.getAction());
		assertEquals(3, ((InfantApplication) app).getPhotoUrls().size());
		waitFor(() -> grid(d).getAdapter().getCount() == 10);
		// Two start commands, with ids 1 and 2, stand for a second start while the first is
		// running. The rows still grow by exactly three, from 12 to 15, stored in the order q3,
		// q2, q1.
		Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1).startCommand(0, 2); // started again at once
		waitFor(() -> ((InfantApplication) app).getPhotoUrls().isEmpty());
		waitFor(() -> server.store.where("albumPhotos", "albumId", "2").size() == 15);
		assertEquals("PIC-q3.jpg", served("2", 12));
		assertEquals("PIC-q2.jpg", served("2", 13));
		assertEquals("PIC-q1.jpg", served("2", 14));
	}

	@Test
	public void refusedUploadStaysQueuedAndStopsTheService() throws Exception {
		WonderfulPhotoActivity w = open("13900000002", "");
		enterClass(w, "大一班");
		Intent upload = publish(openAlbum(w, "大一班手工课"), picture("q1.jpg"));
		server.store.remove("albums", "id", "3"); // the album is gone: the server refuses the photo
		final UploadActivity u = Robolectric.buildActivity(UploadActivity.class, upload).setup().get();
		waitFor(() -> shown(u, " 上传图片到--> 大一班手工课") != null);
		final View bar = ((ListView) u.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.my_processBar);
		// The progress bar of the first row hides once the refused attempt is over.
		waitFor(() -> bar.getVisibility() == View.GONE);
		u.onBackPressed();
		// The refused picture is still pending when Back hands the queue on.
		assertEquals(1, ((InfantApplication) app).getPhotoUrls().size());
		final UploadService s = Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// The service started with that queue stops itself, and the picture stays pending.
		waitFor(() -> shadowOf(s).isStoppedBySelf());
		assertEquals(1, ((InfantApplication) app).getPhotoUrls().size());
	}
}
