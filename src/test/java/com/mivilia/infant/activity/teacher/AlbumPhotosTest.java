/*
 * Exercises the photo grid of an album and the photo viewer through the AlbumScreens helpers. A
 * staff account opens the albums with an empty relation and a parent with one. The grid pages ten
 * photos at a time; its long-press menu saves one photo to external storage, and a multi-delete
 * mode deletes the ticked photos on the server. The viewer pages through the photos, sets the
 * album cover and downloads. A parent gets neither upload nor management buttons.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.mivilia.infant.R;
import com.mivilia.infant.activity.PhotoBrowserActivity;
import com.mivilia.infant.adapter.DetailPhotoAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** D5: an album's photos: paging, chosen ones deleted, one saved; the viewer. */
public class AlbumPhotosTest extends AlbumScreens {

	@Test
	public void photosPageChosenOnesAreDeletedAndOneIsSaved() throws Exception {
		final ActivePhotoDetailActivity d = openAlbum(open("13900000002", ""), "六一儿童节");
		final AbsListView grid = grid(d);
		// The album holds 12 photos: ten on the first page, two more after the pull.
		assertEquals(10, grid.getAdapter().getCount());
		assertTrue(d.findViewById(R.id.iv_detail).isShown());
		pull(d.findViewById(R.id.pull_refresh_grid), true);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		lastPage(d.findViewById(R.id.pull_refresh_grid));

		// Saving asks first, with the target folder in the dialog title. After confirmation
		// exactly one file ending in infant.jpg is in external storage.
		menu(grid.getChildAt(0), "保存图片到本地");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getTitle().toString().startsWith("图片保存到本地目录为："));
		expectToast(ask.getButton(DialogInterface.BUTTON_POSITIVE), "图片下载成功！");
		assertEquals(1, Environment.getExternalStorageDirectory().list((dir, n) -> n.endsWith("infant.jpg")).length);

		// The options button opens a popup whose multi-delete entry switches the grid's cells to
		// show checkboxes.
		d.findViewById(R.id.title_bt_opt).performClick();
		popup(R.id.bt_mulDel).performClick();
		waitFor(() -> grid.getChildAt(2).findViewById(R.id.child_checkbox).isShown());
		grid.getChildAt(0).findViewById(R.id.child_checkbox).performClick();
		grid.getChildAt(1).findViewById(R.id.child_checkbox).performClick();
		grid.getChildAt(2).findViewById(R.id.child_checkbox).performClick();
		grid.getChildAt(2).findViewById(R.id.child_checkbox).performClick(); // ticked, then unticked
		assertEquals(2, ((DetailPhotoAdapter) grid.getAdapter()).getSelectItemFiles().length);
		// In delete mode the options button sends the delete. The first two cells held photos 32
		// and 31, so those go and album 2 keeps 10 of its 12.
		expectToast(d.findViewById(R.id.title_bt_opt), "删除图片成功");
		assertNull(server.store.find("albumPhotos", "id", "32"));
		assertNull(server.store.find("albumPhotos", "id", "31"));
		assertEquals(10, server.store.where("albumPhotos", "albumId", "2").size());
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// the ticks went with the deleted photos: a second delete sends none
		assertEquals(0, ((DetailPhotoAdapter) grid.getAdapter()).getSelectItemFilesLong().length);
	}

	@Test
	public void viewerSwipesSetsTheCoverAndSaves() throws Exception {
		final ActivePhotoDetailActivity d = openAlbum(open("13900000002", ""), "六一儿童节");
		// Tapping a cell starts the viewer with the album's id, "2".
		grid(d).performItemClick(grid(d).getChildAt(0), 0, 0);
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("id"));
		final PhotoBrowserActivity b = Robolectric.buildActivity(PhotoBrowserActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) b.findViewById(R.id.viewpager);
		View first = pager.getChildAt(0);
		// After moving five pages on, none of the pager's children is still the first page's view,
		// so pages far from the current one are let go.
		for (int i = 1; i <= 5; i++) {
			pager.setCurrentItem(i);
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertNotSame(first, pager.getChildAt(i));
		}
		// The cover button sets the album cover on the server to the file of the photo then shown.
		expectToast(b.findViewById(R.id.iv_fengmian), "设置封面成功");
		assertTrue(Store.str(server.store.find("albums", "id", "2"), "cover").endsWith("/files/a2-7-s.png"));

		// Back on the first page, the download button asks the same question as the grid menu
		// before it saves.
		pager.setCurrentItem(0);
		click(b, "下载");
		expectToast(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), "图片下载成功！");
	}

	@Test
	public void parentOnlyViewsAClassAlbum() throws Exception {
		// A parent opens a class album: two photos, no upload or options button in the grid, and
		// no cover button in the viewer.
		WonderfulPhotoActivity w = open("13800000002", "爸爸");
		enterClass(w, "大一班");
		final ActivePhotoDetailActivity d = openAlbum(w, "大一班手工课");
		assertEquals(2, grid(d).getAdapter().getCount());
		assertFalse(d.findViewById(R.id.iv_upload_detail_photo).isShown());
		assertFalse(d.findViewById(R.id.title_bt_opt).isShown());
		grid(d).performItemClick(grid(d).getChildAt(1), 1, 0);
		PhotoBrowserActivity b = Robolectric.buildActivity(PhotoBrowserActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertFalse(b.findViewById(R.id.iv_fengmian).isShown());
	}
}
