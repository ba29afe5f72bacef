/*
 * Checks the school's children list in ChildRelativeActivity: loading from the stub, pulling down
 * for new children, paging up, searching by name, and opening a child's RecordFragment with other
 * set to true. open() and search() each act and then poll until the expected row count shows,
 * because loading completes after the call returns. The first test adds children to the store
 * between loads to see where new ones land. The second grows the store past one page and makes a
 * page request fail to see the list recover.
 */
package com.mivilia.infant.activity.patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.mivilia.infant.R;
import com.mivilia.infant.RecordsBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** B9: the children of the school (ChildRelativeActivity) and a child's record read-only. */
public class ChildRelativeTest extends RecordsBase {

	/** Opened from the home grid (parent tile 7, teacher tile 8); waits for the given rows. */
	private ChildRelativeActivity open(final int rows) throws Exception {
		final ChildRelativeActivity c = Robolectric.buildActivity(ChildRelativeActivity.class,
				new Intent(app, ChildRelativeActivity.class)).setup().get();
		// open returns only once the expected rows are shown, so callers can use them at once.
		waitFor(() -> rows(c) == rows);
		return c;
	}

	private void search(final ChildRelativeActivity c, String name, final int rows) throws Exception {
		((EditText) c.findViewById(R.id.etSearch)).setText(name);
		c.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> rows(c) == rows);
	}

	@Test
	public void searchByNameOpensTheChildsRecordReadOnly() throws Exception {
		signIn("13900000002", "");
		final ChildRelativeActivity c = open(4);
		ptr(c).getRefreshableView().performItemClick(null, 1, 0); // the header opens nobody's record
		assertNull(shadowOf(c).getNextStartedActivity());
		// children new since: pulled down, they come first in the server's order
		for (String name : new String[] { "新生甲", "新生乙" }) {
			// Both children are stored after the first load, so only the pull-down below can bring
			// them into the list.
			JsonObject u = new JsonObject();
			u.addProperty("userName", name);
			u.addProperty("userType", 3);
			u.addProperty("orgId", 1);
			server.store.add("users", "userId", u);
		}
		pull(ptr(c), false);
		// 6 is the first 4 rows plus the 2 children just added.
		waitFor(() -> rows(c) == 6);
		assertNotNull(viewWithText(row(c, 0), "新生甲"));
		assertNotNull(viewWithText(row(c, 1), "新生乙"));
		search(c, "小刚", 1);
		// Position 2 of the refreshable view is the single search result. Its record opens as
		// another child's, with other=true and userid 103.
		ptr(c).getRefreshableView().performItemClick(null, 2, 0);
		final RecordFragment rec = follow(c, RecordFragment.class);
		assertTrue(rec.getIntent().getBooleanExtra("other", false));
		assertEquals("103", rec.getIntent().getStringExtra("userid"));
		waitFor(() -> rows(rec) == 1);
		assertNotNull(viewWithText(row(rec, 0), "在公园放风筝"));
		// On another child's record the publish button stays hidden.
		assertEquals(View.INVISIBLE, rec.findViewById(R.id.title_bt_opt).getVisibility());
		// 103 has no cover: the default one shows; the header opens no picker
		final ImageView cover = (ImageView) rec.findViewById(R.id.record_big_img);
		// The default cover is told apart from a loaded one by the resource id its drawable was
		// created from.
		waitFor(() -> cover.getDrawable() != null && shadowOf(cover.getDrawable()).getCreatedFromResId() == R.drawable.record_bg);
		((View) cover.getParent()).performClick();
		assertNull(shadowOf(rec).getNextStartedActivity());
	}

	@Test
	public void listPagesAndAnUnknownNameFindsNobody() throws Exception {
		// Ten more children make the list longer than its first load of 10, so pulling up must
		// fetch a second page.
		for (int i = 0; i < 10; i++) {
			JsonObject u = new JsonObject();
			u.addProperty("userName", "新生" + i);
			u.addProperty("userType", 3);
			u.addProperty("orgId", 1);
			server.store.add("users", "userId", u);
		}
		signInMother();
		final ChildRelativeActivity c = open(10);
		System.setProperty("infant.server", "http://127.0.0.1:1"); // page 2 fails: told, and the next pull tries again
		pull(ptr(c), true);
		waitFor(() -> "获取数据失败".equals(toast()));
		System.setProperty("infant.server", server.base());
		pull(ptr(c), true);
		// 14 is the first page of 10 plus the remaining 4; the failed page was neither skipped nor
		// doubled.
		waitFor(() -> rows(c) == 14);
		lastPage(ptr(c));
		// A name that matches nobody must leave zero rows rather than the previous list.
		search(c, "没有这个人", 0);
	}
}
