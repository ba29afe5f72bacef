/*
 * Tests the three notice publishing screens (whole school, one class, chosen people), checking the
 * refusal toasts for bad input and the recipient records stored for each notice. centre builds the
 * message centre first and returns its sent list, which the publish screens refresh, so the tests
 * wait on its row count after sending. pick opens the people screen's contact dialog, and send
 * types into the notice field, presses the send button and expects a toast.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mivilia.infant.MessagesBase;
import com.mivilia.infant.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** C5: publishing a notice to the whole school, a class or chosen people, and the refused input. */
public class NoticePublishTest extends MessagesBase {

	/** The notice centre, as the publish screens refresh it, and its sent list. */
	private ListView centre() throws Exception {
		final MainMsgActivity m = Robolectric.buildActivity(MainMsgActivity.class).setup().get();
		// For user type "4" the sent fragment is waited for with no tab click; every other type
		// must open the tab first.
		if (!"4".equals(com.mivilia.infant.util.FunUtil.getUserType(app))) {
			click(m, "班务通知");
		}
		waitFor(() -> m.noticeFragment.getView() != null);
		return list(m.noticeFragment.getView(), R.id.pull_refresh_list);
	}

	/** Opens the people picker ("选择人员") and waits for it. */
	private AlertDialog pick(NoticePushActivity a) throws Exception {
		// showdir is called directly as the click handler of the people field.
		a.showdir(null);
		return dialog("请选择联系人");
	}

	private void send(android.app.Activity a, String content, String toast) throws Exception {
		((EditText) a.findViewById(R.id.txt_notice_sms)).setText(content);
		expectToast(shown(a, "发送"), toast);
	}

	@Test
	public void principalPublishesToTheWholeSchool() throws Exception {
		signIn("13900000001", "");
		final ListView sent = centre();
		waitFor(() -> rows(sent) == 1);
		NoticePushOrgActivity a = Robolectric.buildActivity(NoticePushOrgActivity.class).setup().get();
		send(a, "", "内容为空");
		((CheckBox) a.findViewById(R.id.cb_child)).setChecked(false);
		((CheckBox) a.findViewById(R.id.cb_teacher)).setChecked(false);
		// With both target boxes cleared, the screen asks for a target instead of sending.
		send(a, "国庆放假七天", "请勾选发送对象");
		((CheckBox) a.findViewById(R.id.cb_child)).setChecked(true);
		send(a, "国庆放假七天", "发布全园通知成功");
		// Children only: all four children get a recipient record.
		assertEquals(Arrays.asList("101", "102", "103", "104"), recipients("noticeRecs", "noticeId", newest("notices"), "0"));
		waitFor(() -> rows(sent) == 2);
		assertTrue(row(sent, 1).contains("国庆放假七天"));
		NoticePushOrgActivity b = Robolectric.buildActivity(NoticePushOrgActivity.class).setup().get();
		((CheckBox) b.findViewById(R.id.cb_child)).setChecked(false);
		// A new screen with only the teacher box left ticked reaches the five staff ids 2, 3, 4, 5
		// and 7.
		send(b, "教师例会", "发布全园通知成功");
		assertEquals(Arrays.asList("2", "3", "4", "5", "7"), recipients("noticeRecs", "noticeId", newest("notices"), "0"));
	}

	@Test
	public void teacherPublishesToTheChosenClass() throws Exception {
		signIn("13900000002", "");
		final ListView sent = centre();
		final NoticePushDeptActivity a = Robolectric.buildActivity(NoticePushDeptActivity.class).setup().get();
		final Spinner sp = (Spinner) a.findViewById(R.id.sp_dept);
		waitFor(() -> sp.getCount() == 1 && sp.getSelectedView() != null); // the first class chosen
		send(a, "", "内容为空");
		send(a, "带水杯", "发布班级通知成功");
		assertEquals(Arrays.asList("101", "102"), recipients("noticeRecs", "noticeId", newest("notices"), "0"));
		waitFor(() -> rows(sent) == 1);
		// a teacher without a class gets no class to choose
		server.store.remove("teacherDepts", "userId", "2");
		final NoticePushDeptActivity none = Robolectric.buildActivity(NoticePushDeptActivity.class).setup().get();
		// The loading dialog closes with no class loaded, so the send that follows asks for a
		// class.
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		send(none, "带水杯", "请选择班级");
	}

	@Test
	public void principalPublishesToChosenPeople() throws Exception {
		signIn("13900000001", "");
		final ListView sent = centre();
		final NoticePushActivity a = Robolectric.buildActivity(NoticePushActivity.class).setup().get();
		final Spinner sp = (Spinner) a.findViewById(R.id.sp_dept);
		// The principal's spinner has 4 entries, and entry 3 is the staff group.
		waitFor(() -> sp.getCount() == 4 && sp.getSelectedView() != null); // the first class chosen
		send(a, "请到办公室", "人员为空");
		// the staff: two teachers
		sp.setSelection(3);
		waitFor(() -> viewWithText(sp.getSelectedView(), "教职工") != null);
		AlertDialog d = pick(a);
		// The staff dialog lists 5 people; ticking the first two gives ids 2 and 3, and the field
		// shows their names joined by commas.
		assertEquals(5, d.getListView().getCount());
		shadowOf(d).clickOnItem(0);
		shadowOf(d).clickOnItem(1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "李老师,张老师,".equals(((EditText) a.findViewById(R.id.txt_person)).getText().toString()));
		send(a, "请到办公室", "发布个人通知成功");
		assertEquals(Arrays.asList("2", "3"), recipients("noticeRecs", "noticeId", newest("notices"), "0"));
		waitFor(() -> rows(sent) == 2);
	}

	@Test
	public void classMembersToChooseFrom() throws Exception {
		signIn("13900000002", "");
		centre();
		final NoticePushActivity a = Robolectric.buildActivity(NoticePushActivity.class).setup().get();
		final Spinner sp = (Spinner) a.findViewById(R.id.sp_dept);
		waitFor(() -> sp.getCount() == 1 && sp.getSelectedView() != null); // the first class chosen
		System.setProperty("infant.server", "http://127.0.0.1:1"); // the server can't be reached: the screen says so
		a.showdir(null);
		waitFor(() -> "没有合适的数据".equals(toast()));
		System.setProperty("infant.server", server.base());
		AlertDialog d = pick(a);
		// Item 1 is the second child, user 102, who alone receives the notice.
		shadowOf(d).clickOnItem(1);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "小红,".equals(((EditText) a.findViewById(R.id.txt_person)).getText().toString()));
		send(a, "", "内容为空");
		send(a, "小红的衣服忘带了", "发布个人通知成功");
		assertEquals(Arrays.asList("102"), recipients("noticeRecs", "noticeId", newest("notices"), "0"));
	}
}
