/*
 * Part of the kindergarten server's stand-in: attendance (a person's sign-in of the day, table
 * signIns {id, userId, date}; a child's sign-in tells the parent through attendanceMsgs) and red
 * flowers (report types, table reports {id, orgId, deptId, reportId, childId, teacherId, date}).
 * Day, week (from Monday), month and term (from 1 Sep / 1 Feb) come from the server's clock.
 * Seed rows of signIns and reports may give "daysAgo" instead of "date": the date is then set
 * from the server's clock when the server starts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Fail;

class FlowerActions {
	static final int PAGE_SIZE = 10;

	static void register(final StubServer s) {
		final Store st = s.store;
		for (String t : new String[] { "signIns", "reports" }) {
			for (JsonObject row : st.where(t)) {
				if (!row.has("date")) {
					row.addProperty("date", LocalDate.now().minusDays(row.get("daysAgo").getAsLong()) + Store.now().substring(10));
				}
			}
		}

		// 考勤
		s.on("ClientAttenance", r -> {
			List<JsonObject> people = OrgActions.staff(st, r.str("orgId"), "6");
			people.addAll(OrgActions.staff(st, r.str("orgId"), "3"));
			int signed = 0;
			for (JsonObject u : people) {
				signed += signedToday(st, Store.str(u, "userId")) ? 1 : 0;
			}
			JsonArray depts = new JsonArray();
			boolean principal = "4".equals(r.str("userType"));
			if (principal) {
				// the staff department, under deptId 0 (the screen's teachers' list)
				for (JsonObject d : OrgActions.depts(st, r.str("orgId"), "1")) {
					JsonObject staff = Store.pick(d, "deptName");
					staff.addProperty("deptId", 0);
					depts.add(staff);
				}
			}
			for (JsonObject d : principal ? OrgActions.depts(st, r.str("orgId"), "2") : OrgActions.teacherDepts(st, r.str("userId"))) {
				depts.add(Store.pick(d, "deptId", "deptName"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("orgMember", people.size());
			o.addProperty("orgSignIn", signed);
			o.addProperty("orgSignOut", people.size() - signed);
			o.add("dept", depts);
			return o;
		});
		s.on("ClientFetchDeptSign", r -> signInfos(st, OrgActions.members(st, r.str("deptId"))));
		s.on("ClientFetchTeacherSign", r -> signInfos(st, OrgActions.staff(st, r.str("orgId"), "6")));
		s.on("ClientChildSignIn", r -> {
			JsonObject u = AccountActions.user(st, r.str("userId"));
			if (signedToday(st, r.str("userId"))) {
				return null;
			}
			JsonObject sign = new JsonObject();
			sign.addProperty("userId", Long.parseLong(r.str("userId")));
			sign.addProperty("date", Store.now());
			st.add("signIns", "id", sign);
			if ("3".equals(Store.str(u, "userType"))) {
				JsonObject td = st.find("teacherDepts", "deptId", Store.str(u, "classId"));
				JsonObject from = td == null ? u : st.find("users", "userId", Store.str(td, "userId"));
				JsonObject msg = Store.pick(from, "userId", "userName", "photo", "userType");
				msg.addProperty("content", Store.str(u, "userName") + "已于" + Store.now().substring(11, 16) + "签到入园");
				msg.addProperty("date", Store.now());
				msg.addProperty("msgType", "3");
				msg.addProperty("recUserId", Long.parseLong(r.str("userId")));
				msg.addProperty("readFlag", "0");
				st.add("attendanceMsgs", "id", msg);
			}
			return null;
		});

		// 小红花
		s.on("ClientFetchReportType", r -> Collections.singletonMap("reports", st.table("reportTypes")));
		s.on("ClientFetchGradeStaffOfReport", r -> {
			List<JsonObject> out = OrgActions.people(st, OrgActions.members(st, r.str("deptId")), "");
			for (JsonObject c : out) {
				boolean given = !reports(st, Store.str(c, "userId"), LocalDate.now(), r.str("reportId")).isEmpty();
				c.addProperty("flag", given ? "1" : "0");
			}
			return Collections.singletonMap("staffs", out);
		});
		s.on("ClientPushReport", r -> {
			for (String childId : r.list("childId")) {
				if (reports(st, childId, LocalDate.now(), r.str("reportId")).isEmpty()) {
					JsonObject rep = Store.pick(r.json, "orgId", "deptId", "reportId", "teacherId");
					rep.addProperty("childId", Long.parseLong(childId));
					rep.addProperty("date", Store.now());
					st.add("reports", "id", rep);
				}
			}
			return null;
		});
		s.on("ClientFetchReportOfDay", r -> {
			List<JsonObject> childs = new ArrayList<JsonObject>();
			for (JsonObject c : OrgActions.members(st, r.str("deptId"))) {
				JsonObject child = Store.pick(c, "userId", "userName", "photo");
				child.add("reportList", Store.GSON.toJsonTree(reports(st, Store.str(c, "userId"), LocalDate.now(), null)));
				childs.add(child);
			}
			return Collections.singletonMap("childs", childs);
		});
		for (final String p : new String[] { "Week", "Month", "Term" }) {
			s.on("ClientFetchReportOf" + p, r -> {
				List<JsonObject> childs = new ArrayList<JsonObject>();
				for (JsonObject c : OrgActions.members(st, r.str("deptId"))) {
					JsonObject child = Store.pick(c, "userId", "userName", "photo");
					child.addProperty("count", reports(st, Store.str(c, "userId"), since(p), null).size());
					childs.add(child);
				}
				return Collections.singletonMap("childs", childs);
			});
			s.on("ClientFetchReportOf" + p + "Detail", r -> {
				List<JsonObject> all = reports(st, r.str("childId"), since(p), null);
				int page = r.page();
				if (all.size() <= (page - 1) * PAGE_SIZE) {
					throw new Fail(5, "暂无数据");
				}
				JsonObject child = AccountActions.user(st, r.str("childId"));
				JsonObject o = Store.page(all, page, PAGE_SIZE, "reportList");
				o.addProperty("photo", Store.str(child, "photo"));
				o.addProperty("username", Store.str(child, "userName"));
				return o;
			});
		}
	}

	static boolean signedToday(Store st, String userId) {
		for (JsonObject sign : st.where("signIns", "userId", userId)) {
			if (Store.str(sign, "date").startsWith(LocalDate.now().toString())) {
				return true;
			}
		}
		return false;
	}

	static JsonObject signInfos(Store st, List<JsonObject> people) {
		JsonArray out = new JsonArray();
		for (JsonObject u : people) {
			JsonObject info = new JsonObject();
			info.add("id", u.get("userId"));
			info.add("name", u.get("userName"));
			info.addProperty("flag", signedToday(st, Store.str(u, "userId")) ? 1 : 0);
			out.add(info);
		}
		JsonObject o = new JsonObject();
		o.add("signInfos", out);
		return o;
	}

	/** The first day of the week (Monday), month or term that holds today. */
	static LocalDate since(String period) {
		LocalDate today = LocalDate.now();
		if ("Week".equals(period)) {
			return today.with(DayOfWeek.MONDAY);
		}
		if ("Month".equals(period)) {
			return today.withDayOfMonth(1);
		}
		return today.getMonthValue() >= 9 ? LocalDate.of(today.getYear(), 9, 1)
				: today.getMonthValue() == 1 ? LocalDate.of(today.getYear() - 1, 9, 1) : LocalDate.of(today.getYear(), 2, 1);
	}

	/** A child's flowers from a day up to today (of one report type when given), newest first, as {date, description}. */
	static List<JsonObject> reports(Store st, String childId, LocalDate from, String reportId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject rep : st.where("reports", "childId", childId)) {
			String day = Store.str(rep, "date").substring(0, 10);
			if (day.compareTo(from.toString()) >= 0 && day.compareTo(LocalDate.now().toString()) <= 0
					&& (reportId == null || reportId.equals(Store.str(rep, "reportId")))) {
				JsonObject o = new JsonObject();
				o.addProperty("date", Store.str(rep, "date"));
				o.addProperty("description", Store.str(st.find("reportTypes", "reportId", Store.str(rep, "reportId")), "description"));
				out.add(o);
			}
		}
		Collections.sort(out, (a, b) -> Store.str(b, "date").compareTo(Store.str(a, "date")));
		return out;
	}
}
