/*
 * Tests homework publishing and reading, run from the staff message centre against the stub
 * server. tasks builds the centre, opens a tab by its label and returns the task fragment's list,
 * and it stores the centre in a field. open reads that field, so tasks must run first; open then
 * clicks the new-task icon, picks a recipient kind from the dialog, builds whatever screen the
 * started intent names and waits for its class spinner. send types the content, presses the send
 * button and expects a given toast.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mivilia.infant.MessagesBase;
import com.mivilia.infant.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** C7: homework lists, publishing to a class / people / the school, delete, detail and who has read it. */
public class HomeworkTest extends MessagesBase {

	/**
	 * Set by tasks, then read by open and by the bulk-delete steps; it stays null until tasks has
	 * run.
	 */
	private MainMsgActivity centre;

	private ListView tasks(String tab) throws Exception {
		centre = Robolectric.buildActivity(MainMsgActivity.class).setup().get();
		click(centre, tab);
		waitFor(() -> centre.taskFragment.getView() != null);
		return list(centre.taskFragment.getView(), R.id.pull_refresh_list);
	}

	private Activity open(int choice) throws Exception {
		centre.taskFragment.getView().findViewById(R.id.iv_new_task).performClick();
		shadowOf(dialog("选择发送对象")).clickOnItem(choice);
		Intent i = shadowOf(centre).getNextStartedActivity();
		// The class is taken from the intent's component name, so choices 0 and 1 each build their
		// own push screen.
		final Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		final Spinner sp = (Spinner) a.findViewById(R.id.sp_dept);
		waitFor(() -> sp.getCount() == 1 && sp.getSelectedView() != null); // the class chosen
		return a;
	}

	private void send(Activity a, String content, final String toast) throws Exception {
		((EditText) a.findViewById(R.id.txt_task_sms)).setText(content);
		expectToast(shown(a, "发送"), toast);
	}

	@Test
	public void teacherPublishesToClassAndPersonThenDeletes() throws Exception {
		signIn("13900000002", "");
		final ListView list = tasks("作业布置");
		waitFor(() -> rows(list) == 1);
		// Choice 0 publishes to the whole class, and the new task reaches users 101 and 102, the
		// two children of class 11.
		Activity dept = open(0);
		assertEquals(TaskPushDeptActivity.class, dept.getClass());
		send(dept, "", "内容为空");
		send(dept, "认识十种水果", "发布班级作业成功");
		assertEquals(Arrays.asList("101", "102"), recipients("taskRecs", "taskId", newest("tasks"), "0"));
		waitFor(() -> rows(list) == 2);

		// Choice 1 publishes to chosen people, and sending with nobody chosen is refused.
		TaskPushActivity person = (TaskPushActivity) open(1);
		send(person, "背一首古诗", "人员为空");
		System.setProperty("infant.server", "http://127.0.0.1:1"); // the server can't be reached: the screen says so
		person.showdir(null);
		waitFor(() -> "没有合适的数据".equals(toast()));
		System.setProperty("infant.server", server.base());
		// With the server restored, picking item 0 in the contact dialog fills the person field
		// with that child's name followed by a comma.
		person.showdir(null);
		AlertDialog d = dialog("请选择联系人");
		shadowOf(d).clickOnItem(0);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "小明,".equals(((EditText) person.findViewById(R.id.txt_person)).getText().toString()));
		send(person, "背一首古诗", "发布个人作业成功");
		assertEquals(Arrays.asList("101"), recipients("taskRecs", "taskId", newest("tasks"), "0"));
		waitFor(() -> rows(list) == 3);
		assertTrue(row(list, 1).contains("背一首古诗"));

		// A long press followed by two clicks marks rows 1 and 2, the two new tasks, so bulk
		// delete leaves only one row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		centre.taskFragment.getView().findViewById(R.id.btn_bulk_delete).performClick();
		waitFor(() -> rows(list) == 1);
		// After both new tasks are deleted, one recipient record of user 101 remains.
		assertEquals(1, server.store.where("tasks", "userId", "2").size());
		assertTrue(server.store.where("taskRecs", "userId", "101").size() == 1);
	}

	@Test
	public void detailAndReadListsFromTheLegacyList() throws Exception {
		signIn("13900000002", "");
		// Creates a class task straight through the server action, without going through any
		// screen.
		post("ClientPushDeptTask", "orgId", "1", "deptId", "11", "userId", "2", "content", "折一只纸鹤", "recDeptId", "11");
		final TaskActivity legacy = Robolectric.buildActivity(TaskActivity.class).setup().get();
		final ListView list = list(legacy, R.id.pull_refresh_list);
		waitFor(() -> rows(list) == 2);
		list.performItemClick(null, 1, 0);
		TaskDetailActivity d = Robolectric.buildActivity(TaskDetailActivity.class, shadowOf(legacy).getNextStartedActivity()).setup().get();
		assertTrue(web(d, R.id.wv_task_content).contains("折一只纸鹤"));
		// msgType 2 marks homework as read for user 101, where the notice tests use 1, so the read
		// list then names one child and the unread list the other.
		post("ClientPushRead", "userId", "101", "recUserId", "101", "msgType", 2);
		d.readOk(null);
		assertEquals("小明,", web(Robolectric.buildActivity(TaskReadOkActivity.class, shadowOf(d).getNextStartedActivity()).setup().get(), R.id.wv_task_read_ok));
		d.readNo(null);
		assertEquals("小红,", web(Robolectric.buildActivity(TaskReadNoActivity.class, shadowOf(d).getNextStartedActivity()).setup().get(), R.id.wv_task_read_no));
	}

	@Test
	public void principalSeesAllHomeworkAndPublishesToTheSchool() throws Exception {
		signIn("13900000001", "");
		// The task by teacher 3 in class 12 shows in the principal's record tab, together with
		// that teacher's name.
		post("ClientPushDeptTask", "orgId", "1", "deptId", "12", "userId", "3", "content", "中一班作业", "recDeptId", "12");
		final ListView list = tasks("作业记录");
		waitFor(() -> rows(list) == 2);
		assertTrue(row(list, 1).contains("中一班作业") && row(list, 1).contains("张老师"));
		// The principal has no new-task icon, and instead publishes to the whole school from a
		// screen of its own.
		assertEquals(View.INVISIBLE, centre.taskFragment.getView().findViewById(R.id.iv_new_task).getVisibility());
		TaskPushOrgActivity org = Robolectric.buildActivity(TaskPushOrgActivity.class).setup().get();
		send(org, "全园大扫除", "发布全园作业成功");
		// A school task reaches all four children.
		assertEquals(Arrays.asList("101", "102", "103", "104"), recipients("taskRecs", "taskId", newest("tasks"), "0"));
	}
}
