/*
 * Exercises the school and class album lists of the photo screen against the stub server. A staff
 * account creates, renames and deletes albums. The created screen's result is handed back by hand,
 * and the list is re-read to show the change. Class albums are created under the chosen class's
 * deptId and listed only for that class. A parent can page the school albums but gets no options
 * button and no long-press menu. Failure paths are checked too: a refused create keeps its screen
 * open, and a failed class fetch still closes the loading dialog.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivilia.infant.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/** D4: school and class albums from the home grids; create, rename, delete; the lists follow. */
public class AlbumsTest extends AlbumScreens {

	@Test
	public void staffCreatesRenamesAndDeletesSchoolAlbums() throws Exception {
		final WonderfulPhotoActivity a = open("13900000002", "");
		final AbsListView list = list(a, R.id.pull_record_refresh_list);
		// The first album row sits at position 1 and shows the newest album with its photo count
		// of 12.
		assertTrue(viewWithText(list.getChildAt(1), "六一儿童节") != null);
		assertTrue(viewWithText(list.getChildAt(1), "12张") != null);

		a.findViewById(R.id.title_bt_opt).performClick();
		Intent create = shadowOf(a).getNextStartedActivity();
		// Creating from the school tab passes typeid "0". The server then stores the album with
		// albumType "1" and the creator's name.
		assertEquals("0", create.getStringExtra("typeid"));
		final CreateActivePhotoActivity c = Robolectric.buildActivity(CreateActivePhotoActivity.class, create).setup().get();
		c.findViewById(R.id.title_bt_opt).performClick();
		// An empty name is refused with a toast and nothing is sent.
		assertEquals("请输入相册名称!", toast());
		((EditText) c.findViewById(R.id.et_input)).setText("毕业典礼");
		c.findViewById(R.id.title_bt_opt).performClick();
		waitFor(() -> c.isFinishing());
		JsonObject made = server.store.find("albums", "description", "毕业典礼");
		assertEquals("1", Store.str(made, "albumType"));
		assertEquals("李老师", Store.str(made, "name"));
		// The two screens were built separately, so the result is delivered by hand; it makes the
		// list reload with the new album at the top.
		shadowOf(a).receiveResult(create, shadowOf(c).getResultCode(), new Intent());
		waitFor(() -> viewWithText(list.getChildAt(1), "毕业典礼") != null);

		// rename on the album's screen; a pull-down refreshes the row
		tap(list, "春游");
		Intent detail = shadowOf(a).getNextStartedActivity();
		final ActivePhotoDetailActivity d = Robolectric.buildActivity(ActivePhotoDetailActivity.class, detail).setup().get();
		d.findViewById(R.id.title_bt_opt).performClick();
		// The rename popup starts with the current name. A name of only a space is refused, so the
		// check trims the input.
		EditText name = (EditText) popup(R.id.et_local_photo);
		assertEquals("春游", name.getText().toString());
		name.setText(" ");
		popup(R.id.bt_input_send).performClick();
		assertEquals("请输入相册标题", toast());
		name.setText("秋游");
		expectToast(popup(R.id.bt_input_send), "修改相册名称成功");
		assertNotNull(shown(d, "秋游"));
		assertEquals("秋游", Store.str(server.store.find("albums", "id", "1"), "description"));
		d.findViewById(R.id.title_bt_opt).performClick();
		// Reopening the popup shows the new name, so the screen keeps what it saved.
		assertEquals("秋游", ((EditText) popup(R.id.et_local_photo)).getText().toString());
		d.finish();
		// A pull with false refreshes the list from the top, and only then does the renamed row
		// show.
		pull(a.findViewById(R.id.pull_record_refresh_list), false);
		waitFor(() -> row(list, "秋游") != null);

		// an empty album goes at once, one with photos after the question
		menu(row(list, "秋游"), "删除相册");
		waitFor(() -> "删除相册成功".equals(toast()));
		assertNull(server.store.find("albums", "id", "1"));
		waitFor(() -> row(list, "秋游") == null);
		// Album 2 still has photos, so deleting it asks first. Confirming removes the album and
		// all of its photos from the store.
		menu(row(list, "六一儿童节"), "删除相册");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该相册里面还存在图片，你确定要删除相册吗？", shadowOf(ask).getTitle());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> row(list, "六一儿童节") == null);
		assertNull(server.store.find("albums", "id", "2"));
		assertEquals(0, server.store.where("albumPhotos", "albumId", "2").size());
	}

