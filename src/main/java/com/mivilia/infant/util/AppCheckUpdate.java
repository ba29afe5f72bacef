/*
 * Background thread that fetches an XML file over GET, parses it with ParseXmlService and reports
 * the "version" value to the Handler as the message's what code. Only the version is forwarded;
 * the rest of the map is dropped.
 */
package com.mivilia.infant.util;

import android.os.Handler;

import com.mivilia.infant.updatemgr.ParseXmlService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 检查服务器版本的线程：成功时把服务器版本号作为msg.what发给handler，失败时发1
 */
public class AppCheckUpdate extends Thread {

	private String path;
	private Handler handler;

	public AppCheckUpdate(String path, Handler handler) {
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequest.mapUrl(path)).openConnection();
			// The 3-second connect and read timeouts limit how long the check can block before
			// falling into the failure path.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setRequestMethod("GET");
			InputStream inputStream = conn.getInputStream();
			HashMap<String, String> map = new ParseXmlService().parseXml(inputStream);
			inputStream.close();
			handler.sendEmptyMessage(Integer.parseInt(map.get("version")));
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception ends here, whether from connecting, parsing or a missing or
			// non-numeric version, and sends what = 1.
			handler.sendEmptyMessage(1);
		}
	}
}
