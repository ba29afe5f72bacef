/*
 * Covers the contact list screens: PersonActivity for the school's teachers or for one class,
 * DeptActivity for a teacher's classes, and the chat intent each row starts. The parent test lists
 * the teachers, opens a chat and filters by name. The teacher tests open a class grouped by child,
 * with relatives as the group entries, and check that loading ends even when the server answers
 * with unreadable lists.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.RecordsBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** C8: the contact lists (teachers of the school, a class with its relatives) and the chat they open. */
public class PersonActivityTest extends RecordsBase {

	@Test
	public void parentChatsWithATeacherAndSearchesByName() throws Exception {
		signInMother();
		final PersonActivity a = Robolectric.buildActivity(PersonActivity.class,
				new Intent(app, PersonActivity.class).putExtra("deptType", "1").putExtra("orgId", "1")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.person_list);
		// Org 1 has five teacher rows.
		waitFor(() -> list.getAdapter().getCount() == 5 && shown(a, "李老师") != null);
		assertEquals("教师", ((TextView) a.findViewById(R.id.person_title)).getText().toString());
		tap(list, "李老师");
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the signed-in parent's id 201 as sender, and the teacher's id 2
		// with user type 6.
		assertEquals("201", chat.getStringExtra("fromUserId"));
		assertEquals("2", chat.getStringExtra("toUserId"));
		assertEquals("6", chat.getStringExtra("userType"));

		((EditText) a.findViewById(R.id.etSearch)).setText("张");
		// A one-character name search narrows the list to the single matching teacher.
		click(a, "搜索");
		waitFor(() -> list.getAdapter().getCount() == 1 && shown(a, "张老师") != null);
	}

	@Test
	public void teacherOpensAClassAndChatsWithARelative() throws Exception {
		signIn("13900000002", "");
		final DeptActivity dept = Robolectric.buildActivity(DeptActivity.class,
				new Intent(app, DeptActivity.class).putExtra("deptType", "2")).setup().get();
		waitFor(() -> shown(dept, "大一班") != null);
		// The teacher's department list shows only classes, with no staff department entry.
		assertNull(shown(dept, "教职工"));
		tap((ListView) dept.findViewById(R.id.dept_list), "大一班");
		final PersonActivity a = follow(dept, PersonActivity.class);
		final ExpandableListView children = (ExpandableListView) a.findViewById(R.id.child_list);
		// The class has two children as groups. A second group with one entry means its relative
		// has loaded.
		waitFor(() -> shown(a, "小红") != null && children.getExpandableListAdapter().getChildrenCount(1) == 1);
		assertEquals(2, children.getExpandableListAdapter().getGroupCount());
		children.expandGroup(0);
		// With group 0 expanded, flat position 1 is that child's first relative. The chat goes
		// from teacher 2 to relative 201, user type 3.
		children.performItemClick(null, 1, 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("fromUserId"));
		assertEquals("201", chat.getStringExtra("toUserId"));
		assertEquals("李大明妈妈", chat.getStringExtra("userName"));
		assertEquals("3", chat.getStringExtra("userType"));
	}

	/** 大一班's children with their relatives, as the class list opens them. */
	private ExpandableListView classList() {
		// deptType 2 with deptId 11 opens the class directly, without going through DeptActivity.
		PersonActivity a = Robolectric.buildActivity(PersonActivity.class, new Intent(app, PersonActivity.class)
				.putExtra("deptType", "2").putExtra("deptId", "11").putExtra("deptName", "大一班")).setup().get();
		return (ExpandableListView) a.findViewById(R.id.child_list);
	}

	@Test
	public void classListShowsEachChildOnceAndEndsItsLoadingOnBadAnswers() throws Exception {
		signIn("13900000002", "");
		final ExpandableListView children = classList();
		final ExpandableListAdapter shown = children.getExpandableListAdapter();
		waitFor(() -> shown.getGroupCount() == 2 && shown.getChildrenCount(1) == 1);
		children.getRootView().findViewById(R.id.btnSearch).performClick();
		children.getRootView().findViewById(R.id.btnSearch).performClick(); // again while the first search loads
		// The two clicks in a row must still leave each child listed once, with one relative each
		// and no duplicates.
		waitFor(() -> shown.getGroupCount() == 2 && shown.getChildrenCount(0) == 1 && shown.getChildrenCount(1) == 1);

		// The relatives answer becomes a string where a list is expected. The loading dialog must
		// still close and both children still show.
		server.on("ClientChildKinsfolk", r -> Collections.singletonMap("kinsfolks", "?")); // relatives unreadable
		final ExpandableListView noRelatives = classList();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, noRelatives.getExpandableListAdapter().getGroupCount());
		// The class staff answer is broken the same way. Only the closing of the dialog is
		// checked.
		server.on("ClientFetchGradeStaff", r -> Collections.singletonMap("staffs", "?")); // the class unreadable
		classList();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
