/*
 * Part of the kindergarten server's stand-in: the in-memory store. Each table is a JSON array of
 * JSON objects whose field names are the ones the app's entity classes read; it is seeded from
 * the JSON files of stubs/server/seed/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Store {
	static final Gson GSON = new Gson();

	private final JsonObject tables;
	private long nextId = 10000;

	Store(JsonObject tables) {
		this.tables = tables;
	}

	/** Loads every seed file of stubs/server/seed/; tables of the same name are joined. */
	public static Store load() throws IOException {
		File[] files = new File("stubs/server/seed").listFiles();
		Arrays.sort(files);
		JsonObject tables = new JsonObject();
		for (File f : files) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				if (tables.has(e.getKey())) {
					tables.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				} else {
					tables.add(e.getKey(), e.getValue());
				}
			}
		}
		return new Store(tables);
	}

	/** A table (created empty when absent). */
	public JsonArray table(String name) {
		if (!tables.has(name)) {
			tables.add(name, new JsonArray());
		}
		return tables.getAsJsonArray(name);
	}

	/** The seed's "settings" object (smsCodes: the code last sent to each account). */
	public JsonObject settings() {
		return tables.getAsJsonObject("settings");
	}

	/** The rows of a table whose fields equal the values (compared as text), given as key, value, ...; a null key matches all rows. */
	public List<JsonObject> where(String name, String... keyValues) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		rows: for (JsonElement e : table(name)) {
			JsonObject o = e.getAsJsonObject();
			for (int i = 0; i < keyValues.length; i += 2) {
				if (keyValues[i] != null && !keyValues[i + 1].equals(str(o, keyValues[i]))) {
					continue rows;
				}
			}
			out.add(o);
		}
		return out;
	}

	/** The first row whose fields equal the values (key, value, ...), or null. */
	public JsonObject find(String name, String... keyValues) {
		List<JsonObject> l = where(name, keyValues);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row under a new id (field idKey) and returns it. */
	public JsonObject add(String name, String idKey, JsonObject row) {
		row.addProperty(idKey, newId());
		table(name).add(row);
		return row;
	}

	public boolean remove(String name, String key, String value) {
		JsonArray t = table(name);
		boolean removed = false;
		for (int i = t.size() - 1; i >= 0; i--) {
			if (value.equals(str(t.get(i).getAsJsonObject(), key))) {
				t.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	public long newId() {
		return ++nextId;
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One page (numbered from 1) of the rows under the list key, with the Page the app reads. */
	public static JsonObject page(List<JsonObject> rows, int pageNo, int size, String listKey) {
		int from = Math.min(rows.size(), Math.max(0, (pageNo - 1) * size)), to = Math.min(rows.size(), pageNo * size);
		JsonObject o = new JsonObject();
		o.add(listKey, GSON.toJsonTree(rows.subList(from, to)));
		JsonObject page = new JsonObject();
		page.addProperty("currentPage", pageNo);
		page.addProperty("hasNextPage", to < rows.size());
		page.addProperty("totalCount", rows.size());
		o.add("page", page);
		return o;
	}

	/** A copy of the row holding only the given fields (absent ones left out). */
	public static JsonObject pick(JsonObject row, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (row.has(k)) {
				o.add(k, row.get(k));
			}
		}
		return o;
	}

	/** Copies of the rows holding only the given fields. */
	public static List<JsonObject> pick(List<JsonObject> rows, String... keys) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			out.add(pick(row, keys));
		}
		return out;
	}
}
