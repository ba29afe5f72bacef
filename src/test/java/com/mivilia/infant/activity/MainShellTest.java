/*
 * Checks both main activities end to end: the unread badges they load, switching between the home,
 * message, contact and my info tabs, the back key returning to home, and each home grid tile. tab
 * clicks a bottom tab and waits for a text that tab shows. tiles clicks each grid cell in order
 * and checks the started screen's class, its orgId extra of 1 and an optional extra, then builds
 * that screen. Home is recognized by the school name text being shown.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.ChildRelativeActivity;
import com.mivilia.infant.activity.patriarch.RecordFragment;
import com.mivilia.infant.activity.patriarch.TempVidioActivity;
import com.mivilia.infant.activity.platform.NVSPlayer;
import com.mivilia.infant.activity.teacher.AttenanceActivity;
import com.mivilia.infant.activity.teacher.GpsActivity;
import com.mivilia.infant.activity.teacher.MainMsgActivity;
import com.mivilia.infant.activity.teacher.SinologyActivity;
import com.mivilia.infant.activity.teacher.StroyActivity;
import com.mivilia.infant.activity.teacher.WonderfulPhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The two main screens: tabs, badges, push start and every home tile. */
public class MainShellTest extends AppTest {

	/** Switches to a tab and checks it shows its text and no longer the home tab's. */
	private void tab(final Activity main, String tab, final String text) throws Exception {
		click(main, tab);
		// A null text means the tab has no fixed text to wait for, as with the message tab.
		waitFor(() -> text == null || shown(main, text) != null);
		// The school name from the home tab must be gone, which shows the tab replaced home. The
		// tab name serves as the assertion message.
		assertNull(tab, shown(main, "阳光幼儿园"));
	}

	/** Clicks each home tile: the screen it starts, with orgId and its own extra, opens. */
	private void tiles(final Activity main, int gridId, Object[][] tiles) throws Exception {
		GridView grid = (GridView) main.findViewById(gridId);
		// The tiles table must match the adapter's cell count exactly, so a new home tile needs
		// its own row here.
		assertEquals(tiles.length, grid.getAdapter().getCount());
		for (int i = 0; i < tiles.length; i++) {
			// Drains intents left over from earlier clicks, so awaitStarted below sees only the
			// one from this tile.
			while (shadowOf(main).getNextStartedActivity() != null) {
			}
			grid.performItemClick(grid.getChildAt(i), i, 0);
			Intent next = awaitStarted();
			// Each tiles row holds a screen class, optionally followed by an extra key and its
			// expected value. A row of length 1 skips the extra check.
			Class<?> screen = (Class<?>) tiles[i][0];
			assertEquals(screen.getName(), next.getComponent().getClassName());
			assertEquals("1", next.getStringExtra("orgId"));
			if (tiles[i].length > 1) {
				assertEquals(screen.getName(), tiles[i][2], next.getExtras().get((String) tiles[i][1]));
			}
			// Building and setting up each started screen checks that it opens with the intent it
			// was given.
			Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup();
		}
	}

	@Test
	public void parentMainScreen() throws Exception {
		signInMother();
		final com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		assertNotNull(shown(main, "阳光幼儿园"));
		// the hidden message tab counts the unread notice, homework and attendance message
		final TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
		// The badge shows only after the counts load, hence the wait before it is read as 3.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", badge.getText().toString());
		tab(main, "通讯录", "班级圈");
		main.onBackPressed(); // back to the home tab, alone and highlighted
		// Idling the main looper runs what the back key queued before the home checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shown(main, "阳光幼儿园"));
		// A selected btn_main and a hidden message fragment show that home is highlighted and
		// shown alone.
		assertTrue(main.findViewById(R.id.btn_main).isSelected() && !main.messageFragment.isVisible());
		tab(main, "消息", null);
		assertTrue(main.messageFragment.isVisible());
		tab(main, "通讯录", "班级圈");
		tab(main, "我的", "帐号：13800000001");
		// Home has no wait text of its own here, so it is clicked directly and the looper is
		// idled.
		click(main, "首页");
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shown(main, "阳光幼儿园"));
		assertNull(shown(main, "帐号：13800000001"));
		// Ten parent tiles in grid order. The photo tile passes from "0" and the record tile
		// passes other=false.
		tiles(main, R.id.jz_index_main, new Object[][] {
				{ com.mivilia.infant.activity.patriarch.SchoolIndexActivity.class, "orgName", "阳光幼儿园" },
				{ WonderfulPhotoActivity.class, "from", "0" },
				{ com.mivilia.infant.activity.patriarch.SchoolNewsActivity.class },
				{ com.mivilia.infant.activity.patriarch.SchoolFoodActivity.class }, { StroyActivity.class },
				{ SinologyActivity.class }, { RecordFragment.class, "other", false }, { ChildRelativeActivity.class },
				{ GpsActivity.class }, { TempVidioActivity.class } });
	}

	@Test
	public void staffMainScreen() throws Exception {
		signIn("13900000002", "");
		// Seeds one unread chat message from user 201 to user 2 before the screen opens, so the
		// message tab badge shows 1.
		chat("201", "3", "2", "6", "老师好");
		final com.mivilia.infant.activity.teacher.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.teacher.MainActivity.class).setup().get();
		// badges: the unread chat on the message tab, the unread notice on the home tab and its first tile
		final TextView chats = (TextView) main.findViewById(R.id.unread_msg_number);
		final TextView notices = (TextView) main.findViewById(R.id.unread_msg1_number);
		waitFor(() -> chats.getVisibility() == View.VISIBLE && notices.getVisibility() == View.VISIBLE);
		assertEquals("1", chats.getText().toString());
		assertEquals("1", notices.getText().toString());
		tab(main, "通讯录", "大一班");
		main.onBackPressed(); // back to the home tab, alone and highlighted
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shown(main, "阳光幼儿园"));
		assertTrue(main.findViewById(R.id.btn_main).isSelected() && !main.messageFragment.isVisible());
		tab(main, "消息", null);
		// The message tab lists the seeded chat's sender by name.
		assertNotNull(shown(main, "李大明"));
		tab(main, "通讯录", "大一班");
		tab(main, "我的", "帐号：13900000002");
		click(main, "首页");
		shadowOf(Looper.getMainLooper()).idle();
		// Eleven staff tiles. The first opens the notice list, and the photo tile passes from "1".
		tiles(main, R.id.js_index_main, new Object[][] { { MainMsgActivity.class },
				{ com.mivilia.infant.activity.teacher.SchoolIndexActivity.class, "orgName", "阳光幼儿园" },
				{ WonderfulPhotoActivity.class, "from", "1" },
				{ com.mivilia.infant.activity.teacher.SchoolNewsActivity.class },
				{ com.mivilia.infant.activity.teacher.SchoolFoodActivity.class }, { AttenanceActivity.class },
				{ StroyActivity.class }, { SinologyActivity.class }, { ChildRelativeActivity.class }, { GpsActivity.class },
				{ NVSPlayer.class } });
		// Opening the notice tile clears the home notice badge.
		assertEquals(View.INVISIBLE, notices.getVisibility());
	}
}
