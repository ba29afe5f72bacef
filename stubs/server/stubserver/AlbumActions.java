/*
 * Part of the kindergarten server's stand-in: the photo albums of a school (albumType "1") and of its
 * classes (albumType "2"), their photos (uploads are stored and listed by URL), and the check-in photos
 * a child's card reader took on each day.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

class AlbumActions {
	static final int PAGE_SIZE = 10;

	static void register(final StubServer s) {
		final Store st = s.store;
		s.on("ClientOrgAlbums", r -> albums(st, r, "1", r.str("orgId"), "orgId"));
		s.on("ClientGradeAlbums", r -> albums(st, r, "2", r.str("deptId"), "deptId"));
		s.on("ClientCreateOrgAlbums", r -> createAlbum(st, r, "1"));
		s.on("ClientCreateGradeAlbums", r -> createAlbum(st, r, "2"));
		s.on("ClientUpdateAlbums", r -> {
			album(st, r.str("id"), r.str("albumType")).addProperty("description", r.str("name"));
			return null;
		});
		s.on("ClientDeleteAlbum", r -> {
			album(st, r.str("id"), r.str("albumType"));
			st.remove("albums", "id", r.str("id"));
			st.remove("albumPhotos", "albumId", r.str("id"));
			return null;
		});
		s.on("ClientSetAlbumCover", r -> {
			album(st, r.str("id"), r.str("albumType")).addProperty("cover", r.str("cover"));
			return null;
		});
		s.on("ClientOrgAlbumPhoto", r -> photos(st, r, "1"));
		s.on("ClientGradeAlbumPhoto", r -> photos(st, r, "2"));
		s.on("ClientCreateOrgPhoto", r -> addPhotos(st, r, "1"));
		s.on("ClientCreateGradePhoto", r -> addPhotos(st, r, "2"));
		s.on("ClientDeletePhoto", r -> {
			for (String id : r.list("id")) {
				JsonObject p = st.find("albumPhotos", "id", id);
				if (p != null) {
					album(st, Store.str(p, "albumId"), r.str("photoType"));
					st.remove("albumPhotos", "id", id);
				}
			}
			return null;
		});
		s.on("ClientFetchAttenancePhoto", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject p : st.where("attendancePhotos", "userId", r.str("userId"))) {
				if (Store.str(p, "date").startsWith(r.str("date"))) {
					out.add(Store.pick(p, "content", "date", "photo"));
				}
			}
			return Collections.singletonMap("attendance", out);
		});
	}

	/** An album of the type, or Fail 1. */
	static JsonObject album(Store st, String id, String albumType) throws Fail {
		JsonObject a = st.find("albums", "id", id, "albumType", albumType);
		if (a == null) {
			throw new Fail(1, "相册不存在");
		}
		return a;
	}

	/** One page (the request's "count") of the rows, newest first, under the given list key, with Page. */
	static JsonObject page(Req r, List<JsonObject> rows, String key) {
		Collections.reverse(rows);
		return Store.page(rows, r.page(), PAGE_SIZE, key);
	}

	static JsonObject albums(Store st, Req r, String albumType, String owner, String ownerKey) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : st.where("albums", ownerKey, owner, "albumType", albumType)) {
			JsonObject o = Store.pick(a, "id", "name", "description", "date", "cover");
			o.addProperty("count", st.where("albumPhotos", "albumId", Store.str(a, "id")).size());
			rows.add(o);
		}
		return page(r, rows, "newList");
	}

	static Object createAlbum(Store st, Req r, String albumType) throws Fail {
		JsonObject a = Store.pick(r.json, "orgId", "deptId", "userId", "description");
		a.addProperty("albumType", albumType);
		a.addProperty("name", Store.str(AccountActions.user(st, r.str("userId")), "userName"));
		a.addProperty("date", Store.now());
		a.addProperty("cover", "");
		st.add("albums", "id", a);
		return null;
	}

	static JsonObject photos(Store st, Req r, String albumType) throws Fail {
		album(st, r.str("albumId"), albumType);
		return page(r, Store.pick(st.where("albumPhotos", "albumId", r.str("albumId")), "id", "photo", "icon"), "photos");
	}

	/** Stores each uploaded file as a photo of the album (the stand-in keeps no separate thumbnail). */
	static Object addPhotos(Store st, Req r, String albumType) throws Fail {
		album(st, r.str("albumId"), albumType);
		if (r.files.isEmpty()) {
			throw new Fail(1, "没有上传文件");
		}
		for (String url : r.files) {
			JsonObject p = new JsonObject();
			p.addProperty("albumId", Long.parseLong(r.str("albumId")));
			p.addProperty("userId", r.str("userId"));
			p.addProperty("photo", url);
			p.addProperty("icon", url);
			p.addProperty("date", Store.now());
			st.add("albumPhotos", "id", p);
		}
		return null;
	}
}
