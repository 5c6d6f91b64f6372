/*
 * Silently re-logs in the stored user by POSTing its access token, the given scene and the client
 * "android" to the auto-login endpoint. Both callbacks are empty, so the response is ignored and
 * no app state is changed here.
 */
package com.belbelio.market.helper;

import android.content.Context;

import com.quabelor.http.HttpManger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.model.User;
import com.belbelio.market.url.BaseUrl;

public class AutoLoginHelper {

    /**
     * 静默登录
     * @param context
     * @param scence
     */
	public static void autoLogin(Context context,final String scence ){
		User user = BaseApplication.getUser_2();
		
		// Without a stored user, no request is sent.
		if(user!=null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("scene", scence);
			params.addBodyParameter("accessToken", user.getAccessToken());
			params.addBodyParameter("client", "android");
			HttpManger.HttpSend(context, HttpRequest.HttpMethod.POST, BaseUrl.AUTO_LOGIN, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
				}

				@Override
				public void onFailure(HttpException e, String m) {
					
				}
			});
			
		}
	}
}
