/*
 * Tests a parent's own growth record in RecordFragment with other set to false: publishing a
 * record with a camera shot and a picked picture, paging and changing the cover, praising and
 * commenting from the list, and the detail screen's photo browser and deletions. openOwn signs in
 * as the mother and waits for the expected row count, so each test starts from the stub's two
 * records. Results are checked both on screen and in the store tables childRecords, recordComments
 * and recordCovers.
 */
package com.mivilia.infant.activity.patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivilia.infant.R;
import com.mivilia.infant.RecordsBase;
import com.mivilia.infant.activity.PhotoBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** B8: a parent's growth record (RecordFragment, PublicRecordActivity, ViewRecordDetailActivity). */
public class GrowthRecordTest extends RecordsBase {

	/** Opened from the home grid (tile 6) as the parent's own record. */
	private RecordFragment openOwn(final int rows) throws Exception {
		signInMother();
		final RecordFragment rec = Robolectric.buildActivity(RecordFragment.class,
				new Intent(app, RecordFragment.class).putExtra("other", false)).setup().get();
		waitFor(() -> rows(rec) == rows);
		return rec;
	}

	@Test
	public void parentPublishesRecordWithCameraAndPickedPhotos() throws Exception {
		final RecordFragment rec = openOwn(2);
		assertNotNull(viewWithText(row(rec, 0), "第一次画画"));
		rec.findViewById(R.id.title_bt_opt).performClick();
		PublicRecordActivity pub = follow(rec, PublicRecordActivity.class);
		// Publishing with no description is refused with a toast, before anything is sent.
		pub.findViewById(R.id.title_bt_opt).performClick();
		assertEquals("请输入档案描述！", toast());

		GridView grid = (GridView) pub.findViewById(R.id.lv_record_pic);
		// Each grid tap opens the photo popup: the first adds a camera shot, the second a picked
		// picture. The grid then counts 3 cells, one more than the 2 photos the server later
		// stores.
		grid.performItemClick(null, 0, 0);
		popup(R.id.bt_photo).performClick();
		takePhoto(pub);
		grid.performItemClick(null, 1, 0);
		popup(R.id.bt_local_photo).performClick();
		pickPictures(pub, picture("a.jpg"));
		assertEquals(3, grid.getAdapter().getCount());
		((EditText) pub.findViewById(R.id.et_record_desc)).setText("学会了骑自行车");
		pub.findViewById(R.id.title_bt_opt).performClick();

		// The new record comes back first in a list of 3 rows.
		waitFor(() -> rows(rec) == 3);
		assertEquals("发布成功", toast());
		assertNotNull(viewWithText(row(rec, 0), "学会了骑自行车"));
		JsonObject stored = server.store.find("childRecords", "description", "学会了骑自行车");
		assertEquals(2, stored.getAsJsonArray("photos").size());
		// The record is filed under child 101 with the signed-in parent's 201 as its editor.
		assertEquals("101", Store.str(stored, "userId"));
		assertEquals("201", Store.str(stored, "editUserId"));
	}

	@Test
	public void listPagesAndCoverIsChangedThroughThePicker() throws Exception {
		// Eleven more records bring the total to 13: the first page shows 10, and one pull-up adds
		// the last 3.
		for (int i = 0; i < 11; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("userId", 101);
			r.addProperty("description", "记录" + i);
			r.addProperty("date", Store.now());
			r.add("photos", new JsonArray());
			server.store.add("childRecords", "recordId", r);
		}
		final RecordFragment rec = openOwn(10);
		pull(ptr(rec), true);
		waitFor(() -> rows(rec) == 13);
		lastPage(ptr(rec));

		((View) rec.findViewById(R.id.record_big_img).getParent()).performClick();
		pickPictures(rec, picture("cover.jpg"));
		waitFor(() -> Store.str(server.store.find("recordCovers", "userId", "101"), "photoUrl").endsWith("cover.jpg"));
	}

	@Test
	public void praiseOnceAndCommentFromTheList() throws Exception {
		RecordFragment rec = openOwn(2);
		View row = row(rec, 0);
		assertEquals(3, ((ListView) row.findViewById(R.id.lv_record)).getChildCount()); // the praise and both comments show
		expectToast(row.findViewById(R.id.bt_zhanmei), "赞美成功");
		// A second praise on the same record is refused by a toast.
		row(rec, 0).findViewById(R.id.bt_zhanmei).performClick();
		assertEquals("您已经赞美过!", toast());

		row(rec, 0).findViewById(R.id.bt_msg_send).performClick();
		// The comment popup refuses to send an empty comment.
		popup(R.id.bt_input_send).performClick();
		assertEquals("请输入评论", toast());
		((EditText) popup(R.id.ed_input)).setText("宝贝真棒");
		expectToast(popup(R.id.bt_input_send), "评论成功");

		JsonObject comment = server.store.find("recordComments", "description", "宝贝真棒");
		// The comment is tied to record 302, the first row, and its id field holds the commenter's
		// 201. Exactly one of 201's rows has sort "1", so neither repeated action added a second
		// one.
		assertEquals("302", Store.str(comment, "recordId"));
		assertEquals("201", Store.str(comment, "id"));
		assertEquals(1, server.store.where("recordComments", "id", "201").stream()
				.filter(c -> "1".equals(Store.str(c, "sort"))).count());
	}

	@Test
	public void detailShowsPhotosAndDeletesCommentAndRecord() throws Exception {
		final RecordFragment rec = openOwn(2);
		// The row's left image opens the detail screen, which shows the delete button for one's
		// own record.
		row(rec, 0).findViewById(R.id.record_left_img).performClick();
		final ViewRecordDetailActivity d = follow(rec, ViewRecordDetailActivity.class);
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_delete_record).getVisibility());
		((GridView) d.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
		Intent photos = shadowOf(d).getNextStartedActivity();
		assertEquals(PhotoBrowserActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(2, photos.getStringArrayExtra("imgUrls").length);
		assertEquals(1, photos.getIntExtra("pos", -1));

		final ListView list = (ListView) d.findViewById(R.id.lv_record);
		assertEquals(3, list.getAdapter().getCount()); // 李老师's praise, two comments
		// a first try fails (the comment is gone on the server meanwhile), the second one deletes it
		JsonObject gone = server.store.find("recordComments", "commentId", "402");
		server.store.table("recordComments").remove(gone);
		// The long press goes straight to the listener at position 1, then context item 1 is
		// chosen and the dialog confirmed. The wait ends when the progress dialog closes.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		d.onContextItemSelected(contextItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.store.table("recordComments").add(gone);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		d.onContextItemSelected(contextItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Success drops the list from 3 entries to 2, and comment 402 is gone from the store.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除评论成功", toast());
		assertNull(server.store.find("recordComments", "commentId", "402"));

		// deleteThis is called directly with a null view. The list behind it drops to 1 row, and
		// the record's comments leave the store along with it.
		d.deleteThis(null);
		waitFor(() -> rows(rec) == 1);
		assertEquals("删除成功", toast());
		assertNull(server.store.find("childRecords", "recordId", "302"));
		assertTrue(server.store.where("recordComments", "recordId", "302").isEmpty());
		// Deleting the same record again fails on the server and shows the failure toast.
		d.deleteThis(null);
		waitFor(() -> "删除失败".equals(toast()));
	}
}
