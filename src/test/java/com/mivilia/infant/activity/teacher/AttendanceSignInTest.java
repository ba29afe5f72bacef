/*
 * Exercises attendance for staff accounts: the school's totals and class list, a class's or the
 * teachers' sign-in grid, and signing a person in. The helpers open a class screen, wait until its
 * grid holds the expected number of cells, and sign a cell in through the confirm dialog. Results
 * are checked in the stub server's store: sign-ins, and the attendance message sent for a child.
 * Resuming the school screen re-reads the totals.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Attendance: the school's totals and classes, a class's or the teachers' sign-in grid, signing one in. */
public class AttendanceSignInTest extends AppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row view from the adapter instead of reading a laid-out child, so the tap works
	 * before the list has drawn. The id passed is the position.
	 */
	private static void tap(AdapterView<?> list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/**
	 * Waits until the grid holds the expected number of cells, one for each person of the class.
	 */
	private AttenanceClassActivity openClass(Intent in, final int cells) throws Exception {
		final AttenanceClassActivity c = Robolectric.buildActivity(AttenanceClassActivity.class, in).setup().get();
		waitFor(() -> ((AdapterView<?>) c.findViewById(R.id.gv_1)).getCount() == cells);
		return c;
	}

	/**
	 * Taps a cell, confirms the question, then waits until a freshly built view of that cell shows
	 * it as signed in, so the reloaded data is what gets checked.
	 */
	private void signInCell(final AttenanceClassActivity c, final int pos) throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) c.findViewById(R.id.gv_1);
		tap(grid, pos);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否签到？", shadowOf(question).getMessage().toString());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "已签到".equals(((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.item_tv_sign_state)).getText()));
	}

	@Test
	public void principalSignsChildInAndParentIsTold() throws Exception {
		signIn("13900000001", "");
		Intent start = new Intent(app, AttenanceActivity.class).putExtra("orgId", "1");
		ActivityController<AttenanceActivity> ctl = Robolectric.buildActivity(AttenanceActivity.class, start).setup();
		final AttenanceActivity a = ctl.get();
		waitFor(() -> text(a, R.id.tv_0).length() > 0);
		// 5 teachers and 4 children; 李老师 and 小红 signed in today (seed)
		assertEquals("全园人数：9", text(a, R.id.tv_0));
		assertEquals("已签到：2", text(a, R.id.tv_1));
		assertEquals("未签到：7", text(a, R.id.tv_2));
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.listview);
		assertEquals(4, list.getCount());
		// Row 1 is class 11. The class screen it opens has two children.
		tap(list, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("11", next.getStringExtra("deptId"));
		AttenanceClassActivity c = openClass(next, 2);
		assertEquals("大一班", text(c, R.id.tv_class_name));
		// The message count is taken first, so the new message is the one at index msgs.
		int msgs = server.store.table("attendanceMsgs").size();
		signInCell(c, 0);
		assertEquals(msgs + 1, server.store.table("attendanceMsgs").size());
		JsonObject msg = server.store.table("attendanceMsgs").get(msgs).getAsJsonObject();
		assertEquals("101", Store.str(msg, "recUserId"));
		assertTrue(Store.str(msg, "content").contains("小明"));
		assertEquals("3", Store.str(msg, "msgType"));
		assertEquals("李老师", Store.str(msg, "userName"));
		assertEquals("0", Store.str(msg, "readFlag"));

		// Pausing and resuming re-reads the totals: one more signed in (3) and one fewer not
		// signed (6).
		ctl.pause().resume();
		waitFor(() -> text(a, R.id.tv_1).equals("已签到：3"));
		assertEquals("未签到：6", text(a, R.id.tv_2));
	}

	@Test
	public void teachersListAndTeacherSeesOwnClasses() throws Exception {
		signIn("13900000001", "");
		// deptId "0" opens the grid of the 5 teachers.
		AttenanceClassActivity c = openClass(new Intent().putExtra("deptId", "0").putExtra("deptName", "教职工"), 5);
		AdapterView<?> grid = (AdapterView<?>) c.findViewById(R.id.gv_1);
		// 李老师 is signed in already: a tap asks nothing
		tap(grid, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		int msgs = server.store.table("attendanceMsgs").size();
		JsonObject zhang = server.store.find("users", "userId", "3");
		JsonElement id = zhang.get("userId");
		zhang.addProperty("userId", "gone"); // the server refuses a sign-in it can't place: the dialog closes
		tap(grid, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The real userId is put back, so the next sign-in of the same cell succeeds.
		zhang.add("userId", id);
		signInCell(c, 1);
		// Only one sign-in is stored for user 3, so the refused attempt left nothing. A teacher's
		// sign-in sends no attendance message.
		assertEquals(1, server.store.where("signIns", "userId", "3").size());
		assertEquals(msgs, server.store.table("attendanceMsgs").size());

		// The device's phone id is changed before the second staff account signs in. That
		// account's attendance screen lists a single class.
		setPhone("PHONE-OF-LI");
		signIn("13900000002", "");
		final AttenanceActivity a = Robolectric.buildActivity(AttenanceActivity.class).setup().get();
		final AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		assertEquals("大一班", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_text_dept_name)).getText().toString());
	}
}
