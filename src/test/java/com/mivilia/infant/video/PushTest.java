/*
 * Tests the push receiver and the network toast. push() packs a JSON payload into a bundle shaped
 * like the push service's broadcast and idles the main looper, so the receiver and whatever it
 * posts run before the next assertion. The tests cover client-id registration for a teacher and a
 * parent, and type 5 closing the video screens. They also cover type 6 closing one channel, types
 * 3 and 9 refreshing attendance and chat screens, and pushes with no screen open. started() drains
 * the app's queue of started activities, so each step sees only what the push launched.
 */
package com.mivilia.infant.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.ChatActivity;
import com.mivilia.infant.activity.patriarch.AttendanceActivity;
import com.mivilia.infant.activity.platform.DeviceListActivity;
import com.mivilia.infant.activity.platform.PlayActivity;
import com.mivilia.infant.activity.teacher.CloseVidioActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** E4: the push receiver (client id, payloads by message type, with the app running or not) and the network toast. */
public class PushTest extends AppTest {

	/** Delivers a pass-through message the way the push service broadcasts it. */
	static void push(Application app, String json) {
		Bundle b = new Bundle();
		b.putInt("action", 10001);
		// The payload goes as UTF-8 bytes, so the Chinese text in messages arrives intact.
		b.putByteArray("payload", json.getBytes(StandardCharsets.UTF_8));
		b.putString("taskid", "task1");
		b.putString("messageid", "msg1");
		// setPackage limits delivery to this app's receiver.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.com.mivilia.infant").setPackage(app.getPackageName()).putExtras(b));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String clientId() {
		// Reads the client id the app saved under "clientid", which the registration test compares
		// with the server's row.
		return app.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE).getString("clientid", null);
	}

	private JsonObject channel(String userId) {
		return server.store.find("pushChannels", "userId", userId);
	}

	/** The teacher's video screens: home, channel list and the player on channel 1002. */
	private PlayActivity player() {
		// Home and channel list are built before the player so that they are open screens the push
		// can close.
		Robolectric.buildActivity(com.mivilia.infant.activity.teacher.MainActivity.class).setup();
		Robolectric.buildActivity(DeviceListActivity.class).setup();
		// The extras match what the channel list passes for its second channel, GUID 1002.
		Intent i = new Intent(app, PlayActivity.class).putExtra("INDEX", 1).putExtra("name", "大班教室").putExtra("GUID", "1002");
		return Robolectric.buildActivity(PlayActivity.class, i).setup().get();
	}

	private Intent started() {
		// Returns the last started activity and empties the queue, or null if nothing started; it
		// is called before a push to clear earlier starts.
		Intent i, last = null;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			last = i;
		}
		return last;
	}

	@Test
	public void clientIdIsRegistered() throws Exception {
		signIn("13900000002", "");
		Robolectric.buildActivity(com.mivilia.infant.activity.teacher.MainActivity.class).setup();
		waitFor(() -> channel("2") != null);
		// The teacher's row stores the client id as bdChannleId and user type "6".
		assertEquals(clientId(), channel("2").get("bdChannleId").getAsString());
		assertEquals("6", channel("2").get("userType").getAsString());

		signInMother();
		Robolectric.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup();
		waitFor(() -> channel("201") != null);
		// The parent's row stores bdUserId 101 and the phone's serial.
		assertEquals("101", channel("201").get("bdUserId").getAsString());
		assertEquals("PHONE-OF-MOTHER", channel("201").get("serialId").getAsString());
	}

	@Test
	public void videoOffClosesPlayerAndTellsTheUser() throws Exception {
		signIn("13900000002", "");
		PlayActivity p = player();
		// The channel list is taken from AppManager so the test can check that it closes too.
		Activity list = com.mivilia.infant.util.AppManager.getAppManager().getAcitivty(DeviceListActivity.class);
		started();
		push(app, "{\"messageType\":5,\"content\":\"0\"}");
		assertTrue(p.isFinishing() && list.isFinishing());
		assertEquals(CloseVidioActivity.class.getName(), started().getComponent().getClassName());
		// The push's content "0" is saved as orgVideoStatus.
		assertEquals("0", app.getSharedPreferences("jypref", 0).getString("orgVideoStatus", ""));
	}

	@Test
	public void channelOffClosesOnlyThatChannel() throws Exception {
		signIn("13900000001", ""); // the principal is not sent to CloseVidioActivity
		PlayActivity p = player();
		started();
		push(app, "{\"messageType\":6,\"channelId\":\"1001\"}");
		// Channel 1001 is not the one playing, so the player stays open.
		assertFalse(p.isFinishing());
		push(app, "{\"messageType\":6,\"channelId\":\"1002\"}");
		assertTrue(p.isFinishing());
		// For the principal, closing the channel starts no other screen.
		assertNull(started());
	}

	private JsonObject attendance(String content, String readFlag) {
		JsonObject att = new JsonObject();
		att.addProperty("content", content);
		att.addProperty("date", Store.now());
		att.addProperty("userName", "李老师");
		att.addProperty("msgType", "3");
		att.addProperty("userId", 2);
		att.addProperty("userType", "6");
		att.addProperty("recUserId", 101);
		att.addProperty("readFlag", readFlag);
		// Stores an attendance message for recipient 101. The second one, with readFlag "0",
		// raises the badge by one.
		return server.store.add("attendanceMsgs", "id", att);
	}

	@Test
	public void parentsBadgesAndChatsRefresh() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created, so the newest one's state can be checked. The media
		// info gives a 500 ms duration with no preparation delay, so playback can start.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		signInMother();
		attendance("小明已离园", "1");
		final Activity m = Robolectric.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		m.findViewById(R.id.btn_message_list).performClick();
		waitFor(() -> shown(m, "小明已离园") != null);
		View tabs = (View) m.findViewById(R.id.btn_main).getParent().getParent();
		final TextView badge = (TextView) tabs.findViewById(R.id.unread_msg_number); // the message tab's count
		// The expected badge is the current count plus one.
		final String unread = String.valueOf(Integer.parseInt(badge.getText().toString()) + 1);

		attendance("小明已入园", "0");
		push(app, "{\"messageType\":3,\"open\":\"1\"}");
		waitFor(() -> shown(m, "小明已入园") != null && unread.equals(badge.getText().toString()));

		// The chat row is stored first; the type 9 push then makes the home screen show it and
		// start a sound.
		chat("2", "6", "201", "3", "明天带水杯").addProperty("date", Store.now());
		push(app, "{\"messageType\":9,\"content\":\"明天带水杯\",\"sort\":\"1\"}");
		waitFor(() -> shown(m, "明天带水杯") != null);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());

		final ChatActivity c = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fromUserId", "201")
				.putExtra("toUserId", "2").putExtra("userName", "李老师").putExtra("userType", "6")).setup().get();
		// With the chat open, the same push type refreshes the chat itself.
		push(app, "{\"messageType\":9,\"content\":\"收到请回复\",\"sort\":\"1\"}");
		waitFor(() -> shown(c, "收到请回复") != null);

		final Activity list = Robolectric.buildActivity(AttendanceActivity.class).setup().get(); // the open list refreshes
		waitFor(() -> shown(list, "小明已入园") != null);
		attendance("小明已午睡", "0");
		push(app, "{\"messageType\":3,\"open\":\"1\"}");
		waitFor(() -> shown(list, "小明已午睡") != null);
	}

	@Test
	public void voiceMessageAwayFromTheMainScreenOnlyRings() throws Exception {
		String voice = "{\"messageType\":9,\"content\":\"明天带水杯\",\"sort\":\"1\"}";
		signIn("13900000002", "");
		Robolectric.buildActivity(DeviceListActivity.class).setup(); // the app is open, but on neither the main screen nor the chat
		// No assertion follows: these pushes, for a teacher and then a parent, must run without
		// throwing.
		push(app, voice);
		signInMother();
		push(app, voice);
	}

	@Test
	public void appNotRunning() throws Exception {
		// With no screen open, a type 1 push with open "1" launches the login screen.
		push(app, "{\"messageType\":1,\"open\":\"1\"}");
		Intent launch = started();
		assertEquals(com.mivilia.infant.activity.LoginActivity.class.getName(), launch.getComponent().getClassName());
		// With open "0" nothing is launched.
		push(app, "{\"messageType\":2,\"open\":\"0\"}");
		assertNull(started());
		push(app, "{\"messageType\":5,\"content\":\"0\"}");
		// The video status is still saved, and nothing is launched.
		assertEquals("0", app.getSharedPreferences("jypref", 0).getString("orgVideoStatus", ""));
		assertNull(started());
	}

	@Test
	public void networkLossIsToasted() throws Exception {
		// A null active network makes the connectivity broadcast mean no connection, which the app
		// answers with the network_no toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.network_no), toast());
	}
}
