/*
 * Describes one request: its target URL, its parameter map, the class to parse the response
 * content into, and a processing flag.
 */
package com.mivilia.infant.http;

import com.mivilia.infant.util.GsonKit;

import java.util.Map;

public class HttpRequestVo<T> {
	private String serverUrl;
	private Map<String, Object> map;
	private String jsonStr;
	/**
	 * When null, as with the two-argument constructor, a successful response is reported without a
	 * parsed object.
	 */
	private Class<T> cls;
	private boolean isNeedProcess;

	public Class<T> getCls() {
		return cls;
	}

	public void setCls(Class<T> cls) {
		this.cls = cls;
	}

	public HttpRequestVo(String serverUrl, Map<String, Object> map,
			Class<T> cls, boolean isNeedProcess) {
		this.serverUrl = serverUrl;
		this.map = map;
		this.cls = cls;
		this.isNeedProcess = isNeedProcess;
	}

	public boolean isNeedProcess() {
		return isNeedProcess;
	}

	public void setNeedProcess(boolean isNeedProcess) {
		this.isNeedProcess = isNeedProcess;
	}

	/**
	 * isNeedProcess stays false with this constructor.
	 */
	public HttpRequestVo(String serverUrl, Map<String, Object> map, Class<T> cls) {
		this.serverUrl = serverUrl;
		this.map = map;
		this.cls = cls;
	}

	public HttpRequestVo(String serverUrl, Map<String, Object> map) {
		this.serverUrl = serverUrl;
		this.map = map;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	public String getJsonStr() {
		try {
			// Re-serializes the map on every call, so a value given to setJsonStr is overwritten;
			// if toJson throws, the previous jsonStr, possibly null, is returned.
			jsonStr = GsonKit.toJson(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

}
