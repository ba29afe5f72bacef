package com.mivilia.infant.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析JSON工具类
 */
public class GsonKit {
	/**
	 * One shared Gson instance; Gson is thread-safe, so the static methods may run concurrently.
	 */
	private static Gson gson = null;

	static {
		if (gson == null) {
			gson = new Gson();
		}
	}

	private GsonKit() {
		// Throwing here also stops creation through reflection.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 将map转化成json
	 * @param map
	 * @return
	 * @throws Exception
	 */
	public static String toJson(Map<String, Object> map) throws Exception {
		return gson.toJson(map);
	}

	/**
	 * 将json转化成通信基础对象
	 * @param json
	 * @param classOfT
	 * @return
	 * @throws Exception
	 */
	public static <T> T parseHeader(String json, Class<T> classOfT)
			throws Exception {
		JsonParser jp = new JsonParser();
		// Throws IllegalStateException unless the top level is a JSON object.
		JsonObject jo = jp.parse(json).getAsJsonObject();
		JsonElement je = jo.get("resultStatus");// 获取基础通信域字段
		// If "resultStatus" is absent, je is null and the result is null.
		return gson.fromJson(je, classOfT);
	}

	/**
	 * 将服务器返回的json字符串转化成javabean
	 * @param json
	 * @param classOfT
	 * @return
	 * @throws Exception
	 */
	public static <T> T parseContent(String json, Class<T> classOfT)
			throws Exception {
		JsonParser jp = new JsonParser();
		JsonObject jo = jp.parse(json).getAsJsonObject();
		JsonElement je = jo.get("resultContent");// 获取返回内容字段
		return gson.fromJson(je, classOfT);
	}

	/**
	 * 直接将json解析成bean
	 * @param json
	 * @param classOfT
	 * @return
	 * @throws Exception
	 */
	public static <T> T parseAll(String json, Class<T> classOfT)
			throws Exception {
		return gson.fromJson(json, classOfT);
	}

	/**
	 * 将服务器返回的json字符串转化成List<>数组
	 * @param json
	 * @param classOfT
	 * @param memberName
	 * @return
	 * @throws Exception
	 */
	public static <T> List<T> parseConentList(String json, Class<T> classOfT,
			String memberName) throws Exception {
		List<T> list = new ArrayList<T>();
		JsonParser jp = new JsonParser();
		JsonObject jo = jp.parse(json).getAsJsonObject();
		JsonElement je = jo.get("resultContent");// 获取返回内容字段
		// Requires "resultContent" to be an object holding an array under memberName. With
		// memberName "items", the input looks like {"resultContent":{"items":[...]}}. If either
		// part is missing, a NullPointerException is thrown.
		JsonObject jo2 = jp.parse(je.toString()).getAsJsonObject();
		JsonArray ja = jo2.getAsJsonArray(memberName);
		for (JsonElement elem : ja) {
			list.add(gson.fromJson(elem, classOfT));
		}
		return list;
	}
	/**
	 * 将json转化成list<>对象
	 * @param json
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static <T> List<T> fromJsonArray(String json, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		JsonParser jp = new JsonParser();
		// The top level must be a JSON array, or IllegalStateException is thrown.
		JsonArray ja = jp.parse(json).getAsJsonArray();
		for (JsonElement elem : ja) {
			list.add(gson.fromJson(elem, clazz));
		}
		return list;
	}
	/**
	 * 将jsonArray转成list<>对象
	 * @param array
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static <T> List<T> fromJsonArray(JsonArray array, Class<T> clazz) throws Exception 
	{
		List<T> list = new ArrayList<T>();
		for (JsonElement elem : array) 
			list.add(gson.fromJson(elem, clazz));
		return list;
	}
	/**
	 * 将json转化成实体对象
	 * @param json
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	public static <T> T fromJsonBean(String json, Class<T> clazz) throws Exception {
		return gson.fromJson(json, clazz);
	}
}
