/*
 * Part of the kindergarten server's stand-in: parents' friends (table "friends": a request is a row
 * {userId asking, friendUserId asked, flag "0"}, an accepted one has flag "1"; the ids are the children's
 * user ids that parents log in with) and the one-to-one chats (table "chats").
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Fail;

class SocialActions {
	static void register(final StubServer s) {
		final Store st = s.store;
		s.on("ClientFetchFriend", r -> Collections.singletonMap("friend", friends(st, r.str("userId"), false)));
		s.on("ClientReceiveFriend", r -> Collections.singletonMap("friend", friends(st, r.str("userId"), true)));
		s.on("ClientRequestFriend", r -> {
			AccountActions.user(st, r.str("friendUserId"));
			if (r.str("userId").equals(r.str("friendUserId")) || pair(st, r.str("userId"), r.str("friendUserId")) != null) {
				throw new Fail(1, "已是好友或已发送请求");
			}
			JsonObject f = Store.pick(r.json, "userId", "friendUserId");
			f.addProperty("flag", "0");
			st.add("friends", "id", f);
			return null;
		});
		s.on("ClientConfirmFriend", r -> {
			JsonObject f = st.find("friends", "userId", r.str("friendUserId"), "friendUserId", r.str("userId"), "flag", "0");
			if (f == null) {
				throw new Fail(5, "没有该好友请求");
			}
			if ("1".equals(r.str("flag"))) {
				f.addProperty("flag", "1");
			} else {
				st.remove("friends", "id", Store.str(f, "id"));
			}
			return null;
		});
		s.on("ClientDelFriend", r -> {
			JsonObject f = pair(st, r.str("userId"), r.str("friendUserId"));
			if (f == null || !"1".equals(Store.str(f, "flag"))) {
				throw new Fail(5, "不是好友");
			}
			st.remove("friends", "id", Store.str(f, "id"));
			return null;
		});
		// 文字:content;图片:multipart 上传的文件地址
		s.on("ClientChat", r -> {
			JsonObject c = Store.pick(r.json, "userId", "userType", "recUserId", "recUserType", "sort");
			c.addProperty("content", r.files.isEmpty() ? r.str("content") : r.files.get(0));
			c.addProperty("date", Store.now());
			c.addProperty("readFlag", "0");
			st.add("chats", "id", c);
			return null;
		});
		// 两人之间的聊天记录;发给请求者的消息记为已读
		s.on("ClientFetchChat", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject c : st.where("chats")) {
				boolean toMe = is(c, "userId", r.str("recUserId"), r.str("recUserType")) && is(c, "recUserId", r.str("userId"), r.str("userType"));
				if (toMe || is(c, "userId", r.str("userId"), r.str("userType")) && is(c, "recUserId", r.str("recUserId"), r.str("recUserType"))) {
					out.add(c);
				}
				if (toMe) {
					c.addProperty("readFlag", "1");
				}
			}
			return Collections.singletonMap("chatList", out);
		});
		// 与某老师聊过天的人
		s.on("ClientFetchTeacherChat", r -> {
			String type = Store.str(AccountActions.user(st, r.str("teacherId")), "userType");
			List<String> seen = new ArrayList<String>();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject c : st.where("chats")) {
				String side = is(c, "userId", r.str("teacherId"), type) ? "recUserId" : is(c, "recUserId", r.str("teacherId"), type) ? "userId" : null;
				String id = side == null ? null : Store.str(c, side);
				String userType = side == null ? null : Store.str(c, side.replace("Id", "Type"));
				if (id != null && !seen.contains(userType + "/" + id)) {
					seen.add(userType + "/" + id);
					JsonObject p = new JsonObject();
					p.addProperty("userId", id);
					p.addProperty("userName", name(st, id, userType));
					p.addProperty("userType", userType);
					out.add(p);
				}
			}
			return Collections.singletonMap("userList", out);
		});
	}

	/** Whether a chat's sender ("userId") or receiver ("recUserId") is the given person. */
	private static boolean is(JsonObject chat, String idKey, String id, String type) {
		return id.equals(Store.str(chat, idKey)) && type.equals(Store.str(chat, idKey.replace("Id", "Type")));
	}

	/** A chat partner's name: a relative's name and relation, or a user's name. */
	static String name(Store st, String id, String userType) {
		JsonObject k = "3".equals(userType) ? st.find("kinsfolks", "id", id) : null;
		JsonObject u = k == null ? st.find("users", "userId", id) : null;
		return k != null ? Store.str(k, "name") + Store.str(k, "relation") : u != null ? Store.str(u, "userName") : "";
	}

	/** The friends row between two children, in either direction, or null. */
	private static JsonObject pair(Store st, String a, String b) {
		JsonObject f = st.find("friends", "userId", a, "friendUserId", b);
		return f != null ? f : st.find("friends", "userId", b, "friendUserId", a);
	}

	/** A child's friends, or the children whose request to it waits (received). */
	private static List<JsonObject> friends(Store st, String userId, boolean received) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject f : st.where("friends", "flag", received ? "0" : "1")) {
			String other = userId.equals(Store.str(f, "friendUserId")) ? Store.str(f, "userId")
					: !received && userId.equals(Store.str(f, "userId")) ? Store.str(f, "friendUserId") : null;
			JsonObject u = other == null ? null : st.find("users", "userId", other);
			if (u != null) {
				JsonObject vo = Store.pick(u, "userId", "userName", "photo");
				vo.add("deptName", u.get("className"));
				out.add(vo);
			}
		}
		return out;
	}
}
