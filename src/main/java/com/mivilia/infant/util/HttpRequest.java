/*
 * Sends HTTP POST requests and returns the response body as a UTF-8 string. Each request passes
 * through mapUrl, then openPost sets the method and timeouts. postJson writes a JSON body, while
 * postMultipart writes a form with the JSON part followed by file parts and reports upload
 * progress. readAnswer drains the response, optionally reporting download progress, and
 * disconnects. Both writers declare the exact body length up front, so the bytes written must
 * match what was counted.
 */
package com.mivilia.infant.util;

import com.mivilia.infant.http.GetInstatceImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Http请求工具类：POST JSON、带文件的multipart上传
 */
public class HttpRequest {

	// multipart中JSON参数的表单字段名
	private static final String JSON_FIELD = "json";

	/**
	 * 系统属性infant.server（如 http://127.0.0.1:8081）设置时，把请求地址的 scheme://host:port
	 * 换成该地址（路径和参数保留）；未设置时地址不变
	 */
	public static String mapUrl(String url) {
		String server = System.getProperty("infant.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int hostStart = url.indexOf("://");
		int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
		return server + (pathStart < 0 ? "" : url.substring(pathStart));
	}

	/**
	 * POST提交JSON参数，返回服务器应答
	 */
	public static String postRequestOfParam(String url, String json) throws Exception {
		HttpURLConnection conn = postJson(url, json);
		return readAnswer(conn, null);
	}

	/**
	 * POST提交JSON参数，结果通过回调返回（请求失败时不回调）
	 */
	public static void postRequestOfParamCommon(String url, String json,
			final GetInstatceImpl.IHttpStringReback callBack) {
		String result;
		try {
			HttpURLConnection conn = postJson(url, json);
			// Passing callBack here makes readAnswer report read progress through httpProcessing
			// before httpResultString is called.
			result = readAnswer(conn, callBack);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		callBack.httpResultString(result);
	}

	/**
	 * 上传文件（multipart/form-data）：JSON参数在"json"字段，每个文件在fileFieldName字段
	 */
	public static String postRequestServerOfFileProcess(String url, String json,
			String[] filePaths, String fileFieldName, IOProcessCallBack callBack) throws Exception {
		return postMultipart(url, json, filePaths, fileFieldName, callBack);
	}

	/**
	 * 上传音视频文件，格式同postRequestServerOfFileProcess
	 */
	public static String postRequestServerOfVoiceFileProcess(String url, String json,
			String[] filePaths, String fileFieldName, IOProcessCallBack callBack) throws Exception {
		// Same body as postRequestServerOfFileProcess; the two differ only in name.
		return postMultipart(url, json, filePaths, fileFieldName, callBack);
	}

	private static HttpURLConnection openPost(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(mapUrl(url)).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		// The connection gets 10 seconds to connect and 30 seconds between reads before a timeout
		// exception.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static HttpURLConnection postJson(String url, String json) throws Exception {
		HttpURLConnection conn = openPost(url);
		// A null json sends an empty body.
		byte[] body = json == null ? new byte[0] : json.getBytes("UTF-8");
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		// Streams without buffering the whole body. If the bytes written differ from this declared
		// length, the write fails with an IOException.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.flush();
		out.close();
		return conn;
	}

	private static String postMultipart(String url, String json, String[] filePaths,
			String fileFieldName, IOProcessCallBack callBack) throws Exception {
		// The boundary is built from the current time in milliseconds, so two calls in the same
		// millisecond share it.
		String boundary = "----InfantFormBoundary" + System.currentTimeMillis();
		// String concatenation turns a null json into the literal text "null" in this part.
		byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + JSON_FIELD
				+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + json + "\r\n").getBytes("UTF-8");
		byte[] tail = ("--" + boundary + "--\r\n").getBytes("UTF-8");
		byte[] lineEnd = "\r\n".getBytes("UTF-8");
		List<File> files = new ArrayList<File>();
		List<byte[]> fileHeads = new ArrayList<byte[]>();
		// Example: a 120-byte head, a 30-byte tail and one file with a 110-byte header and 1000
		// bytes of data give 120 + 30 + 110 + 1000 + 2 = 1262.
		long total = head.length + tail.length;
		if (filePaths != null) {
			for (String path : filePaths) {
				// Null entries are skipped and add nothing to the total.
				if (path == null) {
					continue;
				}
				File file = new File(path);
				String type = URLConnection.guessContentTypeFromName(file.getName());
				byte[] fileHead = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ fileFieldName + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8");
				files.add(file);
				fileHeads.add(fileHead);
				// file.length() is read here, so the file must keep this size until it is
				// streamed, or the declared length no longer matches.
				total += fileHead.length + file.length() + lineEnd.length;
			}
		}

		HttpURLConnection conn = openPost(url);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		// Starts at head.length so that reported progress includes the bytes already sent.
		long current = head.length;
		out.write(head);
		byte[] buffer = new byte[4096];
		for (int i = 0; i < files.size(); i++) {
			out.write(fileHeads.get(i));
			current += fileHeads.get(i).length;
			InputStream in = new FileInputStream(files.get(i));
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				// Called once per chunk of up to 4 KB, with current counting every byte written so
				// far.
				callBack.getIOProcessCallBack(current, total);
			}
			in.close();
			out.write(lineEnd);
			current += lineEnd.length;
		}
		out.write(tail);
		out.flush();
		out.close();
		// This final call runs even when there are no files, so callBack must not be null.
		callBack.getIOProcessCallBack(total, total);
		return readAnswer(conn, null);
	}

	private static String readAnswer(HttpURLConnection conn,
			GetInstatceImpl.IHttpStringReback callBack) throws Exception {
		// HttpURLConnection throws an IOException here for error statuses of 400 and above, so no
		// body is returned in that case.
		InputStream in = conn.getInputStream();
		// This is -1 when the server sends no length, and that -1 is passed unchanged as the
		// total.
		long total = conn.getContentLength();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
			if (callBack != null) {
				callBack.httpProcessing(bos.size(), total);
			}
		}
		in.close();
		conn.disconnect();
		// Decodes the body as UTF-8 whatever charset the response declares.
		return bos.toString("UTF-8");
	}

	/**
	 * 上传进度回调
	 */
	public interface IOProcessCallBack {
		void getIOProcessCallBack(long current, long total);
	}
}
