/*
 * Tests the my info tab of both main screens and the change of the profile picture. openIcons
 * opens the tab, checks the texts it must show, clicks the picture and follows into the icon
 * chooser. The parent picks a paged system icon. The teacher goes through the phone's albums,
 * ticks a photo and uploads it. Both tests end with the new URL in the app preferences and on the
 * server's user row.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.patriarch.ChangeUserIconActivity;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The "my info" tab of both sides and the profile picture: a system icon or a picture of the phone. */
public class MyinfoTest extends AppTest {

	/** Opens the "my info" tab of the main screen and clicks the picture. */
	private ChangeUserIconActivity openIcons(Activity main, String... texts) throws Exception {
		click(main, "我的");
		// Idling lets the tab's views appear before their texts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		for (String t : texts) {
			assertNotNull(t, shown(main, t));
		}
		main.findViewById(R.id.iv_my_photo).performClick();
		return follow(main, ChangeUserIconActivity.class);
	}

	@Test
	public void parentTakesSystemIcon() throws Exception {
		signInMother();
		com.mivilia.infant.activity.patriarch.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.patriarch.MainActivity.class).setup().get();
		final ChangeUserIconActivity a = openIcons(main, "小明妈妈", "班级：大一班", "帐号：13800000001");
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(R.id.pull_refresh_grid);
		final GridView grid = ptr.getRefreshableView();
		// The first page of system icons has 9 entries. Pulling up adds 3 more for 12, and
		// lastPage checks that no further page follows.
		waitFor(() -> grid.getAdapter().getCount() == 9);
		// Uploading before any icon is selected is refused with a toast.
		expectToast(a.findViewById(R.id.iv_upload_icon), "请先选择系统头像");
		// pulling up loads the next page, then there is no more
		pull(ptr, true);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		lastPage(ptr);
		// Position 10 is the eleventh icon, whose file is sysicon_circle_11.png as asserted below.
		grid.performItemClick(null, 10, 0);
		expectToast(a.findViewById(R.id.iv_upload_icon), "上传头像成功");
		String url = server.base() + "/files/sysicon_circle_11.png";
		assertEquals(url, FunUtil.getPhotoUrl(app));
		assertEquals(url, server.store.find("users", "userId", "101").get("photo").getAsString());
		// A successful upload finishes the chooser.
		assertTrue(a.isFinishing());
		// the server keeps it for the next login
		FunUtil.savePhotoUrl(app, "");
		signIn("13800000001", "妈妈");
		assertEquals(url, FunUtil.getPhotoUrl(app));
	}

	@Test
	public void teacherUploadsPictureOfPhone() throws Exception {
		signIn("13900000002", "");
		com.mivilia.infant.activity.teacher.MainActivity main = Robolectric
				.buildActivity(com.mivilia.infant.activity.teacher.MainActivity.class).setup().get();
		ChangeUserIconActivity icons = openIcons(main, "李老师老师", "部门：大一班", "帐号：13900000002");
		// The competence view stays hidden for this teacher.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.competence).getVisibility());
		// After picture("photo.jpg") the album screen must list exactly one folder, Camera.
		picture("photo.jpg");
		click(icons, "从相册选择");
		LocalPicActivity pic = follow(icons, LocalPicActivity.class);
		final ListView folders = (ListView) pic.findViewById(R.id.pic_folder_list);
		waitFor(() -> folders.getChildCount() == 1);
		assertNotNull(viewWithText(folders, "Camera"));
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		LocalShowImageActivity show = follow(pic, LocalShowImageActivity.class);
		assertNotNull(shown(show, "上传头像"));
		// Idling first makes the grid cells exist before the first checkbox is ticked.
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) ((GridView) show.findViewById(R.id.child_grid)).getChildAt(0).findViewById(R.id.child_checkbox)).setChecked(true);
		expectToast(show.findViewById(R.id.title_bt_opt), "上传头像成功");
		String url = FunUtil.getPhotoUrl(app);
		assertTrue(url, url.startsWith(server.base() + "/files/"));
		assertEquals(url, server.store.find("users", "userId", "2").get("photo").getAsString());
		// Fetching the stored URL returns the uploaded photo's content.
		assertEquals("PIC-photo.jpg", fetch(url));
		// The upload finishes all three screens opened on the way.
		assertTrue(show.isFinishing() && pic.isFinishing() && icons.isFinishing());
	}
}
