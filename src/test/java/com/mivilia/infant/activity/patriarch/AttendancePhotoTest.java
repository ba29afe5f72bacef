/*
 * Opens the check-in photo screen for child 101 as the signed-in parent. It moves the shown day
 * from today to 2024-03-01 with the date picker, then forward and back with the next and previous
 * buttons, checking which entries each day lists. It then points the app at an unreachable address
 * to see the list cleared with a failure toast, restores the stub, opens one photo in the browser
 * screen and saves it to the public DCIM folder.
 */
package com.mivilia.infant.activity.patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.AttendancePhotoBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** B7: a child's check-in photos by day, another day by picker or by previous / next, the photo saved. */
public class AttendancePhotoTest extends AppTest {

	@Test
	public void checkInPhotosByDay() throws Exception {
		signInMother();
		final AttendancePhotoActivity a = Robolectric.buildActivity(AttendancePhotoActivity.class,
				new Intent().putExtra("userId", "101")).setup().get();
		final TextView day = (TextView) a.findViewById(R.id.tv_attendance_date);
		// The screen starts on today's date in yyyy-MM-dd, the same format the later date
		// assertions use.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), day.getText().toString());
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();

		day.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from zero, so month 2 is March and the label becomes 2024-03-01.
		picker.updateDate(2024, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> viewWithText(list, "08:01 入园") != null && viewWithText(list, "17:02 离园") != null);
		assertEquals("2024-03-01", day.getText().toString());
		assertNull(viewWithText(list, "08:10 入园"));

		click(a, "后一天");
		// The 08:01 entry disappearing is how the test knows that loading the next day has
		// finished.
		waitFor(() -> viewWithText(list, "08:01 入园") == null);
		assertEquals("2024-03-02", day.getText().toString());
		// Two more steps reach 2024-03-04, whose 08:05 entry appears; three steps back return to 1
		// March.
		click(a, "后一天");
		click(a, "后一天");
		waitFor(() -> viewWithText(list, "08:05 入园") != null);
		click(a, "前一天");
		click(a, "前一天");
		click(a, "前一天");
		waitFor(() -> viewWithText(list, "08:01 入园") != null);
		assertEquals("2024-03-01", day.getText().toString());
		// the server out of reach: the other day's photos go and the failure is told
		System.setProperty("infant.server", "http://127.0.0.1:1");
		expectToast(shown(a, "前一天"), "获取数据失败");
		assertNull(viewWithText(list, "08:01 入园"));
		// The failed step still moved the date to 29 February. Once the stub address is restored,
		// one step forward lands on 1 March again and its entries reload.
		System.setProperty("infant.server", server.base());
		click(a, "后一天");
		waitFor(() -> viewWithText(list, "08:01 入园") != null);

		// Position 1 is the first photo row, after the header; its intent carries the photo's full
		// URL on the stub.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(server.base() + "/files/att-101-1.png", open.getStringExtra("photoPath"));
		AttendancePhotoBrowserActivity b = Robolectric.buildActivity(AttendancePhotoBrowserActivity.class, open).setup().get();
		assertFalse(b.findViewById(R.id.iv_fengmian).isShown());
		click(b, "下载");
		// Confirming the download dialog writes the picture; exactly one file in DCIM shows that
		// it was saved once.
		expectToast(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), "图片下载成功！");
		assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list().length);
	}
}
