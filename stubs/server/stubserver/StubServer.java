/*
 * Stand-in for the kindergarten server (infant-server): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every "<any host>/infant-server/<Action>.action" the app
 * posts, with the app's answer format {"resultStatus":{resultCode,resultDescription},"resultContent":{...}}.
 * The work is done for real on an in-memory store (Store) seeded from stubs/server/seed/*.json.
 * Uploaded files are written to a folder and served back under /files/ (seed files from stubs/server/files/);
 * version.xml is served too.
 * Start alone with stubs/server/run [port]; tests start it in-process with StubServer.start(0).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** One server action: answers the request's resultContent, or throws Fail for another resultCode. */
	public interface Action {
		Object handle(Req req) throws Exception;
	}

	/** A resultCode other than 0, with its description. */
	public static class Fail extends Exception {
		final int code;

		public Fail(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	/** A posted request: its JSON and, for a multipart post, the URLs of the files it carried. */
	public static class Req {
		public final JsonObject json;
		public final List<String> files = new ArrayList<String>();

		Req(JsonObject json) {
			this.json = json;
		}

		public String str(String key) {
			return Store.str(json, key);
		}

		/** The page a list asks for: its "count", numbered from 1. */
		public int page() {
			String s = str("count");
			return s.isEmpty() ? 1 : Math.max(1, (int) Double.parseDouble(s));
		}

		public List<String> list(String key) {
			List<String> out = new ArrayList<String>();
			JsonElement e = json.get(key);
			if (e != null && e.isJsonArray()) {
				for (JsonElement i : e.getAsJsonArray()) {
					out.add(i.getAsString());
				}
			} else if (e != null && !e.isJsonNull() && !str(key).isEmpty()) {
				for (String s : str(key).split(",")) {
					out.add(s.trim());
				}
			}
			return out;
		}
	}

	public final Store store;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final HttpServer http;
	private final File filesDir;
	/** The version code that version.xml announces. */
	public volatile int version = 1;

	public StubServer(int port, Store store) throws IOException {
		this.store = store;
		filesDir = Files.createTempDirectory("infant-files").toFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		Actions.registerAll(this);
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port, Store.load());
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** The server's own address, e.g. http://127.0.0.1:8081 */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void on(String name, Action action) {
		actions.put(name, action);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.endsWith(".action")) {
				String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
				reply(ex, 200, "application/json", answer(name, read(ex)).getBytes(StandardCharsets.UTF_8));
			} else if (path.contains("/files/")) {
				File f = new File(filesDir, path.substring(path.lastIndexOf('/') + 1));
				if (!f.isFile()) {
					f = new File("stubs/server/files", f.getName());
				}
				if (f.isFile()) {
					reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
				} else {
					reply(ex, 404, "text/plain", new byte[0]);
				}
			} else if (path.endsWith("version.xml")) {
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<version>" + version
						+ "</version>\n<name>infant</name>\n<url>" + base() + "/files/infant.apk</url>\n</update>\n";
				reply(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	String answer(String name, Req req) {
		Action a = actions.get(name);
		JsonObject out = new JsonObject();
		JsonObject status = new JsonObject();
		out.add("resultStatus", status);
		int code = 0;
		String desc = "成功";
		Object content = null;
		if (a == null) {
			code = 404;
			desc = "no such action: " + name;
		} else {
			try {
				synchronized (store) {
					content = a.handle(req);
				}
			} catch (Fail f) {
				code = f.code;
				desc = f.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				desc = String.valueOf(e);
			}
		}
		status.addProperty("resultCode", code);
		status.addProperty("resultDescription", desc);
		if (content != null) {
			out.add("resultContent", Store.GSON.toJsonTree(content));
		}
		return out.toString().replace("${base}", base());
	}

	/** Reads a JSON body, or a multipart body whose text part holds the JSON and whose file parts named "uploadFile" are stored. */
	private Req read(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("multipart/")) {
			String s = new String(body, StandardCharsets.UTF_8).trim();
			return new Req(s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject());
		}
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		JsonObject json = new JsonObject();
		List<String> stored = new ArrayList<String>();
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2;
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			String fileName = param(head, "filename");
			if (fileName != null) {
				if ("uploadFile".equals(param(head, "name"))) {
					String saved = System.nanoTime() + "_" + new File(fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
					Files.write(new File(filesDir, saved).toPath(), data);
					stored.add(base() + "/files/" + saved);
				}
			} else {
				String s = new String(data, StandardCharsets.UTF_8).trim();
				if (s.startsWith("{")) {
					json = JsonParser.parseString(s).getAsJsonObject();
				} else {
					json.addProperty(param(head, "name"), s);
				}
			}
			at = next;
		}
		Req req = new Req(json);
		req.files.addAll(stored);
		return req;
	}

	private static String param(String head, String key) {
		int i = head.indexOf(key + "=\"");
		return i < 0 ? null : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
		}
		ex.close();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("infant stub server on " + s.base() + " (set -Dinfant.server=" + s.base() + ")");
	}
}
