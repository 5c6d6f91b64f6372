/*
 * Static helpers that read and write app settings, mostly in the SharedPreferences file
 * "setting_preferneces", with every editor write ending in a synchronous commit. The advert-shown
 * flags and the full-view advert JSON go through PreferenceUtil instead. The logged-in user lives
 * both in preferences and in BaseApplication: saveLoginUser writes to both, getLoginUser rebuilds
 * BaseApplication's user from preferences, and cleanLoginUser only removes preference keys. A
 * static in-memory list also holds flash-sale products.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.model.FlashProduct;
import com.belbelio.market.model.Order;
import com.belbelio.market.model.User;
import com.belbelio.market.model.UserAge;
import com.belbelio.market.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CacheService {
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes, added to the time passed to setCartLastTime.
	 */
	public static final long ADD_CART_TIMER = 30 * 60 * 1000;
	private final static String SETTING_PREFERNECES = "setting_preferneces";
	/**
	 * A shared mutable list; saveFlashBuyProduct refills it in place, so code holding this
	 * reference sees the new items.
	 */
	public static List<FlashProduct> productList = new ArrayList<FlashProduct>();

	public static void saveFlashBuyProduct(List<FlashProduct> list) {
		productList.clear();
		// A null argument leaves the list empty rather than unchanged.
		if (list != null)
			productList.addAll(list);
	}

	public static void saveSearchHistory(Context context, List<String> list) {

		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		// Stored as a JSON array string, for example ["milk","toys"], which getSearchHistory
		// returns as is, or "" if nothing was saved.
		editor.putString("search_history", new JSONArray(list).toString());
		editor.commit();

		return;
	}

	public static String getSearchHistory(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		String jsonString = preferences.getString("search_history", "");
		return jsonString;
	}

	public static void saveLoginUser(Context context, User user) {
		// The in-memory user is replaced before the preferences are written.
		BaseApplication.setUser(user);
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);

		Editor editor = preferences.edit();

		editor.putString("userId", user.getUserId());
		editor.putString("phone", user.getPhone());
		editor.putString("userName", user.getUserName());
		editor.putString("nickName", user.getNickName());
		editor.putString("imageUrl", user.getImageUrl());
		editor.putString("accessToken", user.getAccessToken());
		editor.putString("babyType", user.getBabyType());
		editor.putString("user", user.getUser());
		// A null session id skips the write, so any session id stored earlier stays in place.
		if(user.getSession_id() != null)
			editor.putString("session_id", user.getSession_id());

		editor.commit();

		return;
	}

	public static void cleanLoginUser(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);

		Editor editor = preferences.edit();

		// The "user" key is not removed, but dropping accessToken is enough for getLoginUser to
		// treat the user as logged out.
		editor.remove("userId");
		editor.remove("phone");
		editor.remove("userName");
		editor.remove("nickName");
		editor.remove("imageUrl");
		editor.remove("accessToken");
		editor.remove("session_id");
		editor.remove("babyType");

		editor.commit();
	}

	public static void getLoginUser(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);

		// The presence of a non-empty accessToken alone decides whether a user is restored.
		if (TextUtils.isEmpty(preferences.getString("accessToken", ""))) {
			BaseApplication.setUser(null);
		} else {

			User sUser = new User();

			sUser.setUserId(preferences.getString("userId", ""));
			sUser.setPhone(preferences.getString("phone", ""));
			sUser.setUserName(preferences.getString("userName", ""));
			sUser.setNickName(preferences.getString("nickName", ""));
			sUser.setImageUrl(preferences.getString("imageUrl", ""));
			sUser.setBabyType(preferences.getString("babyType", ""));
			sUser.setAccessToken(preferences.getString("accessToken", ""));
			sUser.setSession_id(preferences.getString("session_id", ""));
			sUser.setUser(preferences.getString("user", ""));

			BaseApplication.setUser(sUser);
			// Also copies the stored token onto the object returned by
			// BaseApplication.getUser_2().
			BaseApplication.getUser_2().setAccessToken(preferences.getString("accessToken", ""));
		}
	}

	public static Order getBill(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);

		/* 初始化为空 */
		Order order = null;

		// An absent or empty key returns null; otherwise the stored JSON is parsed with
		// Order.parseModel.
		if (TextUtils.isEmpty(preferences.getString(key, "")))
			return null;
		else {
			String json = preferences.getString(key, "");
			order = Order.parseModel(json, Order.class);
		}

		return order;
	}

	public static void setSeem(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		// Reads as false until this is first called.
		editor.putBoolean("isSeem", true);
		editor.commit();
	}

	public static boolean isSeem(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		boolean isSeem = preferences.getBoolean("isSeem", false);
		return isSeem;

	}

	public static void setUserFilter(Context context, int age) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		editor.putInt("filter", age);
		editor.commit();
	}

	public static int getUserFilter(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		// Returns 0 when no filter has been saved.
		int filter = preferences.getInt("filter", 0);
		return filter;
	}
	
	public static void setUserAge(Context context, UserAge userAge) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		editor.putString("sex", userAge.getSex());
		editor.putString("birth", userAge.getBirth());
		editor.commit();
	}
	
	public static UserAge getUserAge(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		UserAge userAge = new UserAge();
		// Both fields fall back to the string "0" when they were never saved.
		userAge.setSex(preferences.getString("sex", "0"));
		userAge.setBirth(preferences.getString("birth", "0"));
		return userAge;
	}
	
	public static void setJPushRegId(Context context, String regId) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		// Stored under "jpush_regid".
		editor.putString("jpush_regid", regId);
		editor.commit();
	}
	
	public static void setBottomAdvert(Context context, String icons) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		editor.putString("bottom_advert", icons);
		editor.commit();
	}
	
	public static String getBottomAdvert(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		String bottom_advert = preferences.getString("bottom_advert", "");
		return bottom_advert;
	}

	public static void setCartLastTime(Context context, long currentTime){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		// Stores a deadline, not the time given: currentTime 1,000,000 stores 2,800,000.
		// getCartLastTime returns 0 if it was never set.
		editor.putLong("cart_last_time", currentTime+ADD_CART_TIMER);
		editor.commit();
	}
	
	public static long getCartLastTime(Context context){
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		long lastupdate = preferences.getLong("cart_last_time", 0);
		return lastupdate;
	}
	
	public static void setAppCode(Context context, int code) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		Editor editor = preferences.edit();
		editor.putInt("app_code", code);
		editor.commit();
	}
	
	public static int getAppCode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SETTING_PREFERNECES, Context.MODE_APPEND);
		int code = preferences.getInt("app_code", 0);
		return code;
	}
	
	/**
	 * 第一次打开app或者清除了数据，则显示广告。
	 */
	public static boolean hasShowHomePageAdvert(Context context) {
		// Reads the "hasShowHomePageAdvert" flag through PreferenceUtil; saveShowHomePageAdvertTag
		// below sets it to true.
		return PreferenceUtil.getBooleanValue(context, "hasShowHomePageAdvert");
	}
	
	public static void saveShowHomePageAdvertTag(Context context) {
		PreferenceUtil.saveBoolean(context, "hasShowHomePageAdvert", true);
	}
	
	/**
	 * 第一次打开app或者清除了数据，则显示广告。
	 */
	public static boolean hasShowMinfragmentAdvert(Context context) {
		// The key is spelled "hasShowMinefragmentAdvert", and the saver below uses the same
		// spelling, so the two stay paired.
		return PreferenceUtil.getBooleanValue(context, "hasShowMinefragmentAdvert");
	}
	
	public static void saveShowMinfragmentAdvertg(Context context) {
		PreferenceUtil.saveBoolean(context, "hasShowMinefragmentAdvert", true);
	}
	
	public static void saveFullViewAdvertJson(Context context, String json) {
		// AdvertFullViewService writes the server's "data" string here, or "" when handling its
		// response fails.
		PreferenceUtil.saveAdvertFullViewJson(context, json);
	}
	
	public static String getFullViewAdvertJson(Context context) {
		return PreferenceUtil.getAdvertFullViewJson(context);
	}
}
