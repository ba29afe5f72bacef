/*
 * Drives SetActivity under Robolectric as different signed-in accounts. It checks that the
 * password entry leads to PasswordActivity, with its validation toasts and a stored result, and
 * that version info and the update check react to the version the stub server announces. It also
 * checks that logging out finishes the open screens and clears the login flag. Each test signs in
 * before building any screen, and later assertions build fresh screens so they see the state
 * earlier steps left behind.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, opened from the "my info" tab: password, version info, update check, log out. */
public class SetActivityTest extends AppTest {

	/**
	 * setup() runs the full create, start and resume sequence, so the returned screen is laid out
	 * and clickable; each call builds a new instance.
	 */
	private SetActivity settings() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	@Test
	public void teacherChangesPasswordPrincipalCannot() throws Exception {
		signIn("13900000002", "");
		SetActivity set = settings();
		click(set, "修改密码");
		PasswordActivity a = follow(set, PasswordActivity.class);
		assertNotNull(shown(a, "13900000002"));
		// Each row holds the new password, the confirmation and the expected toast. The rows go
		// from empty fields to a mismatch to a match, so only the last one may change what the
		// server stores.
		String[][] cases = { { "", "", "新密码不能为空" }, { "654321", "", "确认密码不能为空" }, { "654321", "654320", "两次输入的密码不一样" },
				{ "654321", "654321", "密码修改成功" } };
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.txt_psw)).setText(c[0]);
			((EditText) a.findViewById(R.id.txt_psw_config)).setText(c[1]);
			expectToast(shown(a, "确定"), c[2]);
		}
		// After the loop the stub holds 654321 for userId 2, which proves only the matching pair
		// got through, and the screen closes itself.
		assertEquals("654321", server.store.find("users", "userId", "2").get("password").getAsString());
		assertTrue(a.isFinishing());
		// A separate phone identity is set before the second account signs in; for that account
		// the same entry only shows a refusal toast and starts nothing.
		setPhone("PHONE-OF-PRINCIPAL");
		signIn("13900000001", "");
		set = settings();
		expectToast(shown(set, "修改密码"), "不能在此处修改该账号的密码");
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void versionInfoAndUpdateCheck() throws Exception {
		signIn("13800000001", "");
		SetActivity set = settings();
		click(set, "版本信息");
		follow(set, SystemActivity.class);
		// the stub announces the app's own version, then a higher one
		expectToast((View) shown(set, "检查更新").getParent(), "已经是最新版本");
		// Raising the stub's version above the app's makes the next check find an update. The wait
		// polls because the answer arrives after the click, and it matches the dialog's message
		// rather than any dialog.
		server.version = 2;
		((View) shown(set, "检查更新").getParent()).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "检测到新版本，立即更新吗？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// the main screen's check marks the new version, which the settings then show
		final com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		// Once the main screen's marker is visible, the stored version status reads "1", and a
		// settings screen built afterwards shows the same marker.
		waitFor(() -> main.findViewById(R.id.updVersion).getVisibility() == View.VISIBLE);
		assertEquals("1", FunUtil.getVersionStatus(app));
		assertEquals(View.VISIBLE, settings().findViewById(R.id.updVersion).getVisibility());
	}

	@Test
	public void logOutNeedsLoginAgain() throws Exception {
		signInMother();
		// The main screen is built first so it is open when logging out; both it and the settings
		// screen must be finishing afterwards.
		com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		SetActivity set = settings();
		click(set, "退出登录");
		assertTrue(set.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals("N", FunUtil.getLoginStatus(app));
		// A login screen built after logging out starts no other screen on its own and keeps the
		// last account's number filled in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.txt_loginusn)).getText().toString());
	}
}
