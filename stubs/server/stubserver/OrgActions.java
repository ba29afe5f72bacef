/*
 * Part of the kindergarten server's stand-in: the school's departments (classes, type "2"; staff,
 * type "1"), which teacher has which class, the people of a class or of the staff, and a child's relatives.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OrgActions {
	static void register(final StubServer s) {
		final Store st = s.store;
		s.on("ClientFetchGrade", r -> Collections.singletonMap("depts", depts(st, r.str("orgId"), r.str("deptType"))));
		s.on("ClientFetchTeacherDept", r -> {
			if (!r.str("userId").isEmpty()) {
				return Collections.singletonMap("dept", teacherDepts(st, r.str("userId")));
			}
			List<JsonObject> teachers = new ArrayList<JsonObject>();
			for (JsonObject u : staff(st, r.str("orgId"), "6")) {
				StringBuilder names = new StringBuilder();
				for (JsonObject d : teacherDepts(st, Store.str(u, "userId"))) {
					names.append(names.length() > 0 ? "," : "").append(Store.str(d, "deptName"));
				}
				JsonObject t = Store.pick(u, "userId", "userName");
				t.addProperty("deptName", names.toString());
				teachers.add(t);
			}
			return Collections.singletonMap("teachers", teachers);
		});
		s.on("ClientSetTeacherDept", r -> {
			AccountActions.user(st, r.str("userId"));
			st.remove("teacherDepts", "userId", r.str("userId"));
			for (String deptId : r.list("deptId")) {
				JsonObject td = new JsonObject();
				td.addProperty("userId", Long.parseLong(r.str("userId")));
				td.addProperty("deptId", Long.parseLong(deptId));
				st.table("teacherDepts").add(td);
			}
			return null;
		});
		s.on("ClientFetchStaffs", r -> Collections.singletonMap("staffs",
				people(st, staff(st, r.str("orgId"), r.str("userType")), r.str("search"))));
		s.on("ClientFetchGradeStaff", r -> Collections.singletonMap("staffs", people(st, members(st, r.str("deptId")), r.str("search"))));
		s.on("ClientFetchSearchStaffs", r -> {
			List<JsonObject> children = new ArrayList<JsonObject>();
			List<JsonObject> teachers = new ArrayList<JsonObject>();
			for (String deptId : r.list("deptIds")) {
				for (JsonObject u : members(st, deptId)) {
					List<JsonObject> to = "3".equals(Store.str(u, "userType")) ? children : teachers;
					if (!to.contains(u)) {
						to.add(u);
					}
				}
				for (JsonObject td : st.where("teacherDepts", "deptId", deptId)) {
					JsonObject t = st.find("users", "userId", Store.str(td, "userId"));
					if (!teachers.contains(t)) {
						teachers.add(t);
					}
				}
			}
			JsonObject o = new JsonObject();
			o.add("childstaffs", Store.GSON.toJsonTree(people(st, children, r.str("search"))));
			o.add("teacherstaffs", Store.GSON.toJsonTree(people(st, teachers, r.str("search"))));
			return o;
		});
		s.on("ClientChildKinsfolk", r -> Collections.singletonMap("kinsfolks",
				Store.pick(st.where("kinsfolks", "userId", r.str("userId")), "id", "name", "relation", "videoFlag")));
	}

	/** The departments of a school of one type ("0" or none: all). */
	static List<JsonObject> depts(Store st, String orgId, String deptType) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : st.where("depts", "orgId", orgId)) {
			if (deptType.isEmpty() || "0".equals(deptType) || deptType.equals(Store.str(d, "deptType"))) {
				out.add(d);
			}
		}
		return out;
	}

	/** The classes a teacher has. */
	static List<JsonObject> teacherDepts(Store st, String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject td : st.where("teacherDepts", "userId", userId)) {
			out.add(st.find("depts", "deptId", Store.str(td, "deptId")));
		}
		return out;
	}

	/** The staff of a school (principal and teachers), or those of one user type. */
	static List<JsonObject> staff(Store st, String orgId, String userType) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : st.where("users", "orgId", orgId)) {
			String type = Store.str(u, "userType");
			if (userType.isEmpty() ? !"3".equals(type) : userType.equals(type)) {
				out.add(u);
			}
		}
		return out;
	}

	/** The members of a department: the staff for a staff department, the children for a class. */
	static List<JsonObject> members(Store st, String deptId) {
		JsonObject dept = st.find("depts", "deptId", deptId);
		if (dept == null) {
			return new ArrayList<JsonObject>();
		}
		if ("1".equals(Store.str(dept, "deptType"))) {
			return staff(st, Store.str(dept, "orgId"), "");
		}
		return st.where("users", "classId", deptId, "userType", "3");
	}

	/** Users as the people lists read them, those whose name holds the search text. */
	static List<JsonObject> people(Store st, List<JsonObject> users, String search) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject u : users) {
			if (Store.str(u, "userName").contains(search)) {
				out.add(Store.pick(u, "userId", "userName", "tel", "photo", "userType"));
			}
		}
		return out;
	}
}
