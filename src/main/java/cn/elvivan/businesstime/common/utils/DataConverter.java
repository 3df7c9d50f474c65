/*
 * Converts between JSON text and objects with one shared Gson instance, for single objects or
 * typed lists.
 */
package cn.elvivan.businesstime.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON与对象之间的转换（基于Gson）.
 */
public class DataConverter<T> {

	/**
	 * Date fields are written and read in this pattern; a date string in any other format makes
	 * parsing throw.
	 */
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * JSON串转对象
	 */
	public T JsonToObject(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * JSON串转对象集合（type 如 new TypeToken&lt;ArrayList&lt;T&gt;&gt;(){}.getType()）
	 */
	public ArrayList<T> JsonToListObject(String json, Type type) {
		// type must describe the full list type; a plain class would give elements as Gson's
		// generic maps, not T.
		return gson.fromJson(json, type);
	}

	/**
	 * JSON串转ArrayList
	 */
	public ArrayList<T> JsonToArrayListObject(String json, Type type) {
		// Behaves the same as JsonToListObject.
		return gson.fromJson(json, type);
	}

	/**
	 * 对象转JSON串
	 */
	public String ObjectToJson(Object obj) {
		return gson.toJson(obj);
	}
}
