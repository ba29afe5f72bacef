/*
 * Drives the class circle screens under Robolectric against a stub server whose store each test
 * seeds beforehand and inspects afterwards. Each test signs in and opens the circle of department
 * 11 through open, which blocks until the feed shows the expected row count. The test then acts
 * through views, popups and started intents, and checks both the screen and the records left in
 * the server store. The helpers chain: publish clicks the title button and follows into the
 * publish screen, send fills that screen's description and submits it, and tapMedia clicks a grid
 * cell and checks which viewer the started intent targets.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivilia.infant.R;
import com.mivilia.infant.RecordsBase;
import com.mivilia.infant.activity.InfantApplication;
import com.mivilia.infant.activity.PhotoBrowserActivity;
import com.mivilia.infant.http.ClassPool;
import com.mivilia.infant.util.AppManager;
import com.mivilia.infant.vidio.ImageGridActivity;
import com.mivilia.infant.vidio.VidioBlowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import stubserver.Store;

/** C10: the class circle (ClassCicleActivity, PublicClassCircleActivity, ViewClassCircleDetailActivity). */
public class ClassCircleTest extends RecordsBase {

	/** Opened from the contact tab with the chosen class. */
	private ClassCicleActivity open(final int rows) throws Exception {
		// setup() runs the activity through create, start and resume, so the feed request is
		// already under way when this returns. Department 11 is the class that later tests find in
		// the deptId of every new post.
		final ClassCicleActivity cc = Robolectric.buildActivity(ClassCicleActivity.class,
				new Intent(app, ClassCicleActivity.class).putExtra("deptId", "11")).setup().get();
		// Callers pass the exact row count they expect: 2 for the seeded feed, and 10 once extra
		// records make the feed span more than one page.
		waitFor(() -> rows(cc) == rows);
		return cc;
	}

