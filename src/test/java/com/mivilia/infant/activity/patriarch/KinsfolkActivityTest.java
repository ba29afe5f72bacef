package com.mivilia.infant.activity.patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.Store;

/** A parent's first login: the relation to the child, bound to the phone. */
public class KinsfolkActivityTest extends AppTest {

	/** Logs the child's account in on the login screen and opens the relation screen it starts. */
	private KinsfolkActivity logIn(String userno) throws Exception {
		click(loginScreen(userno, "123456"), "登录");
		Intent next = awaitStarted();
		assertEquals(KinsfolkActivity.class.getName(), next.getComponent().getClassName());
		final KinsfolkActivity a = Robolectric.buildActivity(KinsfolkActivity.class, next).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.kinsList)).getChildCount() == 6);
		return a;
	}

	/** Ticks the relation's row, then confirms; waits for the toast, or else for the screen started. */
	private Intent pick(final KinsfolkActivity a, String relation, final String toast) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.kinsList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (relation.equals(((TextView) row.findViewById(R.id.kinsName)).getText().toString())) {
				row.findViewById(R.id.kinsId).performClick();
				final int pos = i;
				waitFor(() -> "0".equals(((Map<?, ?>) list.getAdapter().getItem(pos)).get("kinsId")));
			}
		}
		if (toast != null) {
			expectToast(shown(a, "确定"), toast);
			assertNull(shadowOf(a).getNextStartedActivity());
			return null;
		}
		click(a, "确定");
		return awaitStarted();
	}

	@Test
	public void firstPhoneBindsRelationAndReachesMainScreen() throws Exception {
		assertEquals(MainActivity.class.getName(), pick(logIn("13800000002"), "爸爸", null).getComponent().getClassName());
		assertEquals("Y", FunUtil.getLoginStatus(app));
		assertEquals("202", FunUtil.getKinsId(app));
		assertEquals("爸爸", FunUtil.fetchKins(app));
		assertEquals("PHONE-UNDER-TEST", server.store.find("kinsfolks", "id", "202").get("serialId").getAsString());
	}

	@Test
	public void newRelationIsNamedAfterTheChild() throws Exception {
		assertEquals(MainActivity.class.getName(), pick(logIn("13800000004"), "外婆", null).getComponent().getClassName());
		JsonObject kins = server.store.find("kinsfolks", "userId", "104");
		assertEquals(FunUtil.getKinsId(app), Store.str(kins, "id"));
		// the screens show a relative as the name followed by the relation
		assertEquals("小丽外婆", Store.str(kins, "name") + Store.str(kins, "relation"));
	}

	@Test
	public void boundRelationsAndPhonesAreRefused() throws Exception {
		pick(logIn("13800000002"), "", "请选择亲属关系");
		pick(logIn("13800000002"), "爸爸", null);
		// the app installed afresh: the bound phone can't take another relation, the bound relation no other phone
		app.getSharedPreferences("jypref", 0).edit().clear().commit();
		pick(logIn("13800000002"), "妈妈", "该手机已绑定其他亲属，不能在此设备上使用");
		setPhone("PHONE-OF-GRANDMA");
		pick(logIn("13800000002"), "爸爸", "该亲属已绑定其他手机，不能在此设备上使用");
		assertEquals(1, server.store.where("kinsfolks", "userId", "102").size());
		KinsfolkActivity a = logIn("13800000002");
		System.setProperty("infant.server", "http://127.0.0.1:1"); // the server out of reach
		pick(a, "爸爸", "设置失败，清稍后再试");
	}
}
