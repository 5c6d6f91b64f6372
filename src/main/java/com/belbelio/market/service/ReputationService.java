/*
 * Fetches one page of goods comments from the server and returns the parsed list through a
 * listener. getReputationList builds a GET query with the goods id, the page number and fixed type
 * and client values. It calls beforeGetReputation synchronously and then sends the request through
 * HttpManger. The reply arrives later in the anonymous callback, which turns the JSON envelope
 * into an afterGetReputation call.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.http.HttpManger;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.model.Reputation;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class ReputationService {

	public static void getReputationList(Context context, String goodsId, int page, final GetReputationListener listener) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("goods_id", goodsId);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("client", "android");
		
		if (null != listener) {
			listener.beforeGetReputation();
		}

		HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, BaseUrl.URL_GOODS_COMMENTS, params, new RequestCallBack<String>() {

			@Override
			public boolean onBeforeSuccess() {
				return true;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				LogUtil.e("get-Reputation", "url = " + getRequestUrl() + ",result = " + arg0.result);
				try {
					JSONObject result = new JSONObject(arg0.result);
					if (result != null) {// 判断客户端与服务端交互返回是否有效
						Object code = result.get("code");
						

						// On the 00000 branch the comments are read from data.comments and parsed
						// into Reputation objects. msg carries the whole data object as a string,
						// not the comments alone.
						if (code.equals("00000")) {
						    JSONObject data = result.optJSONObject("data");
						    String reputationJson = data.optString("comments");
						    
						    List<Reputation> list = Reputation.parseList(reputationJson, new TypeToken<List<Reputation>>() {
                            });
							if (null != listener) {
								listener.afterGetReputation(true, result.optString("data"), list);
							}

						} else {
						    JSONObject errData = result.optJSONObject("data");
						    // The failure message is a non-empty data.error when present. When
						    // data is absent or has no error text, the top-level desc is passed
						    // instead, and optString makes that an empty string if desc is
						    // missing.
						    String error = errData != null ? errData.optString("error") : null;
						    String desc = result.optString("desc");
							if (null != listener) {
								if(!TextUtils.isEmpty(error) ){
									listener.afterGetReputation(false, error, null);
								}else{
									listener.afterGetReputation(false, desc, null);
								}
								
							}
						}
					}
				} catch (Exception e) {
					// JSON parse errors and any other exception thrown above end here and are
					// reported as a failure whose message is the exception text.
					e.printStackTrace();
					if (null != listener) {
						listener.afterGetReputation(false, e.getMessage(), null);
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (null != listener) {
					// Network failures pass the HTTP library's message string straight through,
					// with a null list.
					listener.afterGetReputation(false, arg1, null);
				}
			}
		});
	}

	/**
	 * beforeGetReputation runs before the request is sent, and afterGetReputation receives the
	 * outcome. list is null on every failure path.
	 */
	public interface GetReputationListener {

		public void beforeGetReputation();

		public void afterGetReputation(boolean isSuccess, String msg, List<Reputation> list);
	}
}
