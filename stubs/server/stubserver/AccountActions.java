/*
 * Part of the kindergarten server's stand-in: login, passwords, the parent's relation to the child
 * (bound to one phone by its serialId) and the video settings of a user.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Random;

import stubserver.StubServer.Fail;

class AccountActions {
	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		final Store st = s.store;
		s.on("ClientLogin", r -> {
			JsonObject user = st.find("users", "userno", r.str("userno"));
			if (user == null) {
				throw new Fail(5, "用户不存在");
			}
			if (!Store.str(user, "password").equals(r.str("password"))) {
				throw new Fail(1, "密码错误");
			}
			JsonObject org = st.find("orgs", "orgId", Store.str(user, "orgId"));
			if (org == null || !"1".equals(Store.str(org, "appRight"))) {
				throw new Fail(6, "所在幼儿园没有开通登陆APP的权限");
			}
			if (!"1".equals(Store.str(user, "appRight"))) {
				throw new Fail(7, "账号没有开通登陆APP的权限");
			}
			String type = Store.str(user, "userType");
			if ("6".equals(type) && st.where("teacherDepts", "userId", Store.str(user, "userId")).isEmpty()) {
				throw new Fail(4, "该账号没有开通班级权限");
			}
			String serial = r.str("serialId");
			JsonObject kins = "3".equals(type)
					? st.find("kinsfolks", "userId", Store.str(user, "userId"), "relation", r.str("kinsfolk")) : null;
			JsonObject bound = "3".equals(type) ? kins : user;
			if (bound != null && !serial.isEmpty()) {
				String own = Store.str(bound, "serialId");
				if (!own.isEmpty() && !own.equals(serial)) {
					throw new Fail(101, "此账号已绑定其他手机,不能登陆");
				}
				if (boundElsewhere(st, serial, bound)) {
					throw new Fail(102, "此手机已绑定其他账号,不能登陆");
				}
				bound.addProperty("serialId", serial);
			}
			JsonObject u = Store.pick(user, "userId", "userName", "userno", "photo", "userType", "classId",
					"className", "orgId");
			u.addProperty("orgName", Store.str(org, "orgName"));
			u.addProperty("token", Long.toHexString(st.newId() * 7919L));
			u.addProperty("kinsId", kins == null ? "" : Store.str(kins, "id"));
			u.addProperty("kinsfolk", kins == null ? "" : Store.str(kins, "relation"));
			u.addProperty("orgVideoStatus", Store.str(org, "orgVideoStatus"));
			JsonObject video = videoInfo(st, user, kins == null ? "" : Store.str(kins, "id"));
			for (String k : new String[] { "orgVideoFlag", "orgVideoIcon", "orgVideoIp", "orgVideoPort", "userVideoFlag" }) {
				u.add(k, video.get(k));
			}
			u.add("videoAccount", video.get("userAccount"));
			u.add("videoPassword", video.get("userPassword"));
			return u;
		});
		s.on("ClientFetchRTVInfo", r -> videoInfo(st, user(st, r.str("userId")), r.str("kinsfolkId")));
		s.on("ClientCheckUserNo", r -> {
			if (st.find("users", "userno", r.str("userNo")) == null) {
				throw new Fail(5, "该账号不存在");
			}
			return null;
		});
		s.on("ClientFetchCode", r -> {
			JsonObject user = st.find("users", "userno", r.str("userNo"));
			if (user == null || !Store.str(user, "tel").equals(r.str("telephone"))) {
				throw new Fail(5, "手机号码与账号不符");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.settings().getAsJsonObject("smsCodes").addProperty(r.str("userNo"), code);
			System.out.println("SMS code for " + r.str("userNo") + ": " + code);
			return null;
		});
		s.on("ClientUpdatePswByCode", r -> {
			JsonObject codes = st.settings().getAsJsonObject("smsCodes");
			JsonObject user = st.find("users", "userno", r.str("userNo"));
			if (user == null || !codes.has(r.str("userNo")) || !Store.str(codes, r.str("userNo")).equals(r.str("securityCode"))) {
				throw new Fail(2, "验证码错误");
			}
			codes.remove(r.str("userNo"));
			user.addProperty("password", r.str("password"));
			return null;
		});
		s.on("ClientChangePassword", r -> {
			user(st, r.str("userId")).addProperty("password", r.str("password"));
			return null;
		});
		s.on("ClientFetchKinsfolk", r -> Collections.singletonMap("kinsfolks", st.table("kinsfolkTypes")));
		s.on("ClientSetKinsfolk", r -> {
			JsonObject kins = st.find("kinsfolks", "userId", r.str("userId"), "relation", r.str("kinsfolk"));
			String serial = r.str("serialId");
			long id;
			if (kins != null && !Store.str(kins, "serialId").isEmpty() && !Store.str(kins, "serialId").equals(serial)) {
				id = 0;
			} else if (!serial.isEmpty() && boundElsewhere(st, serial, kins)) {
				id = -1;
			} else {
				if (kins == null) {
					kins = new JsonObject();
					kins.addProperty("userId", Long.parseLong(r.str("userId")));
					kins.addProperty("name", r.str("userName"));
					kins.addProperty("relation", r.str("kinsfolk"));
					kins.addProperty("videoFlag", "0");
					st.add("kinsfolks", "id", kins);
				}
				kins.addProperty("serialId", serial);
				id = kins.get("id").getAsLong();
			}
			return Collections.singletonMap("id", id);
		});
	}

	static JsonObject user(Store st, String userId) throws Fail {
		JsonObject u = st.find("users", "userId", userId);
		if (u == null) {
			throw new Fail(5, "用户不存在");
		}
		return u;
	}

	/** Whether a phone is bound to a user or a relative other than the given one. */
	private static boolean boundElsewhere(Store st, String serial, JsonObject self) {
		for (String t : new String[] { "users", "kinsfolks" }) {
			for (JsonObject o : st.where(t, "serialId", serial)) {
				if (o != self) {
					return true;
				}
			}
		}
		return false;
	}

	/** The school's video settings and whether this user (or this relative) may watch. */
	static JsonObject videoInfo(Store st, JsonObject user, String kinsId) {
		JsonObject org = st.find("orgs", "orgId", Store.str(user, "orgId"));
		JsonObject o = Store.pick(org, "orgVideoFlag", "orgVideoIcon", "orgVideoIp", "orgVideoPort");
		JsonObject kins = kinsId.isEmpty() ? null : st.find("kinsfolks", "id", kinsId);
		o.addProperty("userVideoFlag", Store.str(kins != null ? kins : user, "videoFlag"));
		o.addProperty("userAccount", Store.str(user, "videoAccount"));
		o.addProperty("userPassword", Store.str(user, "videoPassword"));
		return o;
	}
}
