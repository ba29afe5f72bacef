/*
 * Part of the kindergarten server's stand-in: the school's pages (introduction, leaders, teachers),
 * its news, the weekly recipe (read and published by the principal), and the story and sinology
 * folders (type "0" stories, "1" sinology) with their media. Lists are paged: "count" is the page number.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Fail;

class SchoolActions {
	static final int PAGE_SIZE = 6;
	static final String[] DAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
	static final String[] MEALS = { "Breakfeast", "Lunch", "Dinner" };

	static void register(final StubServer s) {
		final Store st = s.store;
		s.on("ClientOrgIntroduce", r -> Store.pick(text(st, "schoolInfos", r.str("orgId")), "description"));
		s.on("ClientOrgManagerInfo", r -> Store.pick(text(st, "schoolManagers", r.str("orgId")), "content"));
		s.on("ClientOrgTeacherIntroduce", r -> page(st.where("schoolTeachers", "orgId", r.str("orgId")),
				r.page(), "teachers", "name", "photoUrl", "content"));
		s.on("ClientOrgNewList", r -> {
			List<JsonObject> news = st.where("orgNews", "orgId", r.str("orgId"));
			Collections.sort(news, (a, b) -> Store.str(b, "date").compareTo(Store.str(a, "date")));
			return page(news, r.page(), "newList", "id", "title", "photo", "date");
		});
		s.on("ClientOrgNew", r -> {
			JsonObject n = st.find("orgNews", "id", r.str("id"));
			if (n == null) {
				throw new Fail(5, "新闻不存在");
			}
			return Store.pick(n, "id", "title", "photo", "date", "content");
		});
		s.on("ClientOrgRecipe", r -> {
			JsonObject recipe = st.find("recipes", "orgId", r.str("orgId"), "week", week(r.str("recipeDate")));
			if (recipe == null) {
				throw new Fail(5, "本周没有食谱");
			}
			return recipe;
		});
		s.on("ClientPushRecipe", r -> {
			if (st.find("orgs", "orgId", r.str("orgId")) == null) {
				throw new Fail(5, "幼儿园不存在");
			}
			String week = week(r.str("recipeDate"));
			JsonObject old = st.find("recipes", "orgId", r.str("orgId"), "week", week);
			if (old != null) {
				st.remove("recipes", "id", Store.str(old, "id"));
			}
			JsonObject row = new JsonObject();
			row.addProperty("orgId", r.str("orgId"));
			row.addProperty("week", week);
			row.addProperty("title", r.str("title"));
			for (String d : DAYS) {
				for (String m : MEALS) {
					row.addProperty(d.toLowerCase() + m, r.str("content" + d + m));
				}
			}
			st.add("recipes", "id", row);
			return null;
		});
		s.on("ClientFetchStoryItem", r -> page(st.where("storyFolders", "type", r.str("type")), r.page(),
				"itemList", "id", "itemName", "itemIcon"));
		s.on("ClientFetchStory", r -> {
			if (st.find("storyFolders", "id", r.str("id")) == null) {
				throw new Fail(5, "没有数据");
			}
			return page(st.where("stories", "folderId", r.str("id")), r.page(),
					"storyList", "storyName", "storyTime", "storyIcon", "storyUrl");
		});
	}

	/** One of the school's texts: its row of the table (schoolInfos: the introduction, schoolManagers: the leaders). */
	static JsonObject text(Store st, String table, String orgId) throws Fail {
		JsonObject t = st.find(table, "orgId", orgId);
		if (t == null) {
			throw new Fail(5, "幼儿园不存在");
		}
		return t;
	}

	/** The Monday (yyyy-MM-dd) of the week a date falls in. */
	static String week(String date) {
		LocalDate d = date.isEmpty() ? LocalDate.now() : LocalDate.parse(date.substring(0, 10));
		return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString();
	}

	/** One page of rows (page numbers from 1) under listKey, with the Page the app reads. */
	static JsonObject page(List<JsonObject> rows, int pageNo, String listKey, String... fields) {
		return Store.page(Store.pick(rows, fields), pageNo, PAGE_SIZE, listKey);
	}
}
