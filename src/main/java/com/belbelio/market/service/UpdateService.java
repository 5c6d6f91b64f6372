/*
 * Asks the server whether a newer build exists for the given version name and hands the parsed
 * Version to a callback. Only a 00000 reply reaches the listener; a server error or network
 * failure shows a toast instead, and a parse error is only written to the crash file, so the
 * listener may never be called.
 */
package com.belbelio.market.service;

import android.content.Context;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.model.Version;
import com.belbelio.market.url.BaseUrl;

import org.json.JSONObject;

public class UpdateService {

	/**
	 * Called at most once per check, and only on success.
	 */
	public interface VersionListener {
		void getVersion(Version version);
	}

	/**
	 * 检查新版本：data 为 {version, desc, app_url, is_up, if_qzup}
	 */
	public static void updateVersion(final Context context, String versionName, final VersionListener listener) {
		RequestParams params = new RequestParams();
		// Both values go into the GET query string, after the c and a values already in the URL.
		params.addQueryStringParameter("version", versionName);
		params.addQueryStringParameter("client", "android");
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, BaseUrl.BASE_VERSION_URL + "?c=version&a=check", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if ("00000".equals(json.optString("code"))) {
								listener.getVersion(Version.parseModel(json.optString("data"), Version.class));
							} else {
								UIUtil.toast(context, json.optString("desc"));
							}
						} catch (Exception e) {
							CrashHandler.saveCrashInfo2File(e, UpdateService.class.getName());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIUtil.toast(context, "网络链接失败，请检测您的网络");
					}
				});
	}
}
