/*
 * Exercises the parent's message screens against the stub server: the main screen's message tab,
 * the notice, homework and attendance lists, and the screens they open. Each test signs a parent
 * in, seeds data with post or chat, then builds the screen with Robolectric. Fetches answer
 * asynchronously, so each test waits on the list rows before asserting. Read state is then checked
 * in the server's store: opening a list sets the child's recipient records to read and leaves
 * other children's records as they were.
 */
package com.mivilia.infant.activity.patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.MessagesBase;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.ChatActivity;
import com.mivilia.infant.activity.PersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** B3-B6: the parent's message centre, notices, homework and attendance messages. */
public class ParentMessagesTest extends MessagesBase {

	/** The message tab's badge (row badges share its id). */
	private static String badge(MainActivity main) {
		// Two parent hops up from the main tab button keep the search inside the tab bar, so the
		// first view found with this id is the tab's badge and not a message row's.
		View tabs = (View) main.findViewById(R.id.btn_main).getParent().getParent();
		return ((TextView) tabs.findViewById(R.id.unread_msg_number)).getText().toString();
	}

	/**
	 * Only messages addressed to the child's class or the child are counted, and each row opens
	 * its own screen with the right extras.
	 */
	@Test
	public void messageCentreCountsWhatReachedTheChildAndOpensEachRow() throws Exception {
		signInMother();
		// teacher 2 to class 11 (reaches 小明), teacher 3 to class 12 (does not), a chat from teacher 2 to the mother
		post("ClientPushDeptNotice", "orgId", "1", "deptId", "11", "userId", "2", "content", "明天穿运动鞋", "recDeptId", "11");
		// This notice goes to another class, so it must not show up in the notice row's count of
		// 2.
		post("ClientPushDeptNotice", "orgId", "1", "deptId", "12", "userId", "3", "content", "中一班通知", "recDeptId", "12");
		post("ClientPushTask", "orgId", "1", "deptId", "11", "userId", "2", "content", "画一幅画",
				"recUserId", Arrays.asList("101"), "recTeacherId", Arrays.asList());
		chat("2", "6", "201", "3", "小明今天很棒");
		chat("201", "3", "3", "6", "张老师好");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_message_list));
		final View root = main.messageFragment.getView();
		final ListView list = list(root, R.id.pull_refresh_list);
		// Waits for all five rows (notices, homework, attendance and two chats) because the list
		// fills after the fetch returns. The regex in the assertion strips the date-time cells so
		// the check does not depend on the clock.
		waitFor(() -> rows(list) == 5);
		// unread count | title | content (dates left out)
		assertEquals("2|园务通知|明天穿运动鞋|\n2|家庭作业|画一幅画|\n1|考勤消息|小明 08:05 已入园|\n张老师|张老师好|\n1|李老师|小明今天很棒|\n",
				rowsText(list).replaceAll("\\d{4}-[\\d: -]+\\|", ""));
		// notices 2 (school + class), homework 2, attendance 1, chat 1
		assertEquals("6", badge(main));

		// Item positions here follow the row order of the expected text, starting at 1. Opening
		// the notices clears their 2 unread, so the badge drops from 6 to 4.
		list.performItemClick(null, 1, 0);
		assertEquals(NoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4", badge(main));
		list.performItemClick(null, 2, 0);
		assertEquals(TaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 3, 0);
		assertEquals(AttendanceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Position 5 is the last row, the chat that has one unread message. Its intent carries the
		// parent's id as sender and the teacher's id as receiver.
		list.performItemClick(null, 5, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("201", chat.getStringExtra("fromUserId"));
		assertEquals("2", chat.getStringExtra("toUserId"));
		assertEquals("6", chat.getStringExtra("userType"));
		// The contact icon opens the person list with deptType "1".
		root.findViewById(R.id.iv_contact).performClick();
		Intent contact = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("1", contact.getStringExtra("deptType"));
	}

	/**
	 * A tap made before any reply has arrived still opens the notices screen. The main screen can
	 * then be destroyed while its fetch is pending, and the late reply must not break anything.
	 */
	@Test
	public void rowTappedBeforeTheMessagesCameAndScreenClosedWhileFetching() throws Exception {
		signInMother();
		// The controller is kept so the activity can be paused, stopped and destroyed inside the
		// locked block, before the server answers.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		synchronized (server.store) { // the server answers nothing meanwhile
			MainActivity main = c.setup().get();
			list(main.messageFragment.getView(), R.id.pull_refresh_list).performItemClick(null, 1, 0);
			assertEquals(NoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			c.pause().stop().destroy();
		}
		final CountDownLatch fetched = new CountDownLatch(1);
		// The serial executor runs its tasks one at a time in order, so this countdown can only
		// run after the fetch task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown); // runs once the fetch is done
		waitFor(() -> fetched.getCount() == 0);
		// Runs the main-thread callbacks the late fetch posted, now against the destroyed screen;
		// the test passes if none of them throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Eleven more notices make twelve for the child: a first page of ten with the newest on top,
	 * then two more on the next page.
	 */
	@Test
	public void noticesPageMarkReadAndOpen() throws Exception {
		signInMother();
		for (int i = 1; i <= 11; i++) {
			post("ClientPushDeptNotice", "orgId", "1", "deptId", "11", "userId", "2", "content", "通知" + i, "recDeptId", "11");
		}
		final NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		final ListView list = list(a, R.id.pull_refresh_list);
		waitFor(() -> rows(list) == 10);
		assertTrue(row(list, 1).contains("通知11"));
		// Fetching marks every notice record of child 101 read. The 12 records of user 102 stay
		// unread.
		waitFor(() -> recipients("noticeRecs", "userId", "101", "0").isEmpty());
		assertTrue(recipients("noticeRecs", "userId", "102", "0").size() == 12);
		// A pull with true loads the next page, taking the rows from 10 to 12. lastPage then
		// checks that nothing more arrives.
		pull(a.findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> rows(list) == 12);
		lastPage(a.findViewById(R.id.pull_refresh_list));
		assertEquals(12, rows(list));

		// Position 12 is the oldest notice. Its author and its meeting content come from the seed,
		// not from the loop.
		list.performItemClick(null, 12, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("王园长", detail.getStringExtra("userName"));
		final NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
		assertTrue(web(d, R.id.wv_notice_content).contains("家长会"));
		assertEquals("王园长", ((TextView) d.findViewById(R.id.tv_notice_by)).getText().toString());
		// toChat opens a chat with the notice's author, whose id is "1".
		d.toChat(null);
		assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("toUserId"));
	}

	@Test
	public void homeworkMarksTheChildsOwnHomeworkReadAndOpens() throws Exception {
		signInMother();
		post("ClientPushTask", "orgId", "1", "deptId", "11", "userId", "2", "content", "数一数家里的椅子",
				"recUserId", Arrays.asList("101"), "recTeacherId", Arrays.asList());
		// Two rows: the homework just posted plus one already in the store. Only the child's own
		// homework records are marked read.
		final TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().get();
		final ListView list = list(a, R.id.pull_refresh_list);
		waitFor(() -> rows(list) == 2);
		waitFor(() -> recipients("taskRecs", "userId", "101", "0").isEmpty());
		assertEquals(1, recipients("taskRecs", "userId", "102", "0").size());
		list.performItemClick(null, 1, 0);
		final TaskDetailActivity d = Robolectric.buildActivity(TaskDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(web(d, R.id.wv_task_content).contains("数一数家里的椅子"));
		// The chat goes to the teacher who posted the homework, user "2".
		d.toChat(null);
		assertEquals("2", shadowOf(d).getNextStartedActivity().getStringExtra("toUserId"));
	}

	@Test
	public void attendanceMessagesListReadAndEndOfList() throws Exception {
		signInMother();
		final AttendanceActivity a = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		final ListView list = list(a, R.id.pull_refresh_list);
		waitFor(() -> viewWithText(list, "小明 08:05 已入园") != null);
		// Showing the attendance list sets the seeded message's readFlag to "1" on the server.
		waitFor(() -> "1".equals(stubserver.Store.str(server.store.find("attendanceMsgs", "recUserId", "101"), "readFlag")));
		// The toast record is cleared first, so the end-of-list toast can only come from this
		// pull.
		ShadowToast.reset();
		pull(a.findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> "没有更多消息了".equals(toast()));
		assertEquals(1, rows(list));
	}

	@Test
	public void emptyListsForAChildWithNothing() throws Exception {
		// This account's child has no homework. The test waits for the loading dialog to close,
		// then checks that the list stays empty even after the last-page gesture.
		signIn("13800000003", "妈妈");
		final TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().get();
		final ListView list = list(a, R.id.pull_refresh_list);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		lastPage(a.findViewById(R.id.pull_refresh_list));
		assertEquals(0, rows(list));
	}
}
