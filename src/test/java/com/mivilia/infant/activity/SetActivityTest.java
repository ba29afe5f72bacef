package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the "my info" tab: password, version info, update check, log out. */
public class SetActivityTest extends AppTest {

	private SetActivity settings() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	private void expectToast(Activity a, String button, final String text) throws Exception {
		ShadowToast.reset();
		click(a, button);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void teacherChangesPasswordPrincipalCannot() throws Exception {
		signIn("13900000002", "");
		SetActivity set = settings();
		click(set, "修改密码");
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
		PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
		assertNotNull(viewWithText(a.getWindow().getDecorView(), "13900000002"));
		String[][] cases = { { "", "", "新密码不能为空" }, { "654321", "", "确认密码不能为空" }, { "654321", "654320", "两次输入的密码不一样" },
				{ "654321", "654321", "密码修改成功" } };
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.txt_psw)).setText(c[0]);
			((EditText) a.findViewById(R.id.txt_psw_config)).setText(c[1]);
			expectToast(a, "确定", c[2]);
		}
		assertEquals("654321", server.store.find("users", "userId", "2").get("password").getAsString());
		assertTrue(a.isFinishing());
		setPhone("PHONE-OF-PRINCIPAL");
		signIn("13900000001", "");
		set = settings();
		expectToast(set, "修改密码", "不能在此处修改该账号的密码");
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void versionInfoAndUpdateCheck() throws Exception {
		signIn("13800000001", "");
		SetActivity set = settings();
		click(set, "版本信息");
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(SystemActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(SystemActivity.class, next).setup();
		// the stub announces the app's own version, then a higher one
		ShadowToast.reset();
		((View) viewWithText(set.getWindow().getDecorView(), "检查更新").getParent()).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.version = 2;
		((View) viewWithText(set.getWindow().getDecorView(), "检查更新").getParent()).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "检测到新版本，立即更新吗？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// the main screen's check marks the new version, which the settings then show
		final com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.updVersion).getVisibility() == View.VISIBLE);
		assertEquals("1", FunUtil.getVersionStatus(app));
		assertEquals(View.VISIBLE, settings().findViewById(R.id.updVersion).getVisibility());
	}

	@Test
	public void logOutNeedsLoginAgain() throws Exception {
		setPhone("PHONE-OF-MOTHER");
		signIn("13800000001", "妈妈");
		com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		SetActivity set = settings();
		click(set, "退出登录");
		assertTrue(set.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals("N", FunUtil.getLoginStatus(app));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.txt_loginusn)).getText().toString());
	}
}
