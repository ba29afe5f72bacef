/*
 * Part of the kindergarten server's stand-in: notices and homework published by staff to the whole
 * school, a class or chosen people (each stored with its recipients, whose read marks are kept),
 * attendance messages (attendanceMsgs, written by other actions too), read marks (ClientPushRead)
 * and the message centre's rows (ClientFetchMsg: notices, homework, attendance, and the chats table).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

class MessageActions {
	static final int PAGE_SIZE = 10;

	static void register(final StubServer s) {
		final Store st = s.store;
		// Notices and homework work alike: {name, table, recipients table, list key, id key of the read lists}
		for (final String[] k : new String[][] { { "Notice", "notices", "noticeRecs", "noticeList", "noticeId" },
				{ "Task", "tasks", "taskRecs", "taskList", "taskId" } }) {
			final String table = k[1], recs = k[2], list = k[3], idKey = k[4];
			s.on("ClientPush" + k[0], r -> {
				Set<String> to = new LinkedHashSet<String>(r.list("recUserId"));
				to.addAll(r.list("recTeacherId"));
				return publish(st, table, recs, idKey, r, to);
			});
			s.on("ClientPushDept" + k[0], r -> {
				Set<String> to = new LinkedHashSet<String>();
				for (JsonObject u : OrgActions.members(st, r.str("recDeptId"))) {
					to.add(Store.str(u, "userId"));
				}
				return publish(st, table, recs, idKey, r, to);
			});
			s.on("ClientPushOrg" + k[0], r -> {
				// children unless "child" is false; teachers only when "teacher" is true (homework has neither key)
				Set<String> to = new LinkedHashSet<String>();
				for (JsonObject u : st.where("users", "orgId", r.str("orgId"))) {
					String type = Store.str(u, "userType");
					if ("3".equals(type) ? !"false".equals(r.str("child")) : "6".equals(type) && "true".equals(r.str("teacher"))) {
						to.add(Store.str(u, "userId"));
					}
				}
				return publish(st, table, recs, idKey, r, to);
			});
			s.on("ClientFetch" + k[0], r -> Store.page(newest(st.where(table, "userId", r.str("userId"))), r.page(), PAGE_SIZE, list));
			s.on("ClientFetchAll" + k[0], r -> Store.page(newest(st.where(table, "orgId", r.str("orgId"))), r.page(), PAGE_SIZE, list));
			s.on("ClientFetchRec" + k[0], r -> {
				List<JsonObject> rows = received(st, table, recs, idKey, r.str("userId"));
				JsonObject o = Store.page(newest(rows), r.page(), PAGE_SIZE, list);
				o.addProperty("count", unread(rows));
				return o;
			});
			s.on("ClientDel" + k[0], r -> {
				for (String id : r.list("id")) {
					st.remove(table, "id", id);
					st.remove(recs, idKey, id);
				}
				return null;
			});
			s.on("Client" + k[0] + "Detail", r -> {
				JsonObject row = st.find(table, "id", r.str("id"));
				if (row == null) {
					throw new Fail(5, "没有数据");
				}
				return row;
			});
			s.on("Client" + k[0] + "Read", r -> {
				// the recipients who have (flag "1") or have not (flag "0") read it
				JsonArray users = new JsonArray();
				for (JsonObject rec : st.where(recs, idKey, r.str(idKey))) {
					JsonObject u = st.find("users", "userId", Store.str(rec, "userId"));
					if (u != null && r.str("flag").equals(Store.str(rec, "readFlag"))) {
						JsonObject o = new JsonObject();
						o.add("id", u.get("userId"));
						o.add("name", u.get("userName"));
						users.add(o);
					}
				}
				return Collections.singletonMap("userList", users);
			});
		}
		s.on("ClientFetchAttenance", r -> Store.page(newest(st.where("attendanceMsgs", "recUserId", r.str("userId"))), r.page(),
				PAGE_SIZE, "msgList"));
		s.on("ClientPushRead", r -> {
			// everything of one kind (1 notices, 2 homework, 3 attendance) received by userId is now read
			String type = r.str("msgType");
			List<JsonObject> rows = "1".equals(type) ? st.where("noticeRecs", "userId", r.str("userId"))
					: "2".equals(type) ? st.where("taskRecs", "userId", r.str("userId"))
					: "3".equals(type) ? st.where("attendanceMsgs", "recUserId", r.str("userId")) : new ArrayList<JsonObject>();
			for (JsonObject row : rows) {
				row.addProperty("readFlag", "1");
			}
			return null;
		});
		s.on("ClientFetchMsg", r -> {
			String userId = r.str("userId");
			List<JsonObject> msgs = new ArrayList<JsonObject>();
			msgs.add(summary("1", received(st, "notices", "noticeRecs", "noticeId", userId)));
			msgs.add(summary("2", received(st, "tasks", "taskRecs", "taskId", userId)));
			msgs.add(summary("3", st.where("attendanceMsgs", "recUserId", userId)));
			// chat rows: one per person this user talks with (a parent talks as the relative, kinsfolkId)
			boolean parent = "3".equals(r.str("userType"));
			String me = parent ? r.str("kinsfolkId") : userId;
			Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
			for (JsonObject c : newest(st.where("chats"))) {
				boolean sent = isMe(c, "userId", "userType", me, parent);
				if (!sent && !isMe(c, "recUserId", "recUserType", me, parent)) {
					continue;
				}
				String otherId = Store.str(c, sent ? "recUserId" : "userId");
				String otherType = Store.str(c, sent ? "recUserType" : "userType");
				String key = ("3".equals(otherType) ? "3:" : "s:") + otherId;
				JsonObject row = rows.get(key);
				if (row == null) {
					JsonObject who = "3".equals(otherType) ? st.find("kinsfolks", "id", otherId) : null;
					JsonObject u = st.find("users", "userId", who != null ? Store.str(who, "userId") : otherId);
					row = new JsonObject();
					row.addProperty("msgType", "9");
					row.add("id", c.get("id"));
					row.addProperty("content", Store.str(c, "content"));
					row.addProperty("date", Store.str(c, "date"));
					row.addProperty("userId", otherId);
					row.addProperty("userType", u == null || who != null ? otherType : Store.str(u, "userType"));
					row.addProperty("userName", who != null ? Store.str(who, "name") : u == null ? "" : Store.str(u, "userName"));
					row.addProperty("photo", u == null ? "" : Store.str(u, "photo"));
					row.addProperty("count", 0);
					rows.put(key, row);
				}
				if (!sent && "0".equals(Store.str(c, "readFlag"))) {
					row.addProperty("count", row.get("count").getAsInt() + 1);
				}
			}
			JsonObject o = Store.page(new ArrayList<JsonObject>(rows.values()), r.page(), PAGE_SIZE, "msgList");
			// the three fixed rows come first on every page
			JsonArray all = Store.GSON.toJsonTree(msgs).getAsJsonArray();
			all.addAll(o.getAsJsonArray("msgList"));
			o.add("msgList", all);
			return o;
		});
	}

	/** Stores a notice or homework from the sender to the recipients, each unread. */
	private static Object publish(Store st, String table, String recs, String idKey, Req r, Set<String> to) throws Fail {
		if (to.isEmpty()) {
			throw new Fail(5, "没有接收人");
		}
		JsonObject sender = AccountActions.user(st, r.str("userId"));
		JsonObject row = Store.pick(sender, "userId", "userName", "userType", "orgId");
		row.addProperty("content", r.str("content"));
		row.addProperty("date", Store.now());
		row.addProperty("deptId", r.str("deptId"));
		st.add(table, "id", row);
		for (String userId : to) {
			JsonObject rec = new JsonObject();
			rec.add(idKey, row.get("id"));
			rec.addProperty("userId", userId);
			rec.addProperty("readFlag", "0");
			st.table(recs).add(rec);
		}
		return null;
	}

	/** The notices or homework a user received, each with the user's read mark. */
	private static List<JsonObject> received(Store st, String table, String recs, String idKey, String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject rec : st.where(recs, "userId", userId)) {
			JsonObject row = st.find(table, "id", Store.str(rec, idKey));
			if (row != null) {
				JsonObject o = Store.pick(row, "id", "content", "date", "userId", "userName", "userType");
				o.add("readFlag", rec.get("readFlag"));
				out.add(o);
			}
		}
		return out;
	}

	/** A message centre row: the newest of the received rows and how many are unread. */
	private static JsonObject summary(String msgType, List<JsonObject> rows) {
		JsonObject o = new JsonObject();
		o.addProperty("msgType", msgType);
		List<JsonObject> sorted = newest(rows);
		JsonObject last = sorted.isEmpty() ? new JsonObject() : sorted.get(0);
		o.addProperty("id", sorted.isEmpty() ? "0" : Store.str(last, "id"));
		for (String key : new String[] { "content", "date", "userId", "userType", "userName", "photo" }) {
			o.addProperty(key, Store.str(last, key));
		}
		o.addProperty("count", String.valueOf(unread(rows)));
		return o;
	}

	/** How many of the rows are unread. */
	private static int unread(List<JsonObject> rows) {
		int n = 0;
		for (JsonObject row : rows) {
			n += "0".equals(Store.str(row, "readFlag")) ? 1 : 0;
		}
		return n;
	}

	private static boolean isMe(JsonObject chat, String idKey, String typeKey, String me, boolean parent) {
		return me.equals(Store.str(chat, idKey)) && parent == "3".equals(Store.str(chat, typeKey));
	}

	/** The rows newest first (by id). */
	static List<JsonObject> newest(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>(rows);
		Collections.sort(out, (a, b) -> Long.compare(Long.parseLong(Store.str(b, "id")), Long.parseLong(Store.str(a, "id"))));
		return out;
	}
}
