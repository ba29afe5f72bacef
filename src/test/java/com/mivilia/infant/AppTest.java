package com.mivilia.infant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.infant.entity.ResultContentUser;
import com.mivilia.infant.entity.UserInfo;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.util.FunUtil;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Base of the tests: a fresh stub server per test, the infant.server setting, and waiting on background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("infant.server", server.base());
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		setPhone("PHONE-UNDER-TEST");
	}

	@After
	public void stopServer() {
		while (AppManager.getAppManager().getLength() > 0) {
			AppManager.getAppManager().finishActivity();
		}
		System.clearProperty("infant.server");
		server.stop();
	}

	/** The phone's device id, which the app sends as serialId. */
	protected void setPhone(String deviceId) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
	}

	/** Idles the main looper until the condition holds (background threads and tasks post back to it). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Logs a user in as the login screen does after ClientLogin answers 0, and writes the saved login. */
	protected UserInfo signIn(String userno, String kinsfolk) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("userno", userno);
		p.put("password", "123456");
		p.put("kinsfolk", kinsfolk);
		p.put("serialId", FunUtil.getSerialId(app));
		String json = HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/ClientLogin.action", GsonKit.toJson(p));
		UserInfo user = GsonKit.parseAll(json, ResultContentUser.class).getResultContent();
		user.setUserno(userno);
		user.setPassword("123456");
		user.setIslogin("Y");
		FunUtil.writeSharedPreferences(app, user);
		return user;
	}

	/** The first shown view whose text is the given one. */
	protected static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	protected static void click(Activity a, String text) {
		View v = viewWithText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		v.performClick();
	}
}
