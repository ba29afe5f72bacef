package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app at its launcher screen and logs users in against the stub server. */
public class LoginActivityTest extends AppTest {

	private Intent logIn(String userno, String password) throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.txt_loginusn)).setText(userno);
		((EditText) a.findViewById(R.id.txt_loginpsw)).setText(password);
		click(a, "登录");
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void parentFirstLoginPicksRelation() throws Exception {
		Intent next = logIn("13800000001", "123456");
		assertEquals(com.mivilia.infant.activity.patriarch.KinsfolkActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void teacherReachesStaffMainScreen() throws Exception {
		Intent next = logIn("13900000002", "123456");
		assertEquals(com.mivilia.infant.activity.teacher.MainActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(com.mivilia.infant.activity.teacher.MainActivity.class, next).setup();
	}
}
