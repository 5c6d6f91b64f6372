/*
 * Runs each login path and reports only through EventBus, so a caller learns the outcome by
 * subscribing to LoginEvent rather than from a return value. Password, SMS-code and token logins
 * post a form straight to the server; loginByPlatform first asks a ShareSDK platform for the
 * user's profile and posts that instead. Every server reply goes through send, which accepts code
 * 00000, turns data into a User and either saves it with the token or only sets it on
 * BaseApplication.
 */
package com.belbelio.market.service;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.quabelor.http.HttpManger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.model.User;
import com.belbelio.market.url.BaseUrl;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录：结果以 LoginEvent 发出
 */
public class LoginService {

	/**
	 * Only QQ, WEIXIN and SINA map to a platform in loginByPlatform; the others end in the
	 * unsupported-login event. The value's lowercase name is sent as the type field.
	 */
	public enum Type {
		QQ, QZONE, WEIXIN, WXMOMENT, SINA, ALIPAY
	}

	/**
	 * 账号密码登录
	 */
	public static void login(Context context, String account, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", account);
		params.addBodyParameter("password", password);
		params.addBodyParameter("client", "android");
		// No token is passed, so the resulting User is only set on BaseApplication and not saved
		// through CacheService.
		send(context, BaseUrl.URL_LOGIN, params, null);
	}

	/**
	 * 手机验证码登录
	 */
	public static void smslogin(Context context, String phone, String code) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("phone_code", code);
		params.addBodyParameter("client", "android");
		send(context, BaseUrl.URL_LOGIN_SMS, params, null);
	}

	/**
	 * 用已有的accessToken获取用户信息并保存登录状态
	 */
	public static void loginforMemberInfo(final Context context, final String accessToken) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("client", "android");
		// Passing the token makes send attach it to the parsed User and save it with
		// CacheService.saveLoginUser.
		send(context, BaseUrl.MEMBER_INFO, params, accessToken);
	}

	/**
	 * 第三方登录：取得平台用户后到服务器注册或登录
	 */
	public static void loginByPlatform(final Context context, final Type type) {
		String name = null;
		switch (type) {
		case SINA:
			name = SinaWeibo.NAME;
			break;
		case WEIXIN:
			name = Wechat.NAME;
			break;
		case QQ:
			name = QQ.NAME;
			break;
		default:
			break;
		}
		// Unmapped types leave name null and skip the ShareSDK lookup, so they and a platform
		// ShareSDK cannot supply end in the same failure event.
		Platform platform = name == null ? null : ShareSDK.getPlatform(context, name);
		if (platform == null) {
			EventBus.getDefault().post(new LoginEvent(false, null, "暂不支持该登录方式"));
			return;
		}
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				RequestParams params = new RequestParams();
				// Lowercased enum name, e.g. WEIXIN is sent as weixin and SINA as sina.
				params.addBodyParameter("type", type.name().toLowerCase());
				// Each platform's profile map uses its own keys, so value tries them in order,
				// e.g. a map with idstr but no openid yields the idstr value.
				params.addBodyParameter("openid", value(res, "openid", "idstr", "id"));
				params.addBodyParameter("nickname", value(res, "nickname", "screen_name"));
				params.addBodyParameter("avatar", value(res, "headimgurl", "figureurl_qq_2", "profile_image_url"));
				params.addBodyParameter("client", "android");
				send(context, BaseUrl.URL_LOGIN_OTHER, params, null);
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				EventBus.getDefault().post(new LoginEvent(false, null, "登录失败"));
			}

			@Override
			public void onCancel(Platform plat, int action) {
				EventBus.getDefault().post(new LoginEvent(false, null, "已取消登录"));
			}
		});
		// Starts the platform's authorization and profile fetch; the outcome arrives in the
		// listener set just above, which has to be in place before this call.
		platform.showUser(null);
	}

	/**
	 * Returns the first key whose value is non-null, as a string, or an empty string when none
	 * match or the map is null, so the form never gets a null parameter.
	 */
	private static String value(HashMap<String, Object> res, String... keys) {
		for (String key : keys) {
			if (res != null && res.get(key) != null) {
				return String.valueOf(res.get(key));
			}
		}
		return "";
	}

	/**
	 * 成功时 code 为 "00000"，data 为用户信息；accessToken 不为空时同时保存登录状态
	 */
	private static void send(final Context context, String url, RequestParams params, final String accessToken) {
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Any other code, or a missing one, is a failure whose desc text goes into the
					// event.
					if ("00000".equals(json.optString("code"))) {
						User user = new Gson().fromJson(json.optString("data"), User.class);
						// Copies the server's own field names into the common ones the rest of the
						// app reads; user fills both phone and nickName.
						user.setPhone(user.getUser());
						user.setUserId(user.getMember_id());
						user.setImageUrl(user.getMember_avatar());
						user.setNickName(user.getUser());
						// Only the token login passes a token; the other logins are not persisted
						// here.
						if (accessToken != null) {
							user.setAccessToken(accessToken);
							CacheService.saveLoginUser(context, user);
						} else {
							BaseApplication.setUser(user);
						}
						EventBus.getDefault().post(new LoginEvent(true, user, ""));
					} else {
						EventBus.getDefault().post(new LoginEvent(false, null, json.optString("desc")));
					}
				} catch (Exception e) {
					// Bad JSON lands here, and so does a reply without data: Gson then returns
					// null and the setPhone call above throws. Either way the error is written to
					// the crash file and reported as a plain failure.
					CrashHandler.saveCrashInfo2File(e, LoginService.class.getName());
					EventBus.getDefault().post(new LoginEvent(false, null, "登录失败"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failure; the library's error message is not passed on.
				EventBus.getDefault().post(new LoginEvent(false, null, "网络链接失败，请检测您的网络"));
			}
		});
	}
}
