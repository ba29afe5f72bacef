/*
 * Exercises the launcher login screen against the stub server: successful logins for staff and
 * parents, each refused login message, the saved login that skips the screen, and the forgotten
 * password flow through an SMS code. logIn clicks the login button and returns the intent of the
 * screen that was started. refused clicks a button and checks both the toast and that nothing was
 * started. Results are read back from the app's preferences through FunUtil and from the server
 * store.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts the app at its launcher screen: logging in, the saved login and the forgotten password. */
public class LoginActivityTest extends AppTest {

	private Intent logIn(String userno, String password) throws Exception {
		click(loginScreen(userno, password), "登录");
		// Callers compare this intent's component class with the main screen they expect.
		return awaitStarted();
	}

	/** Clicks a button of the screen and waits for the toast it shows; nothing is started. */
	private void refused(LoginActivity a, String button, String text) throws Exception {
		expectToast(shown(a, button), text);
		// A null next activity shows that the refusal stopped before any navigation.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void teacherReachesStaffMainScreen() throws Exception {
		Intent next = logIn("13900000002", "123456");
		assertEquals(com.mivilia.infant.activity.teacher.MainActivity.class.getName(), next.getComponent().getClassName());
		// A teacher login stores login flag Y, user id 2 and user type 6. The server also records
		// the device serial against user 2.
		assertEquals("Y", FunUtil.getLoginStatus(app));
		assertEquals("2", FunUtil.getUserId(app));
		assertEquals("6", FunUtil.getUserType(app));
		assertEquals("阳光幼儿园", app.getSharedPreferences("jypref", 0).getString("orgname", ""));
		assertEquals("PHONE-UNDER-TEST", server.store.find("users", "userId", "2").get("serialId").getAsString());
		// Building the staff main screen from the returned intent checks that it can start with
		// what the login passed.
		Robolectric.buildActivity(com.mivilia.infant.activity.teacher.MainActivity.class, next).setup();
	}

	@Test
	public void principalAndParentWithRelationReachTheirMainScreens() throws Exception {
		Intent next = logIn("13900000001", "123456");
		assertEquals(com.mivilia.infant.activity.teacher.MainActivity.class.getName(), next.getComponent().getClassName());
		// The principal is user type 4 and also lands on the staff main screen.
		assertEquals("4", FunUtil.getUserType(app));
		// a parent who picked the relation before and logged out logs in again
		signInMother();
		// With the jypref login key set to N, the launcher shows the screen again instead of
		// skipping it. The mother's login then reaches the parent main screen with kins id 201.
		app.getSharedPreferences("jypref", 0).edit().putString("login", "N").commit();
		next = logIn("13800000001", "123456");
		assertEquals(com.mivilia.infant.activity.patriarch.MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Y", FunUtil.getLoginStatus(app));
		assertEquals("201", FunUtil.getKinsId(app));
	}

	@Test
	public void refusedLoginsShowTheirMessages() throws Exception {
		// Each case is a user number, a password and the expected toast. The cases cover a wrong
		// password, an unknown user, accounts without class or app rights, an account bound to
		// another phone, and empty fields.
		String[][] cases = { { "13900000002", "654321", "登录失败" }, { "13999999999", "123456", "用户不存在" },
				{ "13900000004", "123456", "该账号没有开通班级权限。请联系园长开通授课班级" },
				{ "13900000006", "123456", "所在幼儿园没有开通登陆APP的权限" }, { "13900000005", "123456", "账号没有开通登陆APP的权限" },
				{ "13900000007", "123456", "此账号已绑定其他手机,不能登陆" }, { "", "123456", "用户名不能为空" },
				{ "13900000002", "", "密码不能为空" } };
		for (String[] c : cases) {
			refused(loginScreen(c[0], c[1]), "登录", c[2]);
		}
		// After the device phone changes, a valid login of user 2 is refused because this phone is
		// bound to another account.
		setPhone("PHONE-OF-ZHOU");
		refused(loginScreen("13900000002", "123456"), "登录", "此手机已绑定其他账号,不能登陆");
		// Clearing the active network info makes the same valid login fail with the no-network
		// toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		refused(loginScreen("13900000002", "123456"), "登录", "网络不可用，请检查网络");
	}

	@Test
	public void savedLoginSkipsScreenAndRefreshesVideoSettings() throws Exception {
		signIn("13900000002", "");
		// signIn leaves the flag at 1. Changing videoFlag on the server to 0 lets the test check
		// that a launch with a saved login refreshes it.
		assertEquals("1", FunUtil.getUserFlag(app));
		server.store.find("users", "userId", "2").addProperty("videoFlag", "0");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The launcher starts the staff main screen at once, without any click.
		assertEquals(com.mivilia.infant.activity.teacher.MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> "0".equals(FunUtil.getUserFlag(app)));
	}

	@Test
	public void forgottenPasswordIsSetWithSmsCode() throws Exception {
		// Forgot password needs a user number that exists. Both refusals show a toast and start
		// nothing.
		refused(loginScreen("", ""), "忘记密码?", "请输入登录账号");
		refused(loginScreen("13999999999", ""), "忘记密码?", "该账号不存在");
		click(loginScreen("13900000002", ""), "忘记密码?");
		Intent next = awaitStarted();
		assertEquals("13900000002", next.getStringExtra("userNo"));
		RestorePswActivity a = Robolectric.buildActivity(RestorePswActivity.class, next).setup().get();
		EditText tel = (EditText) a.findViewById(R.id.txt_telphone);
		// Each pair is a phone typed into the restore screen and the toast that to_fetch_athu
		// should produce: empty, too short, two numbers that are not the account's, and the
		// account's own phone, which sends the SMS.
		String[][] phones = { { "", "请输入手机号码" }, { "12345", "请输入正确的手机号码" },
				{ "13900000003", "接收短信失败,请检查接收的手机号码" }, { "19900000003", "接收短信失败,请检查接收的手机号码" },
				{ "13900000002", "用户注意接受短信并且超过1分钟收不到让用户重新注册以便再次发送验证码" } };
		for (final String[] p : phones) {
			// The toast record is reset first, so the wait matches this step's toast and not the
			// one before.
			ShadowToast.reset();
			tel.setText(p[0]);
			a.to_fetch_athu(null);
			waitFor(() -> p[1].equals(toast()));
		}
		// The code the server generated for the phone is read from its settings so the test can
		// type it.
		String code = server.store.settings().getAsJsonObject("smsCodes").get("13900000002").getAsString();
		((EditText) a.findViewById(R.id.txt_psw)).setText("654321");
		// The wrong code is six digits that differ from the real one: 000000, or 111111 when
		// 000000 is the real code.
		String[][] codes = { { "000000".equals(code) ? "111111" : "000000", "验证码错误" }, { code, "密码修改成功,请用新密码重新登陆" } };
		for (final String[] c : codes) {
			((EditText) a.findViewById(R.id.txt_athu)).setText(c[0]);
			expectToast(shown(a, "确定"), c[1]);
		}
		// After the change the old password fails and the new one reaches the staff main screen.
		refused(loginScreen("13900000002", "123456"), "登录", "登录失败");
		assertEquals(com.mivilia.infant.activity.teacher.MainActivity.class.getName(),
				logIn("13900000002", "654321").getComponent().getClassName());
	}
}
