/*
 * Part of the kindergarten server's stand-in: a child's growth record (records with photos, praise
 * and comments, the cover), the school's children, and the class circle (records with photos or a
 * video, praise and comments, and the school's switch that lets parents post). Records are listed newest
 * (last stored) first, a page ("count") at a time.
 * Comment rows of both kinds: {commentId, <record key>, id (writer), userType, sort "1" praise / "2" comment, description, date}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Fail;

class RecordActions {
	static final int PAGE_SIZE = 10;

	static void register(final StubServer s) {
		final Store st = s.store;
		// 成长档案
		s.on("ClientFetchChildRecord", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject rec : st.where("childRecords", "userId", r.str("userId"))) {
				JsonObject o = Store.pick(rec, "recordId", "userId", "description", "date", "photos");
				String[] w = who(st, Store.str(rec, "editUserId"), Store.str(rec, "editUserType"));
				o.addProperty("userName", Store.str(st.find("users", "userId", Store.str(rec, "userId")), "userName"));
				o.addProperty("editUserName", w[0]);
				o.addProperty("photo", w[1]);
				out.add(0, comments(st, o, "recordComments", "recordId", Store.str(rec, "recordId")));
			}
			return Store.page(out, r.page(), PAGE_SIZE, "newList");
		});
		s.on("ClientChildRecord", r -> {
			JsonObject rec = Store.pick(r.json, "orgId", "userId", "deptId", "editUserId", "editUserType", "description", "sort");
			rec.addProperty("date", Store.now());
			rec.add("photos", urls(r.files, false));
			st.add("childRecords", "recordId", rec);
			return null;
		});
		s.on("ClientDelRecord", r -> remove(st, "childRecords", "recordComments", "recordId", r.str("recordId")));
		s.on("ClientChildRecordComment", r -> comment(st, "childRecords", "recordComments", "recordId", r.str("recordId"),
				r.str("editUserId"), r.str("editUserType"), r.str("commentSort"), r.str("description")));
		s.on("ClientDelComment", r -> remove(st, "recordComments", null, "commentId", r.str("commentId")));
		s.on("ClientFetchRecordPhoto", r -> {
			JsonObject cover = st.find("recordCovers", "userId", r.str("userId"));
			if (cover == null) {
				throw new Fail(5, "暂无封面");
			}
			return Store.pick(cover, "photoUrl");
		});
		s.on("ClientModifyRecordPhoto", r -> {
			st.remove("recordCovers", "userId", r.str("userId"));
			JsonObject cover = Store.pick(r.json, "userId");
			cover.addProperty("photoUrl", r.files.get(0));
			st.table("recordCovers").add(cover);
			return Store.pick(cover, "photoUrl");
		});
		// 宝宝时空: the school's children, by name
		s.on("ClientFetchOrgChildRecord", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : st.where("users", "orgId", r.str("orgId"), "userType", "3")) {
				if (Store.str(u, "userName").contains(r.str("userName"))) {
					out.add(Store.pick(u, "userId", "userName", "photo"));
				}
			}
			return Store.page(out, r.page(), PAGE_SIZE, "newList");
		});
		// 班级圈
		s.on("ClientFetchDeptRecordNew", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject rec : st.where("deptRecords", "deptId", r.str("deptId"))) {
				JsonObject o = Store.pick(rec, "deptRecordId", "userId", "content", "date", "sort", "urls");
				String[] w = who(st, Store.str(rec, "userId"), Store.str(rec, "userType"));
				o.addProperty("userName", w[0]);
				o.addProperty("photoUrl", w[1]);
				out.add(0, comments(st, o, "deptRecordComments", "deptRecordId", Store.str(rec, "deptRecordId")));
			}
			return Store.page(out, r.page(), PAGE_SIZE, "deptRecords");
		});
		s.on("ClientPushDeptRecord", r -> {
			JsonObject rec = Store.pick(r.json, "orgId", "deptId", "userId", "userType", "content", "sort");
			rec.addProperty("date", Store.now());
			rec.add("urls", urls(r.files, "2".equals(r.str("sort"))));
			st.add("deptRecords", "deptRecordId", rec);
			return null;
		});
		s.on("ClientDelDeptRecord", r -> remove(st, "deptRecords", "deptRecordComments", "deptRecordId", r.str("deptRecordId")));
		s.on("ClientDeptRecordComment", r -> comment(st, "deptRecords", "deptRecordComments", "deptRecordId", r.str("deptRecordId"),
				r.str("userId"), r.str("userType"), r.str("sort"), r.str("description")));
		s.on("ClientDelDeptRecordComment", r -> remove(st, "deptRecordComments", null, "commentId", r.str("commentId")));
		s.on("ClientFetchOrgGradeCircle", r -> {
			JsonObject set = st.find("gradeCircles", "orgId", r.str("orgId"));
			return Collections.singletonMap("isPush", set == null ? "0" : Store.str(set, "isPush"));
		});
		s.on("ClientSetOrgGradeCircle", r -> {
			st.remove("gradeCircles", "orgId", r.str("orgId"));
			st.table("gradeCircles").add(Store.pick(r.json, "orgId", "isPush"));
			return null;
		});
	}

	/** The name and picture of a writer: a relative (user type "3", id = kinsfolk id) shows as the child's name and the relation. */
	static String[] who(Store st, String id, String userType) {
		JsonObject k = "3".equals(userType) ? st.find("kinsfolks", "id", id) : null;
		JsonObject u = st.find("users", "userId", k == null ? id : Store.str(k, "userId"));
		if (u == null) {
			return new String[] { "", "" };
		}
		return new String[] { Store.str(u, "userName") + (k == null ? "" : Store.str(k, "relation")), Store.str(u, "photo") };
	}

	/** Adds the record's praise (comments1: name, id, date, commentId) and comments (comments2: + description). */
	static JsonObject comments(Store st, JsonObject o, String table, String key, String value) {
		JsonArray praise = new JsonArray();
		JsonArray comments = new JsonArray();
		for (JsonObject c : st.where(table, key, value)) {
			JsonObject x = Store.pick(c, "id", "date", "commentId", "description");
			x.addProperty("name", who(st, Store.str(c, "id"), Store.str(c, "userType"))[0]);
			if ("1".equals(Store.str(c, "sort"))) {
				x.remove("description");
				praise.add(x);
			} else {
				comments.add(x);
			}
		}
		o.add("comments1", praise);
		o.add("comments2", comments);
		return o;
	}

	static Object comment(Store st, String records, String table, String key, String recordId, String id, String userType,
			String sort, String description) throws Fail {
		if (st.find(records, key, recordId) == null) {
			throw new Fail(5, "记录不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty(key, recordId);
		c.addProperty("id", Long.parseLong(id));
		c.addProperty("userType", userType);
		c.addProperty("sort", sort);
		c.addProperty("description", description);
		c.addProperty("date", Store.now());
		st.add(table, "commentId", c);
		return Collections.singletonMap("commentId", Store.str(c, "commentId"));
	}

	/** Deletes the row (and the comments that hang on it), or Fail 5. */
	static Object remove(Store st, String table, String comments, String key, String value) throws Fail {
		if (!st.remove(table, key, value)) {
			throw new Fail(5, "记录不存在");
		}
		if (comments != null) {
			st.remove(comments, key, value);
		}
		return null;
	}

	/** Uploaded files as photos {photo, icon}; a video post's files are the video and its still (the icon). */
	static JsonArray urls(List<String> files, boolean video) {
		JsonArray out = new JsonArray();
		for (int i = 0; i < files.size(); i++) {
			JsonObject p = new JsonObject();
			p.addProperty("photo", files.get(i));
			p.addProperty("icon", video && files.size() > 1 ? files.get(1) : files.get(i));
			out.add(p);
			if (video) {
				break;
			}
		}
		return out;
	}
}
