/*
 * Drives the contact tab of the parent and staff main screens against the stub server, for a
 * parent, a teacher and a principal. contactTab builds a main activity, clicks the contact button
 * and waits until the class list shows the expected number of rows. The tests then check the first
 * row's unread badge, follow a row into the class circle screen, or switch the principal's parents
 * button and check the stored circle row.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.infant.R;
import com.mivilia.infant.RecordsBase;
import com.mivilia.infant.activity.teacher.ClassCicleActivity;
import com.mivilia.infant.activity.view.MyClassCircleButton;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import stubserver.Store;

/** C9: the contact tab of both main screens lists the user's classes and opens their class circle. */
public class ContactTabTest extends RecordsBase {

	/** Opens the contact tab and waits for the given number of classes. */
	private ListView contactTab(Class<? extends Activity> main, final int classes) throws Exception {
		final Activity m = Robolectric.buildActivity(main).setup().get();
		m.findViewById(R.id.btn_contact).performClick();
		// The list view may be missing until the tab has loaded, so the null check comes before
		// the cast. The row count is compared against the classes the caller expects.
		waitFor(() -> m.findViewById(R.id.list) != null && ((ListView) m.findViewById(R.id.list)).getChildCount() == classes);
		return (ListView) m.findViewById(R.id.list);
	}

	private static TextView badge(ListView list) {
		return (TextView) list.getChildAt(0).findViewById(R.id.unread_msg_number_dept);
	}

	@Test
	public void parentOpensTheChildsClassCircleAndTheBadgeFollowsIt() throws Exception {
		signInMother();
		final ListView list = contactTab(com.mivilia.infant.activity.patriarch.MainActivity.class, 1);
		assertNotNull(viewWithText(list, "大一班"));
		assertEquals(View.INVISIBLE, badge(list).getVisibility());
		// Clicking row 0 starts the class circle screen; its deptId extra must be the class id 11.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ClassCicleActivity cc = follow((Activity) list.getContext(), ClassCicleActivity.class);
		assertEquals("11", cc.getIntent().getStringExtra("deptId"));
		// The test goes back only after the class circle status for id 11 is recorded, so the
		// badge check below can see it.
		waitFor(() -> FunUtil.getClassIdStatus(app, "11"));
		cc.onBackPressed();
		waitFor(() -> badge(list).getVisibility() == View.VISIBLE);
		assertEquals("!", badge(list).getText().toString());
	}

	@Test
	public void teacherSeesOwnClassesAndPrincipalAllWithTheParentsSwitch() throws Exception {
		signIn("13900000002", "");
		ListView list = contactTab(com.mivilia.infant.activity.teacher.MainActivity.class, 1);
		assertNotNull(viewWithText(list, "大一班"));
		// A plain teacher's contact tab has no class circle switch. The principal signed in next
		// sees three classes and the button.
		assertNull(((View) list.getParent()).findViewById(R.id.my_class_circle_btn));

		setPhone("PHONE-OF-PRINCIPAL");
		signIn("13900000001", "");
		list = contactTab(com.mivilia.infant.activity.teacher.MainActivity.class, 3);
		final View button = ((View) list.getParent()).findViewById(R.id.my_class_circle_btn);
		// currState is private, so it is read through reflection. The test waits for it to be true
		// before clicking, then expects the org 1 circle row on the server to have isPush "0".
		final Field on = MyClassCircleButton.class.getDeclaredField("currState");
		on.setAccessible(true);
		waitFor(() -> on.getBoolean(button));
		expectToast(button, "操作成功");
		assertEquals("0", Store.str(server.store.find("gradeCircles", "orgId", "1"), "isPush"));
	}
}
