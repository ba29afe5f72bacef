/*
 * Tests the news list of both app sides: a first page of six, paging up with one failing request
 * in between, pulling down to refresh, and opening an item whose HTML content shows in a web view.
 * news starts the list screen for org 1. title reads a row's title through the adapter.
 */
package com.mivilia.infant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.R;

import org.junit.Test;

/** D2: the school's news list (paged, newest first) -> one news item, on both sides. */
public class SchoolNewsTest extends SchoolScreens {

	private Activity news(String pkg) throws Exception {
		return start(new Intent().setClassName(app, pkg + ".SchoolNewsActivity").putExtra("orgId", "1"));
	}

	private static String title(ListView list, int row) {
		// Adapter position 0 is the list header, so data row n sits at position n + 1.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.item_tv_news_title)).getText().toString();
	}

	@Test
	public void parentPagesNewsAndOpensOne() throws Exception {
		Activity a = news("com.mivilia.infant.activity.patriarch");
		final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_list);
		final ListView list = (ListView) ptr.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 6 + 2); // rows + the list's header and footer
		assertEquals("新学期开学典礼", title(list, 0));
		// Pointing infant.server at a closed port makes the next request fail. Restoring it lets
		// the same pull load page 2.
		System.setProperty("infant.server", "http://127.0.0.1:1"); // page 2 fails: told, and the next pull tries again
		pull(ptr, true);
		waitFor(() -> "获取数据失败".equals(toast()));
		System.setProperty("infant.server", server.base());
		pull(ptr, true);
		waitFor(() -> list.getAdapter().getCount() == 8 + 2);
		// Two more rows make eight, and the last of them opens item 301.
		assertEquals("春季运动会圆满结束", title(list, 7));
		lastPage(ptr);

		Intent one = tap(a, list, 7);
		assertEquals("301", one.getStringExtra("id"));
		assertTrue(web(start(one), R.id.wv_news_info).contains("春季运动会圆满结束的详细报道"));
	}

	@Test
	public void newsPostedMeanwhileIsNeitherRepeatedNorLost() throws Exception {
		Activity a = news("com.mivilia.infant.activity.teacher");
		final PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_list);
		final ListView list = (ListView) ptr.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 6 + 2);
		JsonObject n = new JsonObject();
		n.addProperty("orgId", 1);
		n.addProperty("title", "园所放假通知");
		n.addProperty("date", "2015-12-01 08:00:00");
		n.addProperty("content", "<p>元旦放假三天。</p>");
		// The new item is added after page 1 has loaded, which moves every older row one place
		// down the newest-first order.
		server.store.add("orgNews", "id", n);
		System.setProperty("infant.server", "http://127.0.0.1:1"); // page 2 fails: told, and the next pull tries again
		pull(ptr, true);
		waitFor(() -> "获取数据失败".equals(toast()));
		System.setProperty("infant.server", server.base());
		pull(ptr, true); // page 2 now starts with a row already shown
		waitFor(() -> list.getAdapter().getCount() == 8 + 2);
		assertEquals("春季运动会圆满结束", title(list, 7));
		// Pulling down refreshes from the top: the new item comes first and the count becomes 9.
		pull(ptr, false);
		waitFor(() -> list.getAdapter().getCount() == 9 + 2);
		assertEquals("园所放假通知", title(list, 0));
		assertEquals("新学期开学典礼", title(list, 1));

		assertTrue(web(start(tap(a, list, 0)), R.id.wv_news_info).contains("元旦放假三天"));
	}
}
