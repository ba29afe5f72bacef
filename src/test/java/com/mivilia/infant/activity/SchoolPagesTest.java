/*
 * Tests the school home screen of both sides and the screens its grid opens. walk starts
 * SchoolIndexActivity, checks the title and the three banner pages, runs one banner scroll step by
 * hand, opens the introduction and leaders pages, and returns the teachers screen. The tests then
 * page through the teachers, open one teacher, or check that an unknown org gives empty pages.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** D1: school home -> introduction, leaders, teachers (paged) -> one teacher, on both sides. */
public class SchoolPagesTest extends SchoolScreens {

	/** Home -> the three tiles of one copy; returns the teachers screen. */
	private Activity walk(String pkg, int gridId) throws Exception {
		Intent in = new Intent().setClassName(app, pkg + ".SchoolIndexActivity").putExtra("orgId", "1").putExtra("orgName", "阳光幼儿园");
		Activity index = start(in);
		assertEquals("阳光幼儿园", ((TextView) index.findViewById(R.id.main_title)).getText().toString());
		final ViewPager banner = (ViewPager) index.findViewById(R.id.vp);
		assertEquals(3, banner.getAdapter().getCount());
		// the banner moves on by itself: its timer (a real-clock executor, stopped here) runs the scroll task
		ExecutorService timer = ReflectionHelpers.getField(index, "scheduledExecutorService");
		// Stopping the executor and waiting for it keeps its own runs from moving the banner
		// during the check.
		timer.shutdownNow();
		timer.awaitTermination(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		int item = banner.getCurrentItem();
		// ScrollTask is an inner class built with the activity as its outer instance. Running it
		// once and idling the looper advances the banner by one page.
		ReflectionHelpers.callConstructor(Class.forName(pkg + ".SchoolIndexActivity$ScrollTask").asSubclass(Runnable.class),
				ClassParameter.from(index.getClass(), index)).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The banner wraps around, so page 2 goes to page 0.
		assertEquals((item + 1) % 3, banner.getCurrentItem());
		GridView grid = (GridView) index.findViewById(gridId);
		assertTrue(web(start(tap(index, grid, 0)), R.id.wv_school_introduce).contains("省级示范幼儿园"));
		assertTrue(web(start(tap(index, grid, 1)), R.id.wv_school_manager).contains("王园长"));
		Intent teachers = tap(index, grid, 2);
		assertEquals("1", teachers.getStringExtra("orgId"));
		return start(teachers);
	}

	@Test
	public void parentSchoolPagesAndTeacherPaging() throws Exception {
		final Activity a = walk("com.mivilia.infant.activity.patriarch", R.id.jz_index_school);
		final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_grid);
		final GridView grid = (GridView) ptr.getRefreshableView();
		// The first page holds six teachers, and pulling up adds two more.
		waitFor(() -> grid.getCount() == 6);
		pull(ptr, true);
		waitFor(() -> grid.getCount() == 8);
		lastPage(ptr);
		assertEquals(8, grid.getCount());

		Intent one = tap(a, grid, 1);
		// Row 1 is the second teacher, whose name is passed as the teacherName extra.
		assertEquals("张老师", one.getStringExtra("teacherName"));
		Activity t = start(one);
		assertEquals("张老师", ((TextView) t.findViewById(R.id.tv_teacher_name)).getText().toString());
		assertTrue(web(t, R.id.wv_teacher_introduce).contains("擅长美术"));
	}

	@Test
	public void staffSchoolPages() throws Exception {
		final Activity a = walk("com.mivilia.infant.activity.teacher", R.id.js_index_school);
		final GridView grid = (GridView) ((PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// On the staff side, row 0 opens the first teacher.
		Activity t = start(tap(a, grid, 0));
		assertEquals("李老师", ((TextView) t.findViewById(R.id.tv_teacher_name)).getText().toString());
		assertTrue(web(t, R.id.wv_teacher_introduce).contains("擅长音乐"));
	}

	@Test
	public void unknownSchoolShowsEmptyPages() throws Exception {
		String p = "com.mivilia.infant.activity.patriarch.";
		// Org 9 has no school data, so both web views load an empty string.
		assertEquals("", web(start(new Intent().setClassName(app, p + "SchoolIntroduceActivity").putExtra("orgId", "9")), R.id.wv_school_introduce));
		assertEquals("", web(start(new Intent().setClassName(app, p + "SchoolManagerActivity").putExtra("orgId", "9")), R.id.wv_school_manager));
	}
}
