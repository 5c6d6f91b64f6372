/*
 * Asks the server for the bottom advert icons by GET, sending the app's version code and the
 * client "android". If the code is "00000" and data.icons is an array whose string form differs
 * from the one held by CacheService, it stores the new string and posts it on the default
 * EventBus, so subscribers receive the raw JSON string. Failures are only logged, and JSON errors
 * are swallowed.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.http.HttpManger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.jpush.JPushUtil;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomService {

	public static void getBottomAdvert(final Context context) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("version", String.valueOf(JPushUtil.GetVersionCode(context)));
		params.addQueryStringParameter("client", "android");
		HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, BaseUrl.URL_BOTTOM_ADV, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.e("getBottomAdvert", responseInfo.result);
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							// getString throws JSONException when "code" is missing, which lands
							// in the catch below and skips the update.
							if (object != null && object.getString("code").equals("00000")) {
								JSONObject data = object.optJSONObject("data");
								if (data != null) {
									JSONArray icons = data.optJSONArray("icons");
									if (icons != null) {
										String oldIcons = CacheService.getBottomAdvert(context);
										// Only cache and broadcast when the icons changed
										if (!TextUtils.isEmpty(icons.toString())
												&& !icons.toString().equals(oldIcons)) {
											CacheService.setBottomAdvert(context, icons.toString());
											EventBus.getDefault().post(icons.toString());
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String strMsg) {
						LogUtil.e("onFailure", strMsg);
					}

					@Override
					public boolean onBeforeSuccess() {
						// Returns whether the context captured at call time is non-null.
						return context != null;
					}

				}, true);
	}
}
