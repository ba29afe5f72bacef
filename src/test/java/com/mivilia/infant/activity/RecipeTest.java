/*
 * Tests the weekly recipe screens against the stub server's recipes table. food starts the staff
 * or parent SchoolFoodActivity for org 1 by class name, and meal reads one cell through a view id
 * built from the day and meal names. The principal starts from an empty week, publishes through
 * the release form and gets the result back. A teacher and a parent see a seeded row, and a
 * publish for an org without data is refused.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivilia.infant.R;
import com.mivilia.infant.util.FunUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** D3: the week's recipe on both sides; the principal publishes the week. */
public class RecipeTest extends SchoolScreens {
	/**
	 * The day and meal parts match the food_<day>_<meal> view ids, and breakfeast is spelled as in
	 * those ids.
	 */
	private static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };
	private static final String[] MEALS = { "breakfeast", "lunch", "dinner" };

	private Activity food(String pkg) throws Exception {
		return start(new Intent().setClassName(app, pkg + ".SchoolFoodActivity").putExtra("orgId", "1"));
	}

	private static String meal(Activity a, String day, String meal) {
		// getIdentifier returns 0 for an unknown name, so a misspelt day or meal ends in a null
		// view.
		int id = a.getResources().getIdentifier("food_" + day + "_" + meal, "id", a.getPackageName());
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void principalPublishesTheWeekAndSeesIt() throws Exception {
		signIn("13900000001", "");
		final Activity a = food("com.mivilia.infant.activity.teacher");
		waitFor(() -> "幼儿园本周还没有发布食谱".equals(toast()));
		a.findViewById(R.id.food_iv).performClick();
		// The camera icon starts the release form for a result and passes orgId 1.
		ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("1", sent.intent.getStringExtra("orgId"));

		final Activity release = start(sent.intent);
		for (String d : DAYS) {
			for (String m : MEALS) {
				// The ids are looked up through the home screen's resources but used on the
				// release form, because both share the app's resource ids.
				int id = a.getResources().getIdentifier("food_" + d + "_" + m, "id", a.getPackageName());
				((TextView) release.findViewById(id)).setText(d + "-" + m);
			}
		}
		click(release, "发布");
		waitFor(() -> release.isFinishing());
		assertEquals("食谱发布成功", toast());
		// The row is stored under this week's Monday, with each cell under a camel-case key such
		// as friLunch.
		JsonObject row = server.store.find("recipes", "week", thisMonday());
		assertEquals("1", row.get("orgId").getAsString());
		assertEquals("fri-lunch", row.get("friLunch").getAsString());

		// Passing the form's result back to the first screen makes it reload and show the
		// published meals.
		shadowOf(a).receiveResult(sent.intent, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		waitFor(() -> "mon-breakfeast".equals(meal(a, "mon", "breakfeast")));
		assertEquals("sun-dinner", meal(a, "sun", "dinner"));
	}

	@Test
	public void teacherAndParentSeeThisWeeksRecipe() throws Exception {
		JsonObject row = new JsonObject();
		row.addProperty("orgId", "1");
		row.addProperty("week", thisMonday());
		row.addProperty("wedLunch", "米饭、红烧鱼");
		server.store.add("recipes", "id", row);
		signIn("13900000002", "");
		final Activity staff = food("com.mivilia.infant.activity.teacher");
		final Activity parent = food("com.mivilia.infant.activity.patriarch");
		waitFor(() -> "米饭、红烧鱼".equals(meal(staff, "wed", "lunch")) && "米饭、红烧鱼".equals(meal(parent, "wed", "lunch")));
		// A teacher cannot publish, so the icon is hidden.
		assertEquals(View.INVISIBLE, staff.findViewById(R.id.food_iv).getVisibility());
		// a Sunday is in the week that began on the Monday before, though the default locale starts weeks on Sunday
		assertEquals("03月04日", FunUtil.convertToStringFromStandDate2(FunUtil.getMondayOfWeekToDate(FunUtil.convertToDate2("2024-03-10"))));
	}

	@Test
	public void refusedPublishStaysOnTheForm() throws Exception {
		// Org 9 has no data. The publish fails with a toast, the form stays open and nothing is
		// stored.
		final Activity release = start(new Intent().setClassName(app, "com.mivilia.infant.activity.teacher.SchoolFoodReleaseActivity").putExtra("orgId", "9"));
		expectToast(shown(release, "发布"), "食谱发布失败");
		assertFalse(release.isFinishing());
		assertTrue(server.store.where("recipes", "orgId", "9").isEmpty());
	}

	private static String thisMonday() {
		// previousOrSame keeps a Monday as it is and moves any other day back, so a Wednesday goes
		// back two days.
		return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
	}
}
