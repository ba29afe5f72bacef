/*
 * Exercises the video switch screens under Robolectric against a stub server, checking both the
 * toast each tap shows and what the stub store or a client request reports afterwards. Every test
 * signs in as the same account, builds an activity and taps a button found through row. flag reads
 * a record straight from the store, while userVideoFlag asks the server the way a parent's app
 * would, so both the stored switch and its visible effect are covered.
 */
package com.mivilia.infant.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.PersonOtherActivity;
import com.mivilia.infant.activity.teacher.OpenVidioControlActivity;
import com.mivilia.infant.activity.teacher.VidioOpenActivity;
import com.mivilia.infant.entity.ResultClientFetchRTVInfo;
import com.mivilia.infant.util.GsonKit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** E2: the principal's video switches: channels, and who may watch (school, class, person, relative). */
public class VideoSwitchTest extends AppTest {

	/**
	 * Reads the videoFlag field, as a string, of the record in the given table whose key field
	 * equals id.
	 */
	private String flag(String table, String key, String id) {
		return server.store.find(table, key, id).get("videoFlag").getAsString();
	}

	/** What ClientFetchRTVInfo tells a parent (relative kinsId of child userId) about its own video. */
	private String userVideoFlag(String userId, String kinsId) throws Exception {
		return GsonKit.parseContent(post("ClientFetchRTVInfo", "userId", userId, "kinsfolkId", kinsId), ResultClientFetchRTVInfo.class).getUserVideoFlag();
	}

