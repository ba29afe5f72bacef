/*
 * Covers FriendsActivity and the friend-request button on the children list, checking each action
 * both on screen and in the stub's friends table. rowButton finds a button in the row that shows a
 * given name. flag reads the relation row from one user to another and returns null once that
 * relation is gone. In the last test a second parent signs in on another phone, so the request is
 * seen from the receiving side.
 */
package com.mivilia.infant.activity.patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** B10: a parent's friends and friend requests. */
public class FriendsTest extends AppTest {

	/**
	 * The name's text view sits two levels below its row, so the button is looked up from that
	 * row. The wait makes the call usable right after the list starts loading.
	 */
	private View rowButton(final FriendsActivity a, final String name, int id) throws Exception {
		waitFor(() -> shown(a, name) != null);
		return ((View) shown(a, name).getParent().getParent()).findViewById(id);
	}

	/**
	 * Only rows whose userId is a are searched, so direction matters: flag(a, b) and flag(b, a)
	 * read different rows.
	 */
	private String flag(String a, String b) {
		for (JsonObject f : server.store.where("friends", "userId", a)) {
			if (b.equals(Store.str(f, "friendUserId"))) {
				return Store.str(f, "flag");
			}
		}
		return null;
	}

	@Test
	public void chatWithAFriendsRelativeThenDeleteTheFriend() throws Exception {
		signInMother();
		final FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		// The chat button opens a popup of the friend's relatives. Picking one starts ChatActivity
		// from the mother's 201 to that relative's 203.
		rowButton(a, "小刚", R.id.bt_chat).performClick();
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		viewWithText(popup.getContentView(), "赵大刚妈妈").performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("201", chat.getStringExtra("fromUserId"));
		assertEquals("203", chat.getStringExtra("toUserId"));
		assertEquals("小刚妈妈", chat.getStringExtra("userName"));

		rowButton(a, "小刚", R.id.bt_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除好友成功！".equals(toast()) && shown(a, "小刚") == null);
		// After the delete, no row from 103 to 101 is left.
		assertNull(flag("103", "101"));
	}

	@Test
	public void acceptAndRefuseRequests() throws Exception {
		signInMother();
		// A pending request (flag "0") from 104 is inserted directly, so the requests tab has a
		// second row to refuse.
		server.store.table("friends").add(JsonParser.parseString("{\"id\":9,\"userId\":\"104\",\"friendUserId\":\"101\",\"flag\":\"0\"}"));
		final FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		click(a, "好友请求");
		rowButton(a, "小红", R.id.bt_yes).performClick();
		waitFor(() -> "处理请求成功！".equals(toast()) && shown(a, "小红") == null);
		// Accepting sets the sender's row to flag "1", while refusing the other request removes
		// its row.
		assertEquals("1", flag("102", "101"));
		rowButton(a, "小丽", R.id.bt_del).performClick();
		waitFor(() -> shown(a, "小丽") == null);
		assertNull(flag("104", "101"));
		// On the friends tab the accepted sender now shows beside the existing friend; rowButton's
		// wait is the check.
		click(a, "我的好友");
		rowButton(a, "小红", R.id.bt_del);
		rowButton(a, "小刚", R.id.bt_del);
	}

	@Test
	public void aRequestFromTheChildrenListReachesTheOtherParentOnce() throws Exception {
		signIn("13800000002", "爸爸");
		final ChildRelativeActivity c = Robolectric.buildActivity(ChildRelativeActivity.class).setup().get();
		waitFor(() -> shown(c, "小刚") != null);
		View add = ((View) shown(c, "小刚").getParent()).findViewById(R.id.bt_zhanmei);
		expectToast(add, "请求添加好友成功");
		// A second tap on the same button is refused, and a single pending row with flag "0"
		// remains from 102 to 103.
		expectToast(add, "请求添加好友失败！");
		assertEquals("0", flag("102", "103"));
		// The other parent signs in with a different phone identity and must find the request
		// among their own.
		setPhone("PHONE-OF-ANOTHER-PARENT");
		signIn("13800000003", "妈妈");
		final FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class).setup().get();
		click(a, "好友请求");
		rowButton(a, "小红", R.id.bt_yes);
	}
}
