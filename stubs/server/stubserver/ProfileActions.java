/*
 * Part of the kindergarten server's stand-in: the profile picture. The system icons (table
 * systemIcons) are listed a page at a time; a user takes one of them (type "1") or uploads a
 * picture of the phone (multipart, the file field "uploadFile"), which becomes the user's photo.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;

import stubserver.StubServer.Fail;

class ProfileActions {
	static final int PAGE_SIZE = 9;

	static void register(final StubServer s) {
		final Store st = s.store;
		s.on("ClientGetSystemPhoto", r -> Store.page(st.where("systemIcons"), r.page(), PAGE_SIZE, "list"));
		s.on("ClientUpdatePhoto", r -> {
			JsonObject user = AccountActions.user(st, r.str("userId"));
			String photo = "1".equals(r.str("type")) ? r.str("photo") : r.files.isEmpty() ? "" : r.files.get(0);
			if (photo.isEmpty()) {
				throw new Fail(2, "没有头像");
			}
			user.addProperty("photo", photo);
			return Collections.singletonMap("photo", photo);
		});
	}
}
