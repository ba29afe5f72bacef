/*
 * Runs the chat screens end to end against the stub server. In the first test a teacher sends text
 * and a picture that a parent then sees. In the second, the message tab's unread badge adds up
 * unread chats across pages. In the third, a principal browses one teacher's conversations. The
 * tests sign users in, build each screen with the Intent the app would send, and poll with waitFor
 * until background results reach the views or the server's store.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivilia.infant.R;
import com.mivilia.infant.RecordsBase;
import com.mivilia.infant.activity.teacher.ChatHistoryActivity;
import com.mivilia.infant.activity.teacher.MainActivity;
import com.mivilia.infant.activity.teacher.TeacherChatHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.Store;

/** C8: one-to-one chat (text, picture, pushed messages) and the principal's view of a teacher's chats. */
public class ChatTest extends RecordsBase {

	/**
	 * Builds a ChatActivity with four extras: the sender and receiver ids, the receiver's display
	 * name and the receiver's user type.
	 */
	private ChatActivity open(String from, String to, String name, String type) {
		return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("fromUserId", from)
				.putExtra("toUserId", to).putExtra("userName", name).putExtra("userType", type)).setup().get();
	}

	private static int rows(ChatActivity a) {
		return rows((ListView) a.findViewById(R.id.chat_list));
	}

	@Test
	public void textAndPictureReachTheParentsMessagesAndChat() throws Exception {
		signIn("13900000002", "");
		final ChatActivity chat = open("2", "201", "李大明妈妈", "3");
		click(chat, "发送");
		// Sending with an empty box only shows a toast. The toast can be checked right after the
		// click because this path waits on nothing.
		assertEquals("请输入聊天内容", toast());
		((EditText) chat.findViewById(R.id.chat_et_content)).setText("明天见");
		click(chat, "发送");
		waitFor(() -> rows(chat) == 1 && shown(chat, "明天见") != null);
		chat.findViewById(R.id.chat_bt_pic).performClick();
		// Opening the picture picker sets the application's type to 4 before the picker screen
		// starts.
		assertEquals(4, ((InfantApplication) app).getType());
		pickPictures(chat, picture("a.png"));
		waitFor(() -> rows(chat) == 2);
		// Both messages are stored for receiver 201 in the order sent. The text comes first, then
		// the picture with sort 2 and content holding a /files/ path.
		List<JsonObject> chats = server.store.where("chats", "recUserId", "201");
		assertEquals(2, chats.size());
		assertEquals("6", Store.str(chats.get(0), "userType"));
		assertEquals("2", Store.str(chats.get(1), "sort"));
		assertTrue(Store.str(chats.get(1), "content").contains("/files/"));

		// On the parent's side, opening the teacher's entry in the message tab must show both
		// messages. It must also set the stored picture message's readFlag to 1.
		signInMother();
		com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric.buildActivity(
				com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		main.onTabClicked(main.findViewById(R.id.btn_message_list));
		final View root = main.messageFragment.getView();
		waitFor(() -> viewWithText(root, "李老师") != null);
		tap(list(root, R.id.pull_refresh_list), "李老师");
		final ChatActivity other = follow(main, ChatActivity.class);
		waitFor(() -> rows(other) == 2 && shown(other, "明天见") != null);
		assertEquals("1", Store.str(chats.get(1), "readFlag"));
	}

	@Test
	public void unreadBadgeCountsEveryPageOfChats() throws Exception {
		// Eleven unread chats to user 2 from distinct senders. The badge values 10 and then 11
		// show that the first page holds one fewer than the total.
		for (int i = 0; i < 11; i++) {
			chat(String.valueOf(300 + i), "6", "2", "6", "第" + i + "条");
		}
		signIn("13900000002", "");
		final ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class);
		// While this lock is held, server work that synchronizes on the store waits. This lets the
		// first screen be torn down before its requests complete.
		synchronized (server.store) { // a screen closed before its chats arrive drops them
			gone.setup();
			waitFor(() -> gone.get().messageFragment.getView() != null);
			gone.pause().stop().destroy();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the message tab's badge (the chat rows have one of the same id)
		final TextView badge = (TextView) ((View) main.findViewById(R.id.btn_message_list).getParent()).findViewById(R.id.unread_msg_number);
		waitFor(() -> "10".equals(badge.getText().toString()));
		// false selects the pull-down listener of the pull-to-refresh view.
		pull(main.messageFragment.getView().findViewById(R.id.pull_refresh_list), false); // the next page
		waitFor(() -> "11".equals(badge.getText().toString()));
	}

	@Test
	public void principalReadsATeachersConversations() throws Exception {
		// Two chats between users 2 and 201, plus one between another teacher and another parent,
		// which must not show in this history.
		chat("201", "3", "2", "6", "李老师好");
		chat("2", "6", "201", "3", "小明很乖");
		chat("3", "6", "203", "3", "别的老师");
		signIn("13900000001", "");
		final DeptActivity dept = Robolectric.buildActivity(DeptActivity.class,
				new Intent(app, DeptActivity.class).putExtra("deptType", "2")).setup().get();
		waitFor(() -> shown(dept, "大一班") != null);
		dept.findViewById(R.id.btnSearch).performClick();
		final PersonActivity persons = follow(dept, PersonActivity.class);
		final ListView teachers = (ListView) persons.findViewById(R.id.person_list);
		waitFor(() -> teachers.getAdapter().getCount() == 4);
		click(persons, "教师");
		waitFor(() -> shown(persons, "李老师") != null);
		View li = shown(persons, "李老师");
		// The long press is fired through the list's listener directly, which starts that
		// teacher's chat history screen.
		teachers.getOnItemLongClickListener().onItemLongClick(teachers, li, teachers.getPositionForView(li), 0);
		final TeacherChatHistoryActivity history = follow(persons, TeacherChatHistoryActivity.class);
		final ListView people = (ListView) history.findViewById(R.id.personList);
		// Only one counterpart is expected, because the third chat belongs to another teacher.
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1 && shown(history, "李大明妈妈") != null);
		tap(people, "李大明妈妈");
		final ChatHistoryActivity talk = follow(history, ChatHistoryActivity.class);
		final ListView lines = (ListView) talk.findViewById(R.id.history_list);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		// Each history line is the sender's label, two spaces, the date, a newline, then the text.
		// The teacher's own lines are labelled 老师.
		assertEquals("李大明妈妈  2024-09-03 10:00:00\n李老师好", lines.getAdapter().getItem(0));
		assertEquals("老师  2024-09-03 10:00:00\n小明很乖", lines.getAdapter().getItem(1));
	}
}
