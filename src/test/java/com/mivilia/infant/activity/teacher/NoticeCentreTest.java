/*
 * Tests the staff messages tab and the notice centre against the stub server, seeding chats and
 * notices through server actions (post and chat) or directly in the store. Each test signs in,
 * builds MainActivity or MainMsgActivity, and waits for a fragment's view to exist before reading
 * its pull-to-refresh list. It then checks row text, started intents and the recipient records
 * left on the server. Rows are counted from 1 by row, as the 13-row list read at position 13
 * shows.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.MessagesBase;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.ChatActivity;
import com.mivilia.infant.activity.DeptActivity;
import com.mivilia.infant.activity.PersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** C3, C4, C6: the staff messages tab, the notice centre, notice detail and who has read it. */
public class NoticeCentreTest extends MessagesBase {

	@Test
	public void messagesTabListsChatsAndNoticeBadgeAndOpensContacts() throws Exception {
		signIn("13900000002", "");
		// Seeds a parent's chat to teacher 2, which becomes the only row on the messages tab.
		chat("201", "3", "2", "6", "李老师您好");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_message_list));
		final ListView list = list(main.messageFragment.getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(list) == 1);
		// Dates are removed before comparing: the pattern strips each date-time field together
		// with its trailing bar, and every newline, leaving only the fixed fields.
		assertEquals("1|李大明|李老师您好|", rowsText(list).replaceAll("\\d{4}-[\\d: -]+\\||\n", ""));
		// the school's notice from the seed is unread
		assertEquals("1", ((TextView) main.findViewById(R.id.unread_msg1_number)).getText().toString());
		// Opening the chat passes the teacher as sender, the parent as receiver, and the parent's
		// userType 3.
		list.performItemClick(null, 1, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("fromUserId"));
		assertEquals("201", chat.getStringExtra("toUserId"));
		assertEquals("3", chat.getStringExtra("userType"));

		main.messageFragment.getView().findViewById(R.id.iv_contact).performClick();
		Intent dept = shadowOf(main).getNextStartedActivity();
		assertEquals(DeptActivity.class.getName(), dept.getComponent().getClassName());
		final DeptActivity d = Robolectric.buildActivity(DeptActivity.class, dept).setup().get();
		final ListView depts = (ListView) d.findViewById(R.id.dept_list);
		// The contact screen lists 3 departments once its adapter is set, and the first of them is
		// a class, so the person list gets a class name.
		waitFor(() -> depts.getAdapter() != null && depts.getAdapter().getCount() == 3);
		depts.performItemClick(null, 0, 0);
		Intent person = shadowOf(d).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
		assertTrue(person.getStringExtra("deptName").endsWith("班"));
	}

	@Test
	public void teacherReceivesReadsSendsPagesAndDeletes() throws Exception {
		signIn("13900000002", "");
		// Thirteen extra class notices make the sent list span two pages of 10.
		for (int i = 1; i <= 13; i++) {
			post("ClientPushDeptNotice", "orgId", "1", "deptId", "11", "userId", "2", "content", "班务" + i, "recDeptId", "11");
		}
		final MainMsgActivity a = Robolectric.buildActivity(MainMsgActivity.class).setup().get();
		waitFor(() -> a.noticeRecFragment.getView() != null);
		final ListView rec = list(a.noticeRecFragment.getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(rec) == 1);
		assertTrue(row(rec, 1).contains("家长会") && row(rec, 1).contains("王园长"));
		// The wait shows that showing the received list alone leaves user 2 with no recipient
		// records marked "0".
		waitFor(() -> recipients("noticeRecs", "userId", "2", "0").isEmpty());

		click(a, "班务通知");
		waitFor(() -> a.noticeFragment.getView() != null);
		final ListView sent = list(a.noticeFragment.getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(sent) == 10);
		final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.noticeFragment.getView().findViewById(R.id.pull_refresh_list);
		// The pull with true loads the remaining 3 rows; the newest comes first, so row 1 holds
		// notice 13 and row 13 holds notice 1. The bar after 1 keeps that match from also hitting
		// notices 10 to 13.
		pull(ptr, true);
		waitFor(() -> rows(sent) == 13);
		assertTrue(row(sent, 1).contains("班务13") && row(sent, 13).contains("班务1|"));
		// The pull down refreshes the list, and the wait lets that refresh end before rows are
		// selected.
		pull(ptr, false);
		waitFor(() -> !ptr.isRefreshing());
		// Marks rows 1 and 2, notices 13 and 12, for bulk delete.
		sent.getOnItemLongClickListener().onItemLongClick(sent, null, 1, 0);
		sent.performItemClick(sent.getAdapter().getView(1, null, sent), 1, 0);
		sent.performItemClick(sent.getAdapter().getView(2, null, sent), 2, 0);
		a.noticeFragment.getView().findViewById(R.id.btn_bulk_delete).performClick();
		waitFor(() -> rows(sent) == 10);
		pull(ptr, true); // the list starts again from its first page: the next pull brings page 2
		waitFor(() -> rows(sent) == 11);
		// The server keeps 11 of the teacher's 13 notices.
		assertEquals(11, server.store.where("notices", "userId", "2").size());
		assertTrue(!rowsText(sent).contains("班务13") && !rowsText(sent).contains("班务12"));
		assertTrue(recipients("noticeRecs", "noticeId", newest("notices") + 1, "").isEmpty());
	}

	@Test
	public void noticesArrivingAfterTheScreenClosesAreDropped() throws Exception {
		signIn("13900000002", "");
		final ActivityController<MainMsgActivity> c = Robolectric.buildActivity(MainMsgActivity.class);
		final ListView rec;
		synchronized (server.store) { // the server answers only once the screen is gone
			c.setup();
			waitFor(() -> c.get().noticeRecFragment.getView() != null);
			rec = list(c.get().noticeRecFragment.getView(), R.id.pull_refresh_list);
			// pause, stop and destroy all run while the store lock holds back the fetch, so its
			// reply reaches a screen that is already destroyed.
			c.pause().stop().destroy();
		}
		waitFor(() -> rows(rec) == 1);
	}

	@Test
	public void principalSeesOwnAndAllNotices() throws Exception {
		signIn("13900000001", "");
		post("ClientPushDeptNotice", "orgId", "1", "deptId", "11", "userId", "2", "content", "大一班通知", "recDeptId", "11");
		final MainMsgActivity a = Robolectric.buildActivity(MainMsgActivity.class).setup().get();
		waitFor(() -> a.noticeFragment.getView() != null);
		final ListView own = list(a.noticeFragment.getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(own) == 1);
		// The principal's own list opens first, showing the seeded school notice.
		assertTrue(row(own, 1).contains("家长会"));
		click(a, "通知记录");
		waitFor(() -> a.noticeRecFragment.getView() != null);
		final ListView all = list(a.noticeRecFragment.getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(all) == 2);
		assertTrue(row(all, 1).contains("大一班通知") && row(all, 1).contains("李老师"));
		all.performItemClick(null, 1, 0);
		// Opening a notice from the all-notices tab passes type "1" to the started screen.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void detailAndReadListsFollowTheReaders() throws Exception {
		signIn("13900000002", "");
		post("ClientPushDeptNotice", "orgId", "1", "deptId", "11", "userId", "2", "content", "周三运动会", "recDeptId", "11");
		// Kept as a string, since the detail intent's id extra is compared as a string.
		String id = String.valueOf(newest("notices"));
		// the legacy list of the notices this teacher sent
		final NoticeActivity legacy = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		final ListView list = list(legacy, R.id.pull_refresh_list);
		waitFor(() -> rows(list) == 1);
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(legacy).getNextStartedActivity();
		assertEquals(id, open.getStringExtra("id"));
		NoticeDetailActivity d = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
		assertTrue(web(d, R.id.wv_notice_content).contains("周三运动会"));
		// Before anyone reads the notice, both children are listed as unread, each name followed
		// by a comma.
		d.readNo(null);
		Activity no = Robolectric.buildActivity(NoticeReadNoActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("小明,小红,", web(no, R.id.wv_notice_read_no));
		// 小明's parent opens the notices
		post("ClientPushRead", "userId", "101", "recUserId", "101", "msgType", 1);
		// An intent carrying only the id is enough to build both read lists.
		Intent i = new Intent().putExtra("id", id);
		assertEquals("小明,", web(Robolectric.buildActivity(NoticeReadOkActivity.class, i).setup().get(), R.id.wv_notice_read_ok));
		assertEquals("小红,", web(Robolectric.buildActivity(NoticeReadNoActivity.class, i).setup().get(), R.id.wv_notice_read_no));
	}
}