	/**
	 * Clicks the grid cell at pos and returns the intent the activity started, failing unless that
	 * intent targets the given viewer class. Callers then read the intent's extras to check what
	 * media was passed.
	 */
	private static Intent tapMedia(Activity a, View grid, int pos, Class<?> viewer) {
		((GridView) grid).performItemClick(null, pos, 0);
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees
		// only the next start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(viewer.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The feed's title option button starts the publish screen, and follow turns that started
	 * intent into the screen that is returned.
	 */
	private PublicClassCircleActivity publish(ClassCicleActivity cc) {
		cc.findViewById(R.id.title_bt_opt).performClick();
		return follow(cc, PublicClassCircleActivity.class);
	}

	/**
	 * Any text is accepted here, including an empty one, so a test can check the refusal toast.
	 */
	private static void send(PublicClassCircleActivity pub, String text) {
		((EditText) pub.findViewById(R.id.et_record_desc)).setText(text);
		pub.findViewById(R.id.title_bt_opt).performClick();
	}

	@Test
	public void teacherViewsMediaCommentsAndDeletesOnlyOwnComment() throws Exception {
		// Signs in as the teacher whose user id 2 is later checked on the stored comment and on
		// the stored record.
		signIn("13900000002", "");
		final ClassCicleActivity cc = open(2);
		assertEquals(3, ((ListView) row(cc, 1).findViewById(R.id.lv_record)).getChildCount()); // the praise and both comments show
		Intent video = tapMedia(cc, row(cc, 0).findViewById(R.id.gridview), 0, VidioBlowserActivity.class);
		assertTrue(video.getStringExtra("pathUrl").endsWith("/files/dance.mp4"));
		VidioBlowserActivity player = Robolectric.buildActivity(VidioBlowserActivity.class, video).setup().get();
		// The video view's error listener is fired directly, with MEDIA_ERROR_UNKNOWN as the what
		// code, as Robolectric plays no real media.
		shadowOf((VideoView) player.findViewById(R.id.vv)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // a video that fails to load leaves no loading dialog
		// Tapping the second image of the second row passes both image URLs, together with the
		// tapped index 1, to the photo browser.
		Intent photos = tapMedia(cc, row(cc, 1).findViewById(R.id.gridview), 1, PhotoBrowserActivity.class);
		assertEquals(2, photos.getStringArrayExtra("imgUrls").length);
		assertEquals(1, photos.getIntExtra("pos", -1));

		// The comment button opens an input popup, and popup finds views inside it by id.
		row(cc, 1).findViewById(R.id.tv_pl).performClick();
		((EditText) popup(R.id.ed_input)).setText("明天见");
		expectToast(popup(R.id.bt_input_send), "评论成功");
		// The new comment is stored against record 501 under the signed-in user's id 2.
		JsonObject c = server.store.find("deptRecordComments", "description", "明天见");
		assertEquals("501", Store.str(c, "deptRecordId"));
		assertEquals("2", Store.str(c, "id"));

		ListView comments = (ListView) row(cc, 1).findViewById(R.id.lv_record); // praise, 602 (a parent's), 603, 明天见
		assertEquals(4, comments.getAdapter().getCount());
		// Position 0 is the praise, and position 1 is a parent's comment; each is refused with its
		// own toast.
		longPress(cc, comments, 0);
		assertEquals("不能删除赞美", toast());
		longPress(cc, comments, 1);
		assertEquals("只能删除自己发布的评论", toast());
		server.store.remove("deptRecordComments", "description", "明天见"); // gone already: the server refuses its delete
		// The refused delete must still close the loading dialog after confirming, or the wait
		// below would never end.
		longPress(cc, comments, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Position 2 is the teacher's own comment 603, and the server deletes it; the parent's 602
		// must stay.
		longPress(cc, comments, 2);
		expectToast(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE), "删除评论成功");
		assertNull(server.store.find("deptRecordComments", "commentId", "603"));
		assertNotNull(server.store.find("deptRecordComments", "commentId", "602"));
		// two requests at once each get their own object from the pool
		assertNotSame(ClassPool.getInstance().getObj(StringBuilder.class), ClassPool.getInstance().getObj(StringBuilder.class));
	}

	/**
	 * Calls the long-click listener so that the row is marked, then hands the matching context
	 * item straight to the activity, like choosing from the context menu.
	 */
	private static void longPress(ClassCicleActivity cc, ListView comments, int pos) {
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, pos, 0);
		cc.onContextItemSelected(contextItem(pos));
	}

	@Test
	public void authorDeletesInDetailThenPublishesPickedAndCameraPhotos() throws Exception {
		signIn("13900000002", "");
		final ClassCicleActivity cc = open(2);
		// The left image of the second row opens the detail screen for record 501, and there its
		// author sees the delete-record icon.
		row(cc, 1).findViewById(R.id.record_left_img).performClick();
		ViewClassCircleDetailActivity d = follow(cc, ViewClassCircleDetailActivity.class);
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_delete_record).getVisibility());
		final ListView comments = (ListView) d.findViewById(R.id.lv_record);
		JsonObject c602 = server.store.find("deptRecordComments", "commentId", "602");
		server.store.remove("deptRecordComments", "commentId", "602"); // gone a moment: the first delete is refused
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 0);
		d.onContextItemSelected(contextItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Re-adding the same object restores comment 602, so the second attempt succeeds and the
		// list drops from 3 entries to 2.
		server.store.table("deptRecordComments").add(c602);
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 0);
		d.onContextItemSelected(contextItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("删除评论成功", toast());
		assertNull(server.store.find("deptRecordComments", "commentId", "602"));
		// deleteThis is called directly as the icon's click handler; the feed behind it then falls
		// from 2 rows to 1.
		d.deleteThis(null);
		waitFor(() -> rows(cc) == 1);
		assertEquals("删除成功", toast());
		assertNull(server.store.find("deptRecords", "deptRecordId", "501"));

		PublicClassCircleActivity pub = publish(cc);
		// An empty description is refused with a toast.
		send(pub, "");
		assertEquals("请输入分享描述......", toast());
		GridView grid = (GridView) pub.findViewById(R.id.lv_record_pic);
		// Clicking item 0 of the still-empty picture grid opens the popup for choosing a source.
		grid.performItemClick(null, 0, 0);
		popup(R.id.bt_local_photo).performClick();
		pickPictures(pub, picture("a.jpg"), picture("b.jpg"));
		// Two picked pictures leave the grid with 3 entries, and position 2 is clicked next to add
		// another picture.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 0);
		// Once pictures are chosen, the popup hides the video choice.
		assertEquals(View.GONE, popup(R.id.tv_vidio).getVisibility());
		popup(R.id.bt_photo).performClick();
		takePhoto(pub);
		send(pub, "我们的新教室");
		waitFor(() -> rows(cc) == 2);
		assertEquals("发布成功", toast());
		JsonObject rec = server.store.find("deptRecords", "content", "我们的新教室");
		// The stored record has 3 urls (two picked pictures plus one camera photo), and its userId
		// 2 and deptId 11 come from the signed-in teacher and the opened class.
		assertEquals(3, rec.getAsJsonArray("urls").size());
		assertEquals("2", Store.str(rec, "userId"));
		assertEquals("11", Store.str(rec, "deptId"));
	}

	@Test
	public void oneVideoIsPostedAndPlayed() throws Exception {
		signIn("13900000002", "");
		final ClassCicleActivity cc = open(2);
		PublicClassCircleActivity pub = publish(cc);
		((GridView) pub.findViewById(R.id.lv_record_pic)).performItemClick(null, 0, 0);
		// Choosing video starts ImageGridActivity, whose result is handed back below.
		popup(R.id.tv_vidio).performClick();
		Intent pick = shadowOf(pub).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
		String clip = picture("clip.mp4");
		// The shadow gives this path a width, height and duration, plus a frame at 1,000,000
		// microseconds (one second), so that metadata and thumbnail reads of the clip return
		// values under Robolectric.
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(clip, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		// The picker's result is delivered by hand, with the clip path and its 2000 ms duration.
		shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", clip).putExtra("dur", 2000));
		send(pub, "六一演出");
		waitFor(() -> rows(cc) == 3);
		JsonObject rec = server.store.find("deptRecords", "content", "六一演出");
		// The video post is stored with sort 2 and a single url ending in the clip name, and the
		// feed's first row then plays exactly that url.
		assertEquals("2", Store.str(rec, "sort"));
		JsonArray urls = rec.getAsJsonArray("urls");
		assertEquals(1, urls.size());
		String url = Store.str(urls.get(0).getAsJsonObject(), "photo");
		assertTrue(url.endsWith("clip.mp4"));
		assertEquals(url, tapMedia(cc, row(cc, 0).findViewById(R.id.gridview), 0, VidioBlowserActivity.class).getStringExtra("pathUrl"));
	}

	@Test
	public void parentsPostAndCommentOnlyWhileThePrincipalAllows() throws Exception {
		// Setting isPush to 0 on the school's grade-circle setting is what switches parent posting
		// off for the first half of this test.
		JsonObject set = server.store.find("gradeCircles", "orgId", "1");
		set.addProperty("isPush", "0");
		signInMother();
		((InfantApplication) app).isClassComment = true; // as an earlier visit left it
		final ClassCicleActivity off = open(2);
		// With posting off, the title button is hidden as INVISIBLE rather than GONE.
		waitFor(() -> off.findViewById(R.id.title_bt_opt).getVisibility() == View.INVISIBLE);
		row(off, 0).findViewById(R.id.tv_pl).performClick();
		assertEquals("您好,家长评论暂时关闭", toast());
		// The first screen is finished through the app manager before a second one is opened with
		// isPush set to 1.
		AppManager.getAppManager().finishActivity(off);

		set.addProperty("isPush", "1");
		final ClassCicleActivity on = open(2);
		waitFor(() -> on.findViewById(R.id.title_bt_opt).getVisibility() == View.VISIBLE);
		PublicClassCircleActivity pub = publish(on);
		((GridView) pub.findViewById(R.id.lv_record_pic)).performItemClick(null, 0, 0);
		popup(R.id.tv_vidio).performClick(); // a video is looked for but none chosen: the text goes as a text post
		// RESULT_CANCELED with no data returns from the picker with no video chosen.
		shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		send(pub, "小明在家画的画");
		waitFor(() -> rows(on) == 3);
		assertNotNull(viewWithText(row(on, 0), "小明妈妈"));
		JsonObject rec = server.store.find("deptRecords", "content", "小明在家画的画");
		// The post carries the parent's user id 201, userType 3 and sort 1, and the feed's first
		// row shows the author's display name.
		assertEquals("201", Store.str(rec, "userId"));
		assertEquals("3", Store.str(rec, "userType"));
		assertEquals("1", Store.str(rec, "sort"));
	}

	@Test
	public void feedPages() throws Exception {
		// Eleven records plus the 2 seeded ones make 13 for class 11, more than the 10 that the
		// feed first shows.
		for (int i = 0; i < 11; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("deptId", 11);
			r.addProperty("userId", "3");
			r.addProperty("userType", "6");
			r.addProperty("content", "记录" + i);
			r.addProperty("sort", "1");
			r.addProperty("date", Store.now());
			r.add("urls", new JsonArray());
			server.store.add("deptRecords", "deptRecordId", r);
		}
		signIn("13900000002", "");
		final ClassCicleActivity cc = open(10);
		// The pull with true brings the feed from 10 rows to all 13.
		pull(ptr(cc), true);
		waitFor(() -> rows(cc) == 13);
		lastPage(ptr(cc));
	}
}
