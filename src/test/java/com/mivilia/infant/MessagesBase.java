package com.mivilia.infant;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mivilia.infant.util.GsonKit;
import com.mivilia.infant.util.HttpRequest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import stubserver.Store;

/** Shared steps of the message, notice and homework tests. */
public abstract class MessagesBase extends AppTest {

	/** Posts an action as the app does (key, value, key, value...) and returns the answer. */
	protected String post(String action, Object... kv) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return HttpRequest.postRequestOfParam("http://203.0.113.10:8081/infant-server/" + action + ".action", GsonKit.toJson(map));
	}

	/** The user pulls the list up (loads the next page). */
	protected static void pullUp(PullToRefreshBase<?> ptr) throws Exception {
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		mode.set(ptr, PullToRefreshBase.Mode.PULL_FROM_END);
		Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		l.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) l.get(ptr)).onPullUpToRefresh(ptr);
	}

	/** What a screen's WebView was given to show. */
	protected String web(Activity a, int id) throws Exception {
		final WebView wv = (WebView) a.findViewById(id);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		return shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	/** The rows of a pull-to-refresh list (without its header). */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of one row as the list shows it (position counts the header, as clicks do). */
	protected static String row(ListView list, int position) {
		StringBuilder sb = new StringBuilder();
		texts(list.getAdapter().getView(position, null, list), sb);
		return sb.toString();
	}

	/** The texts of every row, one row a line. */
	protected static String rowsText(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			sb.append(row(list, i)).append('\n');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The ids of the recipients of a notice or homework (recs table) with the given read flag ("" = any). */
	protected List<String> recipients(String recs, String idKey, Object id, String readFlag) {
		List<String> out = new ArrayList<String>();
		for (JsonObject r : server.store.where(recs, idKey, String.valueOf(id))) {
			if (readFlag.isEmpty() || readFlag.equals(Store.str(r, "readFlag"))) {
				out.add(Store.str(r, "userId"));
			}
		}
		return out;
	}

	/** A chat message in the chats table (which the social actions fill). */
	protected void chat(long id, String from, String fromType, String to, String toType, String content) {
		JsonObject c = new JsonObject();
		c.addProperty("id", id);
		c.addProperty("userId", from);
		c.addProperty("userType", fromType);
		c.addProperty("recUserId", to);
		c.addProperty("recUserType", toType);
		c.addProperty("content", content);
		c.addProperty("sort", "1");
		c.addProperty("date", "2024-09-03 10:00:00");
		c.addProperty("readFlag", "0");
		server.store.table("chats").add(c);
	}

	/** The id of the newest row of a table. */
	protected long newest(String table) {
		long max = 0;
		for (JsonObject r : server.store.where(table, null, null)) {
			max = Math.max(max, Long.parseLong(Store.str(r, "id")));
		}
		return max;
	}
}
