/*
 * Holds application-wide state. On start it records the version name and device id, imports the
 * region database, and requests the adverts for every position in the background. Static fields
 * hold the logged-in user, their baby list, and the cart and upgrade flags; screens read and clear
 * these directly, as the settings screen does on logout. The instance keeps the adverts, the login
 * method and entry flags, and one lazily created tracker; getInstance returns the instance only
 * after onCreate has run.
 */
package com.belbelio.market.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.quabelor.http.HttpManger;
import com.quabelor.util.AndroidUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.model.AdvertInfo;
import com.belbelio.market.model.User;
import com.belbelio.market.model.UserBaby;
import com.belbelio.market.piwik.Piwik;
import com.belbelio.market.piwik.Tracker;
import com.belbelio.market.service.DbService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	/** 当前登录用户，未登录为null */
	private static User user;
	/** 版本名称 */
	public static String version = "";
	public static String deviceId = "";
	/** 登录成功后要打开的页面 */
	public static String loginSource;
	public static List<UserBaby> userBabys = new ArrayList<UserBaby>();
	public static Bitmap brandBitmap;
	/** 1：强制升级 */
	public static int is_qzsj = 0;
	/** 购物车显示普通商品(true)或海外商品(false) */
	public static boolean isNormal = true;

	/** 各位置的广告，取到之前为null */
	private AdvertInfo advertInfo;
	/** 登录方式 0：短信登录 1：账号或第三方登录 */
	private int advertType;
	/** 登录入口 0：我的页面 1：购物车 */
	private int loginType;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance already works for anything called below.
		instance = this;
		try {
			// If the lookup fails, version keeps its empty default.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceId = AndroidUtil.getDevicedId(this);
		// 地区数据库
		DbService.importDB(this);
		// The request is asynchronous: getAdvertInfo returns null until the reply arrives, and it
		// stays null if the request fails or the code is not "00000".
		getAdverts();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static User getUser_2() {
		return user;
	}

	public static void setUser(User user) {
		BaseApplication.user = user;
	}

	public AdvertInfo getAdvertInfo() {
		return advertInfo;
	}

	public int getAdvertType() {
		return advertType;
	}

	public void setAdvertType(int advertType) {
		this.advertType = advertType;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public Piwik getPiwik() {
		return Piwik.getInstance(this);
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			// The tracker is created on the first call and reused afterwards; synchronized means
			// two first calls cannot build two trackers.
			tracker = getPiwik().newTracker(1);
		}
		return tracker;
	}

	/**
	 * 获取各位置的广告
	 */
	private void getAdverts() {
		HttpManger.HttpSend(this, HttpRequest.HttpMethod.GET, URLConstant.getAdverts(), new RequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if ("00000".equals(json.optString("code"))) {
								advertInfo = new Gson().fromJson(json.optString("data"), AdvertInfo.class);
							}
						} catch (Exception e) {
							// A parse error goes only to the crash file, and advertInfo keeps its
							// earlier value.
							CrashHandler.saveCrashInfo2File(e, getClass().getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
