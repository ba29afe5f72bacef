/*
 * Tests the principal's screen for giving classes to teachers, driven through Robolectric against
 * the stub server. The first test signs in as the principal and opens the screen from the profile
 * tab's button. It picks a teacher, ticks every class in the dialog except the one the list
 * already shows for that teacher, and saves. It then checks the stored teacher-class rows and that
 * the teacher, signed in on another phone, sees both classes in the contacts tab. The second test
 * makes the class query fail and checks that tapping a teacher then opens no dialog.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.entity.Dept;
import com.mivilia.infant.entity.ResultTeacherDept;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The principal gives a teacher classes; the teacher can then log in and sees them. */
public class SetPurviewActivityTest extends AppTest {

	@Test
	public void principalGivesTeacherClasses() throws Exception {
		signIn("13900000001", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, "我的");
		waitFor(() -> shown(main, "园长办公室") != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.competence).getVisibility());
		main.findViewById(R.id.competence).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		final SetPurviewActivity a = Robolectric.buildActivity(SetPurviewActivity.class, next).setup().get();
		final ListView teachers = (ListView) a.findViewById(R.id.listview);
		// The class list lives in the private field "entity" and is read by reflection. The test
		// waits until both the teacher adapter and this field are filled, because a tap made
		// before the class list arrives opens nothing, as the second test shows.
		final Field classes = SetPurviewActivity.class.getDeclaredField("entity");
		classes.setAccessible(true);
		waitFor(() -> teachers.getAdapter() != null && classes.get(a) != null);
		assertNotNull(viewWithText(teachers, "大一班"));
		// Searches every row for the teacher by user name, and the last match wins. If the name is
		// missing the index stays -1.
		int zhao = -1;
		for (int i = 0; i < teachers.getAdapter().getCount(); i++) {
			zhao = "赵老师".equals(((ResultTeacherDept.TeacherDept) teachers.getAdapter().getItem(i)).getUserName()) ? i : zhao;
		}
		teachers.performItemClick(null, zhao, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_dialog);
		assertEquals(3, list.getAdapter().getCount());
		// The dialog offers three classes. Skipping the one already listed and ticking the other
		// two should leave the teacher with two classes, which the count of stored rows for user 4
		// confirms.
		for (int i = 0; i < 3; i++) {
			if (!"大一班".equals(((Dept) list.getAdapter().getItem(i)).getDeptName())) {
				list.performItemClick(null, i, 0);
			}
		}
		expectToast(dialog.findViewById(R.id.iv_yes), "设置成功");
		waitFor(() -> viewWithText(teachers, "中一班,小一班") != null);
		assertEquals(2, server.store.where("teacherDepts", "userId", "4").size());
		// the teacher, refused before for want of classes, logs in and the contact tab lists them
		setPhone("PHONE-OF-ZHAO");
		signIn("13900000004", "");
		final MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(staff, "通讯录");
		waitFor(() -> shown(staff, "小一班") != null);
		assertNotNull(shown(staff, "中一班"));
	}

	@Test
	public void aTeacherTappedWithoutTheClassListOpensNothing() throws Exception {
		signIn("13900000001", "");
		// Every grade query now fails with code 1, so the screen never gets its class list.
		server.on("ClientFetchGrade", r -> {
			throw new StubServer.Fail(1, "查询失败");
		});
		SetPurviewActivity a = Robolectric.buildActivity(SetPurviewActivity.class).setup().get();
		final ListView teachers = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> teachers.getAdapter() != null);
		teachers.performItemClick(null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
