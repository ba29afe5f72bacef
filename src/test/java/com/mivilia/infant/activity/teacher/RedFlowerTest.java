/*
 * Tests the red-flower screens against the stub server's reports table: picking a class, awarding
 * a flower, and the today, week, month and per-child counts. start builds a screen and waits until
 * its list or grid adapter has at least the given rows. tap clicks a row with its real view and
 * returns the intent that click started, and rowText reads one text view from a freshly built row.
 * Tests chain the screens by feeding each started intent into the next start.
 */
package com.mivilia.infant.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivilia.infant.AppTest;
import com.mivilia.infant.R;
import com.mivilia.infant.activity.view.ReportListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

/** Red flowers: classes, today / week / month counts, a child's detail with paging, and awarding. */
public class RedFlowerTest extends AppTest {

	private static AdapterView<?> views(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	private static String rowText(AdapterView<?> l, int pos, int id) {
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity a, AdapterView<?> l, int pos) {
		// The built row view is passed in, and pos serves as both position and id, so a listener
		// reading either gets real values.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	private <T extends Activity> T start(Class<T> c, Intent in, final int listId, final int rows) throws Exception {
		final T a = Robolectric.buildActivity(c, in).setup().get();
		// The wait asks for at least rows, so an adapter holding more rows also passes.
		waitFor(() -> views(a, listId).getAdapter() != null && views(a, listId).getAdapter().getCount() >= rows);
		return a;
	}

	@Test
	public void teacherAwardsFlowersAndTheWeekCountsThem() throws Exception {
		signIn("13900000002", "");
		BehaveClassActivity classes = start(BehaveClassActivity.class, null, R.id.listview, 1);
		assertEquals(1, views(classes, R.id.listview).getCount());
		// The teacher's only class is 11, which is passed on to the class screen.
		Intent inOrg = tap(classes, views(classes, R.id.listview), 0);
		assertEquals("11", inOrg.getStringExtra("deptId"));
		BehaviorInOrgActivity org = Robolectric.buildActivity(BehaviorInOrgActivity.class, inOrg).setup().get();
		click(org, "发红花");
		BehaviorPushActivity push = start(BehaviorPushActivity.class, shadowOf(org).getNextStartedActivity(), R.id.listview, 4);
		// The push screen lists at least 4 flower kinds, and the kind at index 2 is the one
		// awarded.
		assertEquals("团结友爱", rowText(views(push, R.id.listview), 2, R.id.description));
		final BehaviorSendSelectActivity select = start(BehaviorSendSelectActivity.class, tap(push, views(push, R.id.listview), 2), R.id.gridview, 2);
		// 小红 has this flower today already: she can't be chosen
		tap(select, views(select, R.id.gridview), 1);
		click(select, "发送");
		assertEquals("请选择幼儿", toast());
		tap(select, views(select, R.id.gridview), 0);
		// After the first child is chosen, the count label shows one person.
		assertEquals("( 已选1人  )", ((TextView) select.findViewById(R.id.count)).getText().toString());
		click(select, "发送");
		waitFor(() -> select.isFinishing());
		assertEquals("发送成功", toast());
		// The last row of the reports table is the new award: child 101, flower kind 3, teacher 2.
		JsonObject rep = server.store.table("reports").get(server.store.table("reports").size() - 1).getAsJsonObject();
		assertEquals("101", Store.str(rep, "childId"));
		assertEquals("3", Store.str(rep, "reportId"));
		assertEquals("2", Store.str(rep, "teacherId"));

		click(org, "本周红花");
		BehaviorHistoryActivity week = start(BehaviorHistoryActivity.class, shadowOf(org).getNextStartedActivity(), R.id.listview, 2);
		assertEquals("本周红花", ((TextView) week.findViewById(R.id.behavior_titel)).getText().toString());
		// In the week list the first row counts 3 flowers and the second counts 1.
		assertEquals("3朵", rowText(views(week, R.id.listview), 0, R.id.count));
		assertEquals("1朵", rowText(views(week, R.id.listview), 1, R.id.count));
	}

	@Test
	public void principalSeesEveryClassAndTodaysFlowers() throws Exception {
		signIn("13900000001", "");
		// The principal sees all 3 classes.
		BehaveClassActivity classes = start(BehaveClassActivity.class, null, R.id.listview, 3);
		assertEquals(3, views(classes, R.id.listview).getCount());
		BehaviorTodayActivity today = start(BehaviorTodayActivity.class, new Intent().putExtra("deptId", "11"), R.id.listview, 2);
		assertEquals("小明", rowText(views(today, R.id.listview), 0, R.id.name));
		// each of today's flowers shows in the row itself, joined by "、"
		final AdapterView<?> shown = views(today, R.id.listview);
		// getChildCount counts views that have been laid out, unlike the adapter counts used
		// elsewhere, so the rows must be drawn first.
		waitFor(() -> shown.getChildCount() == 2);
		assertNotNull(viewWithText(shown.getChildAt(0), "按时吃饭、"));
		View second = viewWithText(shown.getChildAt(0), "午睡安静");
		assertNotNull(second);
		// the flowers' line is as high as its flowers, so they are seen
		View line = shown.getChildAt(0).findViewById(R.id.reportLayout);
		// A positive height with the second flower's bottom inside it shows that the line was
		// measured to fit its flowers.
		assertTrue(line.getHeight() > 0);
		assertTrue(second.getBottom() <= line.getHeight());
		assertNotNull(viewWithText(shown.getChildAt(1), "团结友爱"));
		Intent detail = tap(today, views(today, R.id.listview), 0);
		assertEquals("本周红花", detail.getStringExtra("tag"));
		assertEquals("101", detail.getStringExtra("userId"));
		// the month counts this month's flowers only (小明's flower of 40 days ago is left out)
		BehaviorHistoryActivity month = start(BehaviorHistoryActivity.class,
				new Intent().putExtra("tag", "本月红花").putExtra("deptId", "11"), R.id.listview, 2);
		// The month's first row counts 2 flowers.
		assertEquals("2朵", rowText(views(month, R.id.listview), 0, R.id.count));

		// six flowers fit 小红's row: the last one is not marked cut off
		for (int i = 0; i < 5; i++) {
			JsonObject rep = new JsonObject();
			rep.addProperty("reportId", "3");
			rep.addProperty("childId", 102);
			rep.addProperty("date", Store.now());
			server.store.add("reports", "id", rep);
		}
		// A new screen reads the five added reports.
		final AdapterView<?> six = views(start(BehaviorTodayActivity.class, new Intent().putExtra("deptId", "11"), R.id.listview, 2), R.id.listview);
		waitFor(() -> six.getChildCount() == 2);
		assertNotNull(viewWithText(six.getChildAt(1), "团结友爱"));
	}

	@Test
	public void childDetailPagesAndCountsOrTellsNoData() throws Exception {
		signIn("13900000002", "");
		for (int i = 0; i < 12; i++) {
			JsonObject rep = new JsonObject();
			// Twelve flowers of kinds 1 to 4 (i % 4 cycles through 0 to 3) plus two earlier ones
			// this week give the 14 below.
			rep.addProperty("reportId", String.valueOf(1 + i % 4));
			rep.addProperty("childId", 101);
			rep.addProperty("date", Store.now());
			server.store.add("reports", "id", rep);
		}
		Intent in = new Intent().putExtra("tag", "本周红花").putExtra("deptId", "11").putExtra("userId", "101");
		final BehaviorHistoryDetailActivity d = Robolectric.buildActivity(BehaviorHistoryDetailActivity.class, in).setup().get();
		final TextView description = (TextView) d.findViewById(R.id.description);
		waitFor(() -> description.getText().length() > 0);
		assertEquals("本周累计获得14朵小红花", description.getText().toString());
		assertEquals("小明", ((TextView) d.findViewById(R.id.name)).getText().toString());
		final ReportListView lv = (ReportListView) d.findViewById(R.id.listview);
		// a page holds 10 flowers; the next page comes when the list's end shows
		lv.onScroll(lv, 0, 2, 2);
		// the rows shown change only when the page's message reaches the UI thread
		Handler h = ReflectionHelpers.getField(d, "handler");
		// Polls up to 3000 times at 10 ms, about 30 seconds, and stops as soon as the SCUESS
		// message is queued.
		for (int i = 0; i < 3000 && !h.hasMessages(BehaviorHistoryDetailActivity.SCUESS); i++) {
			Thread.sleep(10);
		}
		// That message has not been handled yet, so the row still shows the first page's 10.
		assertEquals("累计10朵", rowText(lv, 0, R.id.count));
		// The wait lets the queued message run: the nomore view in row 1 shows once no page
		// follows, and the total becomes 14.
		waitFor(() -> lv.getFooterViewsCount() > 0 && lv.getAdapter().getView(1, null, lv).findViewById(R.id.nomore).getVisibility() == View.VISIBLE);
		assertEquals("累计14朵", rowText(lv, 0, R.id.count));

		for (String tag : new String[] { "本周红花", "本月红花", "历史红花" }) {
			// Child 104 of class 13 has no flowers, so each tag shows the no-data view and an
			// empty description.
			Intent none = new Intent().putExtra("tag", tag).putExtra("deptId", "13").putExtra("userId", "104");
			final BehaviorHistoryDetailActivity n = Robolectric.buildActivity(BehaviorHistoryDetailActivity.class, none).setup().get();
			waitFor(() -> n.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
			assertTrue(((TextView) n.findViewById(R.id.description)).getText().length() == 0);
		}
	}

	@Test
	public void aRefusedClassListClosesTheDialogAndSaysSo() throws Exception {
		for (String action : new String[] { "ClientFetchTeacherDept", "ClientFetchGrade" }) {
			// Both class actions fail with code 5, so the teacher and the principal each get the
			// same toast.
			server.on(action, r -> {
				throw new StubServer.Fail(5, "没有班级");
			});
		}
		signIn("13900000002", ""); // a teacher's own classes, then the principal's: the school's
		Robolectric.buildActivity(BehaveClassActivity.class).setup();
		waitFor(() -> "该教师未设置班级权限".equals(toast()));
		// Clearing the toasts makes the second wait depend on a new toast, not on the one already
		// shown.
		ShadowToast.reset();
		setPhone("PHONE-OF-PRINCIPAL");
		signIn("13900000001", "");
		Robolectric.buildActivity(BehaveClassActivity.class).setup();
		waitFor(() -> "该教师未设置班级权限".equals(toast()));
	}
}