	/** The list row that shows the text. */
	private View row(final Activity a, final String text) throws Exception {
		// The list fills after an asynchronous load, so wait for the text first, then climb
		// parents until reaching the ListView's direct child, whose buttons findViewById can then
		// reach.
		waitFor(() -> shown(a, text) != null);
		View v = shown(a, text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void channelsAreSwitchedOnAndOff() throws Exception {
		signIn("13900000001", "");
		VidioOpenActivity a = Robolectric.buildActivity(VidioOpenActivity.class).setup().get();
		// Each tap flips the stored channelStatus: afterwards the playground channel 1003 holds 1
		// and the gate channel 1001 holds 0.
		expectToast(row(a, "操场").findViewById(R.id.my_Common_btn), "设置成功");
		JsonObject playground = server.store.find("videoChannels", "channelId", "1003");
		assertEquals(1, playground.get("channelStatus").getAsInt());
		expectToast(row(a, "大门").findViewById(R.id.my_Common_btn), "设置成功");
		assertEquals(0, server.store.find("videoChannels", "channelId", "1001").get("channelStatus").getAsInt());

		// With record 1002 gone from the store, the server cannot toggle that channel, so the
		// screen shows the failure toast.
		server.store.remove("videoChannels", "channelId", "1002");
		expectToast(row(a, "大班教室").findViewById(R.id.my_Common_btn), "设置失败");
	}

	@Test
	public void classThenSchoolIsOpened() throws Exception {
		signIn("13900000001", "");
		OpenVidioControlActivity a = Robolectric.buildActivity(OpenVidioControlActivity.class).setup().get();
		click(a, "班级");
		expectToast(row(a, "中一班").findViewById(R.id.imageView2), "恭喜,开启班级视频成功！");
		// Opening class 中一班 reaches user 103 and what that user's relative sees, while user 101,
		// outside that class, still sees 0 until the school-wide switch below.
		assertEquals("1", flag("users", "userId", "103"));
		assertEquals("1", userVideoFlag("103", "203"));
		assertEquals("0", userVideoFlag("101", "201"));

		click(a, "园所");
		waitFor(() -> a.findViewById(R.id.iv_open_status) != null);
		expectToast(a.findViewById(R.id.iv_open_status), "恭喜,开启全园视频成功！");
		assertEquals("1", userVideoFlag("101", "201"));
		assertEquals("1", flag("users", "userId", "3"));

		// From here every ClientFetchGrade request fails with code 1; the wait checks that the
		// list is still there and that the latest dialog has closed.
		server.on("ClientFetchGrade", r -> {
			throw new StubServer.Fail(1, "失败");
		});
		click(a, "班级"); // the classes fail to load: the screen stays
		waitFor(() -> a.findViewById(R.id.list) != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void personAndRelativeAreOpened() throws Exception {
		signIn("13900000001", "");
		// Adds a second relative for user 102 with video off, so that child's relative list later
		// holds two rows.
		JsonObject grandma = new JsonObject();
		grandma.addProperty("userId", 102);
		grandma.addProperty("name", "王大红");
		grandma.addProperty("relation", "奶奶");
		grandma.addProperty("videoFlag", "0");
		server.store.add("kinsfolks", "id", grandma);
		OpenVidioControlActivity a = Robolectric.buildActivity(OpenVidioControlActivity.class).setup().get();
		click(a, "个人");
		View classRow = row(a, "大一班");
		ListView depts = (ListView) classRow.getParent();
		// The click starts PersonOtherActivity, which Robolectric only records, so the test builds
		// it from the recorded intent, carrying deptId "11".
		depts.performItemClick(classRow, depts.indexOfChild(classRow), 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("11", i.getStringExtra("deptId"));
		final PersonOtherActivity p = Robolectric.buildActivity(PersonOtherActivity.class, i).setup().get();

		final View button = row(p, "小明").findViewById(R.id.iv_open_vidio);
		assertTrue(button.isEnabled());
		expectToast(button, "恭喜,开启个人视频成功！");
		// The row is looked up again because the list may be rebuilt after the change.
		waitFor(() -> !row(p, "小明").findViewById(R.id.iv_open_vidio).isEnabled());
		assertEquals("1", userVideoFlag("101", "201"));

		ListView people = (ListView) p.findViewById(R.id.person_list);
		// Clicking 小红's row, at position 1, fills that row's nested parent_list.
		people.performItemClick(row(p, "小红"), 1, 0);
		final ListView relatives = (ListView) row(p, "小红").findViewById(R.id.parent_list);
		waitFor(() -> relatives.getChildCount() == 2); // both of 小红's relatives show
		assertNotNull(viewWithText(relatives, "王大红奶奶"));
		// Builds the first relative's row from the adapter; it is record 202, and opening it sets
		// only that relative's flag, leaving user 102's own flag at 0.
		View relative = relatives.getAdapter().getView(0, null, relatives);
		assertEquals("王大红爸爸", ((TextView) relative.findViewById(R.id.item_tv_person_name)).getText().toString());
		expectToast(relative.findViewById(R.id.iv_open_vidio), "恭喜,开启视频成功！");
		assertEquals("1", flag("kinsfolks", "id", "202"));
		assertEquals("0", flag("users", "userId", "102"));
		assertFalse(relatives.getAdapter().getView(0, null, relatives).findViewById(R.id.iv_open_vidio).isEnabled());

		a.enterDeptPhoto(11); // a class's albums open in place of the person tab
		waitFor(() -> shown(a, "大一班手工课") != null);
	}

	@Test
	public void emptyClassSaysSo() throws Exception {
		signIn("13900000001", "");
		JsonObject dept = new JsonObject();
		// Class 14 has no members; the intent carries the same string extras the class list sends,
		// and the activity must report the empty class with a toast.
		dept.addProperty("deptId", 14);
		dept.addProperty("deptName", "新班");
		dept.addProperty("deptType", "2");
		dept.addProperty("orgId", 1);
		server.store.table("depts").add(dept);
		Intent i = new Intent(app, PersonOtherActivity.class).putExtra("deptId", "14").putExtra("deptName", "新班")
				.putExtra("deptType", "2").putExtra("orgId", "1");
		Robolectric.buildActivity(PersonOtherActivity.class, i).setup();
		waitFor(() -> "班级成员为空".equals(toast()));
	}
}
