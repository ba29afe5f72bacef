/*
 * Part of the kindergarten server's stand-in: live video (the school's camera channels switched on and
 * off, and who may watch: the principal opens the video of the school, a class, a person or a relative,
 * which AccountActions.videoInfo then reports), the school bus screen's presence (ClientGPSStatus) and
 * the push client id each device registers (ClientPushChannelInfo).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

class VideoActions {
	static void register(final StubServer s) {
		final Store st = s.store;
		s.on("ClientFetchRTVChannel", r -> Collections.singletonMap("channelList",
				Store.pick(st.where("videoChannels", "orgId", r.str("orgId")), "channelId", "channelName", "channelStatus")));
		s.on("ClientSetRTVChannel", r -> {
			JsonObject c = st.find("videoChannels", "orgId", r.str("orgId"), "channelId", r.str("channelId"));
			if (c == null) {
				throw new Fail(5, "通道不存在");
			}
			c.addProperty("channelStatus", Integer.parseInt(r.str("channelStatus")));
			return null;
		});
		s.on("ClientOpenVideoOfOrg", r -> {
			for (JsonObject u : st.where("users", "orgId", r.str("orgId"))) {
				open(st, u, r.str("flag"));
			}
			return null;
		});
		s.on("ClientOpenVideoOfDept", r -> {
			if (st.find("depts", "deptId", r.str("deptId")) == null) {
				throw new Fail(5, "班级不存在");
			}
			for (JsonObject u : OrgActions.members(st, r.str("deptId"))) {
				open(st, u, r.str("flag"));
			}
			return null;
		});
		s.on("ClientFetchVideoStatus", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject u : OrgActions.members(st, r.str("deptId"))) {
				JsonObject o = Store.pick(u, "userId", "userName", "tel", "photo");
				o.addProperty("videoFlag", "1".equals(Store.str(u, "videoFlag")) ? 1 : 0);
				out.add(o);
			}
			if (out.isEmpty()) {
				throw new Fail(5, "成员为空");
			}
			return Collections.singletonMap("userList", out);
		});
		s.on("ClientOpenOfVideoChild", r -> {
			for (String userId : r.list("userId")) {
				open(st, AccountActions.user(st, userId), r.str("flag"));
			}
			return null;
		});
		s.on("ClientOpenKinsfolkVideo", r -> {
			JsonObject k = st.find("kinsfolks", "id", r.str("kinsfolkId"));
			if (k == null) {
				throw new Fail(5, "亲属不存在");
			}
			k.addProperty("videoFlag", r.str("flag"));
			return null;
		});
		s.on("ClientGPSStatus", r -> keep(st, "gpsStatus", r, "orgId", "serialId", "status"));
		s.on("ClientPushChannelInfo", r -> keep(st, "pushChannels", r, "bdUserId", "bdChannleId", "osType", "serialId", "devicetoken"));
	}

	/** Switches a user's video on ("1") or off; a child's switch is that of its family. */
	private static void open(Store st, JsonObject user, String flag) {
		user.addProperty("videoFlag", flag);
		if ("3".equals(Store.str(user, "userType"))) {
			for (JsonObject k : st.where("kinsfolks", "userId", Store.str(user, "userId"))) {
				k.addProperty("videoFlag", flag);
			}
		}
	}

	/** Keeps one row per user (userType + userId: a relative's id for a parent) with the posted fields. */
	private static Object keep(Store st, String table, Req r, String... keys) {
		JsonObject row = st.find(table, "userId", r.str("userId"), "userType", r.str("userType"));
		if (row == null) {
			row = new JsonObject();
			row.addProperty("userId", r.str("userId"));
			row.addProperty("userType", r.str("userType"));
			st.table(table).add(row);
		}
		for (String k : keys) {
			row.addProperty(k, r.str(k));
		}
		row.addProperty("date", Store.now());
		return null;
	}
}
