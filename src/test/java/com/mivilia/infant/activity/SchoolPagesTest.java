package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** D1: school home -> introduction, leaders, teachers (paged) -> one teacher, on both sides. */
public class SchoolPagesTest extends SchoolScreens {

	/** Home -> the three tiles of one copy; returns the teachers screen. */
	private Activity walk(String pkg, int gridId) throws Exception {
		Intent in = new Intent().setClassName(app, pkg + ".SchoolIndexActivity").putExtra("orgId", "1").putExtra("orgName", "阳光幼儿园");
		Activity index = start(in);
		assertEquals("阳光幼儿园", ((TextView) index.findViewById(R.id.main_title)).getText().toString());
		final ViewPager banner = (ViewPager) index.findViewById(R.id.vp);
		assertEquals(3, banner.getAdapter().getCount());
		waitFor(() -> banner.getCurrentItem() == 1); // the banner moves on by itself
		GridView grid = (GridView) index.findViewById(gridId);
		final Activity intro = start(tap(index, grid, 0));
		final Activity leaders = start(tap(index, grid, 1));
		waitFor(() -> page(intro, R.id.wv_school_introduce) != null && page(leaders, R.id.wv_school_manager) != null);
		assertTrue(page(intro, R.id.wv_school_introduce).contains("省级示范幼儿园"));
		assertTrue(page(leaders, R.id.wv_school_manager).contains("王园长"));
		Intent teachers = tap(index, grid, 2);
		assertEquals("1", teachers.getStringExtra("orgId"));
		return start(teachers);
	}

	@Test
	public void parentSchoolPagesAndTeacherPaging() throws Exception {
		final Activity a = walk("com.mivilia.infant.activity.patriarch", R.id.jz_index_school);
		final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_grid);
		final GridView grid = (GridView) ptr.getRefreshableView();
		waitFor(() -> grid.getCount() == 6);
		pull(ptr, true);
		waitFor(() -> grid.getCount() == 8);
		pull(ptr, true);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, grid.getCount());

		Intent one = tap(a, grid, 1);
		assertEquals("张老师", one.getStringExtra("teacherName"));
		Activity t = start(one);
		assertEquals("张老师", ((TextView) t.findViewById(R.id.tv_teacher_name)).getText().toString());
		assertTrue(page(t, R.id.wv_teacher_introduce).contains("擅长美术"));
	}

	@Test
	public void staffSchoolPages() throws Exception {
		final Activity a = walk("com.mivilia.infant.activity.teacher", R.id.js_index_school);
		final GridView grid = (GridView) ((PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		Activity t = start(tap(a, grid, 0));
		assertEquals("李老师", ((TextView) t.findViewById(R.id.tv_teacher_name)).getText().toString());
		assertTrue(page(t, R.id.wv_teacher_introduce).contains("擅长音乐"));
	}

	@Test
	public void unknownSchoolShowsEmptyPages() throws Exception {
		String p = "com.mivilia.infant.activity.patriarch.";
		final Activity intro = start(new Intent().setClassName(app, p + "SchoolIntroduceActivity").putExtra("orgId", "9"));
		final Activity leaders = start(new Intent().setClassName(app, p + "SchoolManagerActivity").putExtra("orgId", "9"));
		waitFor(() -> page(intro, R.id.wv_school_introduce) != null && page(leaders, R.id.wv_school_manager) != null);
		assertEquals("", page(intro, R.id.wv_school_introduce));
		assertEquals("", page(leaders, R.id.wv_school_manager));
	}
}
