/*
 * Wraps org.json and Gson for reading server responses. Two helpers pull the data and code fields
 * out as strings, and two convert between objects and JSON with Gson. Failures are printed and
 * passed to CrashHandler.saveCrashInfo2File instead of being thrown.
 */
package com.belbelio.market.utils;

import com.google.gson.Gson;
import com.belbelio.market.application.CrashHandler;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 解析json数据
 */
public class JSONUtils {

	/**
	 * 根据数据接口数据获取json中data里字符串
	 * 
	 * @param jsonStr
	 */
	public static String getDataString(final String jsonStr) {
		String dataString = "";
		try {
			JSONObject jo = new JSONObject(jsonStr);
			
			// optString gives an empty string when the field is missing, and invalid JSON also
			// ends with the empty default.
			dataString=jo.optString("data");
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.saveCrashInfo2File(e, JSONUtils.class.getName());
		}

		return dataString;
	}

	/**
	 * 获取json数据中Code
	 * @param jsonStr
	 */
	public static String getResultCode(final String jsonStr) {
		String codeString = "";
		try {
			JSONObject jo = new JSONObject(jsonStr);

			codeString=jo.optString("code");
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.saveCrashInfo2File(e, JSONUtils.class.getName());
		}

		return codeString;
	}

	/**
	 * 将对象实体转换为json字符串
	 * 
	 * @param <T>
	 * 
	 * @param t
	 */
	public static synchronized <T> String getJsonStr(T t){
		// Static and synchronized, so getJsonStr and getMode share the class lock and run one at a
		// time.
		Gson gson = new Gson();
		
		return gson.toJson(t);
	}
	
	/**
	 * 解析json数据，返回对象实体
	 * 
	 * @param <T>
	 * 
	 * @param gsonStr
	 * @param type
	 */
	public static synchronized <T> T getMode(String gsonStr, Type type) {
		// Stays null when Gson throws, so callers must check the result for null.
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(gsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.saveCrashInfo2File(e, JSONUtils.class.getName());
		}
		return t;
	}
}