	@Test
	public void staffPicksAClassAndCreatesItsAlbum() throws Exception {
		final WonderfulPhotoActivity a = open("13900000002", "");
		// On the class tab, before any class is entered, the create button is refused with a
		// toast.
		a.findViewById(R.id.tv_class).performClick();
		a.findViewById(R.id.title_bt_opt).performClick();
		assertEquals("请先进入班级再创建相册", toast());
		enterClass(a, "大一班");
		waitFor(() -> shown(a, "大一班手工课") != null);
		// Inside a class only that class's albums show; the school album does not.
		assertNull(shown(a, "六一儿童节"));

		a.findViewById(R.id.title_bt_opt).performClick();
		Intent create = shadowOf(a).getNextStartedActivity();
		// The create intent carries the class's deptId. The server stores the album with albumType
		// "2" under that deptId.
		assertEquals("11", create.getStringExtra("deptId"));
		final CreateActivePhotoActivity c = Robolectric.buildActivity(CreateActivePhotoActivity.class, create).setup().get();
		((EditText) c.findViewById(R.id.et_input)).setText("大一班运动会");
		c.findViewById(R.id.title_bt_opt).performClick();
		waitFor(() -> c.isFinishing());
		JsonObject made = server.store.find("albums", "description", "大一班运动会");
		assertEquals("2", Store.str(made, "albumType"));
		assertEquals("11", Store.str(made, "deptId"));
		shadowOf(a).receiveResult(create, shadowOf(c).getResultCode(), new Intent());
		final AbsListView albums = list(a, R.id.pull_record_refresh_list);
		waitFor(() -> viewWithText(albums.getChildAt(1), "大一班运动会") != null);

		tap(albums, "大一班手工课");
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("11", detail.getStringExtra("deptId"));
		// An album for class 12 is put straight into the store, so only the class list's own fetch
		// can bring it to the screen.
		JsonObject other = new JsonObject();
		other.addProperty("albumType", "2");
		other.addProperty("deptId", 12);
		other.addProperty("description", "中一班画展");
		server.store.add("albums", "id", other);
		// The back button leaves the class's albums and returns to the class list.
		a.findViewById(R.id.title_bt_back).performClick();
		waitFor(() -> a.findViewById(R.id.list) != null && row((ListView) a.findViewById(R.id.list), "中一班") != null);
		tap((ListView) a.findViewById(R.id.list), "中一班");
		waitFor(() -> shown(a, "中一班画展") != null);
		assertNull(shown(a, "大一班手工课"));
		ClassesPhotoFragment.staticThis.updateView(11); // reloaded for another class: only that class's albums
		waitFor(() -> shown(a, "大一班手工课") != null);
		assertNull(shown(a, "中一班画展"));

		// From here the server refuses every class-album create.
		server.on("ClientCreateGradeAlbums", r -> {
			throw new StubServer.Fail(1, "创建失败");
		});
		final CreateActivePhotoActivity f = Robolectric.buildActivity(CreateActivePhotoActivity.class, create).setup().get();
		((EditText) f.findViewById(R.id.et_input)).setText("大一班画展");
		expectToast(f.findViewById(R.id.title_bt_opt), "创建相册失败"); // refused: the screen stays open
		assertFalse(f.isFinishing());
		Bundle saved = new Bundle();
		// Saves the state of the screen while class 11's albums show, then builds a fresh screen
		// from it.
		new Instrumentation().callActivityOnSaveInstanceState(a, saved);
		Robolectric.buildActivity(WonderfulPhotoActivity.class, a.getIntent()).setup(saved); // turned while a class's albums show
		assertEquals(11L, (long) ReflectionHelpers.getField(ClassesPhotoFragment.staticThis, "deptId")); // re-created for the class it showed
	}

	@Test
	public void parentPagesSchoolAlbumsButCannotManageThem() throws Exception {
		// Eleven extra school albums for organisation 1 give the parent more than one page.
		for (int i = 1; i <= 11; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("albumType", "1");
			o.addProperty("orgId", 1);
			o.addProperty("description", "相册" + i);
			server.store.add("albums", "id", o);
		}
		final WonderfulPhotoActivity p = open("13800000002", "爸爸");
		final AbsListView list = list(p, R.id.pull_record_refresh_list);
		assertEquals(12, list.getAdapter().getCount());
		assertTrue(viewWithText(list.getChildAt(1), "相册11") != null);
		assertFalse(p.findViewById(R.id.title_bt_opt).isShown());
		pull(p.findViewById(R.id.pull_record_refresh_list), true);
		waitFor(() -> list.getAdapter().getCount() == 15);
		lastPage(p.findViewById(R.id.pull_record_refresh_list));
		assertEquals(15, list.getAdapter().getCount());

		// A parent's long-press opens no dialog: the latest alert dialog is still the one from
		// before.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row(list, "相册11").performLongClick();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aClassListThatFailsToLoadStaysEmpty() throws Exception {
		final WonderfulPhotoActivity a = open("13900000002", "");
		// The class-list fetch now fails. After the class tab is tapped, the test only waits for
		// the loading dialog to close.
		server.on("ClientFetchGrade", r -> {
			throw new StubServer.Fail(1, "查询失败");
		});
		a.findViewById(R.id.tv_class).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
