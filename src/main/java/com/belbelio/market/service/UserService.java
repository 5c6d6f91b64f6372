/*
 * Guards screens that need a login and sends the signed user and baby requests. isNeedLogin checks
 * BaseApplication for a user with a token and opens LoginActivity when there is none. The two
 * request methods add the current token and their own fields, then share send, which appends
 * version, platform, timestamp and signature and calls the listener before and after the request.
 */
package com.belbelio.market.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.url.BaseUrl;

import org.json.JSONObject;

public class UserService {

	/**
	 * beforeModify runs synchronously before sending; afterModify receives the whole reply object,
	 * and only when its code is 00000.
	 */
	public interface UserListener {
		void beforeModify();

		void afterModify(JSONObject object);
	}

	/**
	 * 已登录返回true；未登录（或登录信息已被清除）时打开登录页并返回false
	 */
	public static boolean isNeedLogin(Context context) {
		CacheService.getLoginUser(context);
		// True means a user with a non-empty token is present, so the caller may go ahead without
		// logging in.
		if (BaseApplication.getUser_2() != null && !TextUtils.isEmpty(BaseApplication.getUser_2().getAccessToken())) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a context that is not an Activity requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/**
	 * 获取用户及宝宝信息，data 为 {"user":{...},"userBaby":[...]}
	 */
	public static void getBabyInfo(Context context, UserListener listener) {
		RequestParams params = new RequestParams();
		// Requires a logged-in user; with no user on BaseApplication this call throws, so callers
		// check isNeedLogin first.
		params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
		send(context, BaseUrl.BASE_USER_URL + "?a=babyinfo&c=user", params, listener);
	}

	/**
	 * 选择身份（怀孕或宝宝性别）及日期后同步宝宝信息，data 为宝宝信息
	 */
	public static void syncUserBaby(Context context, String sex, String birth, UserListener listener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
		params.addQueryStringParameter("sex", sex);
		params.addQueryStringParameter("birthday", birth);
		send(context, BaseUrl.BASE_USER_URL + "?a=syncbaby&c=user", params, listener);
	}

	private static void send(final Context context, String url, RequestParams params, final UserListener listener) {
		// ver, app and timestamp are added before the signature so they are part of the signed
		// string, and the timestamp makes the signature differ from second to second; api_sign is
		// added after it is computed, so it is not signed itself.
		params.addQueryStringParameter("ver", "1.0");
		params.addQueryStringParameter("app", "android");
		params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
		params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
		// Runs before sending even if the request then fails; server errors, parse errors and
		// network failures lead only to a toast or a crash-file entry, never to afterModify.
		listener.beforeModify();
		// The signed parameters travel in the query string even though the method is POST.
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if ("00000".equals(object.optString("code"))) {
						listener.afterModify(object);
					} else {
						UIUtil.toast(context, object.optString("desc"));
					}
				} catch (Exception e) {
					CrashHandler.saveCrashInfo2File(e, UserService.class.getName());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UIUtil.toast(context, "网络链接失败，请检测您的网络");
			}
		});
	}
}
