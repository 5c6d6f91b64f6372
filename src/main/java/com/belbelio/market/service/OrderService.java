/*
 * Sends order, payment, logistics and share-reward requests through HttpManger and reports each
 * result to a caller-supplied listener as a state value plus an info value, whose types depend on
 * the method and the outcome. Most methods read the access token from BaseApplication.getUser_2()
 * and send nothing, with no callback at all, when it returns null. payOrder reads the token
 * without that check, so it expects a signed-in user. Where a method calls beforeModify, it does
 * so before handing the request to HttpManger, and every onSuccess and onFailure path ends in
 * afterModify when a listener is given. getCpsInfo reads stored cps data from preferences and
 * feeds payOrder's optional o2o_cps_info field.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.belbelio.market.activity.ExpressActivity;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.model.CartOrdeInfo;
import com.belbelio.market.model.Express;
import com.belbelio.market.model.OrdelSharInfo;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.PreferenceUtil;

import java.util.List;

import org.json.JSONObject;

public class OrderService {


	/**
	 * Callback pair whose afterModify info is an Object, so payOrder can hand back either a pay_sn
	 * string or a parsed CartOrdeInfo.
	 */
	public interface OrderNewListener{
		/**接口请求之前*/
		void beforeModify();
		/**接口请求之后*/
		void afterModify(Object state,Object info);
	}
	
	/**
	 * Same callback pair with a String info, which carries the raw response body, an error
	 * message, or null, depending on the caller.
	 */
	public interface OrderListener{
		/**接口请求之前*/
		void beforeModify();
		/**接口请求之后*/
		void afterModify(Object state,String info);
	}
	/**
	 * 立即支付
	 * @param context
	 * @param id
	 * @param couponIds
	 * @param addressId
	 * @param listener
	 */
	public static void payOrder(final Context context,String id,String couponIds,String addressId,String redIds,String price_hash,final OrderNewListener listener){
		// cart_id, address_id, red_packet_id and coupon_id are always passed to the request, even
		// when empty or null, while price_hash and o2o_cps_info are added only when non-empty.
		RequestParams params = new RequestParams();
		// getUser_2() is dereferenced directly, so a user must be signed in before this method is
		// called.
		params.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
		params.addBodyParameter("cart_id", id);
		params.addBodyParameter("address_id", addressId);
		if(!TextUtils.isEmpty(price_hash)){
			params.addBodyParameter("price_hash", price_hash);
		}
		
		params.addBodyParameter("red_packet_id", redIds);
		
		params.addBodyParameter("coupon_id", couponIds);
		params.addBodyParameter("client", "android");
		// The cps data is sent only while its stored window is open; once it has expired,
		// getCpsInfo returns an empty string and the field is left out.
		if(!TextUtils.isEmpty(getCpsInfo(context))){
			params.addBodyParameter("o2o_cps_info", getCpsInfo(context));
		}

		if(listener != null){
			listener.beforeModify();
		}
		
		HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_CART_BUY_CONFIRM, params, 
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtil.e("addNewOrder", info.result);
						JSONObject object;
						try {
							object = new JSONObject(info.result);
							LogUtil.e("pay", info.result);
							
							// Three outcomes by response code: "00000" passes order_state as an
							// int and pay_sn as a String from data; "11111" passes the literal int
							// 11111 as state with a CartOrdeInfo parsed from data; any other code
							// toasts an error and passes (null, null).
							if(object.getString("code").equals("00000"))
							{
								UIUtil.toast(context, "正在请求支付");
								if(listener != null){
									// optInt gives 0 and optString gives "" for absent fields; if
									// data itself is missing, optJSONObject returns null and the
									// exception goes to the catch, which reports (null, null)
									// after the first toast has already been shown.
									listener.afterModify(object.optJSONObject("data").optInt("order_state"),object.optJSONObject("data").optString("pay_sn"));
								}
							}else if(object.getString("code").equals("11111")){
								CartOrdeInfo cartOrdeInfo = CartOrdeInfo.parseModel(object.optString("data", ""), CartOrdeInfo.class);
								if (listener != null) {
									listener.afterModify(11111,cartOrdeInfo);
								}
							}else{
								// data.error is preferred over desc for the toast; a missing data
								// object makes this line throw, and the catch then shows the
								// network-failure toast instead.
								String error = object.optJSONObject("data").optString("error");
								if(TextUtils.isEmpty(error)){
									UIUtil.toast(context, object.getString("desc"));
								}else{
									UIUtil.toast(context, error);
								}
								if(listener != null){
									listener.afterModify(null, null);
								}
							}

						} catch (Exception e) {
							// Any parse problem or missing code field ends here and is shown as a
							// network failure. An exception thrown by the listener inside the try
							// also lands here, so afterModify can run a second time.
							UIUtil.toast(context, "提交订单失败,请检查网络!");
							if(listener != null){
								listener.afterModify(null, null);
							}
						}
						
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						// Transport failures toast the library's message and report (null, null).
						UIUtil.toast(context, msg);
						if(listener != null){
							listener.afterModify(null, null);
						}
						
					}

				@Override
				public boolean onBeforeSuccess() {
					
					return context != null;
				}
	
		});
	}
	
	/**
	 * 立即支付
	 * @param context
	 * @param id
	 * @param pay_type
	 * @param listener
	 */
	public static void twicePayOrder(final Context context,String id,String pay_type,final OrderListener listener){
		// pay_type must be non-null because equals is called on it. The value "24" is sent as
		// pay_type=20 with an extra in_app=1; every other value passes through unchanged.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("order_sn", id);
		if(pay_type.equals("24")){
			params.addQueryStringParameter("pay_type", "20");
		}else{
			params.addQueryStringParameter("pay_type", pay_type);
		}
		if(pay_type.equals("24")){
			params.addQueryStringParameter("in_app", "1");
		}
		// With no signed-in user nothing is sent and the listener is never called, not even
		// beforeModify.
		if(BaseApplication.getUser_2()!= null){
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("app", "android");
			params.addQueryStringParameter("timestamp",String.valueOf(ApiEncryptService.lastTimeStamp()));
			// api_sign is computed from the query parameters gathered so far, so every parameter
			// must be added before this line; any parameter added after it would not be covered by
			// the signature.
			params.addQueryStringParameter("api_sign",ApiEncryptService.getApiSign(params.getQueryStringParams()));
			
			if(listener != null){
				listener.beforeModify();
			}
			HttpManger.HttpSend(context, HttpMethod.GET,BaseUrl.BASE_PAY_URL+"?c=pay&a=payOrder", params, 
					new RequestCallBack<String>() {
	
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							JSONObject object;
							try {
								LogUtil.e("二次支付",info.result);
								object = new JSONObject(info.result);
								// Whatever the code, the whole parsed JSONObject is passed as
								// state, so the caller must read the code and data itself; only
								// non-"00000" codes toast desc.
								if(object.getString("code").equals("00000"))
								{
									
								}else{
									UIUtil.toast(context, object.getString("desc"));
								}
								if(listener != null){
									listener.afterModify(object,null);
								}
	
							} catch (Exception e) {
								// A body that is not JSON, or that lacks code or desc, reports
								// (null, null) without a toast.
								e.printStackTrace();
								if(listener != null){
									listener.afterModify(null, null);
								}
							}
						}
	
						@Override
						public void onFailure(HttpException arg0, String msg) {
							// A transport failure is only logged, with no toast, unlike payOrder.
							if(listener != null){
								listener.afterModify(null, null);
							}
							LogUtil.e("error", msg);
						}
	
					@Override
					public boolean onBeforeSuccess() {
						
						return context != null;
					}
		
			});
		}

	}
	/**
	 * 获取物流信息
	 * @param context
	 * @param order_sn
	 * @param listener
	 */
	public static void getListExpress(final Context context,String order_sn,final OrderListener listener){
		// params stays empty; order_sn and the token travel in the URL built by
		// URLConstant.getCheckExpress.
		RequestParams params = new RequestParams();
		if(BaseApplication.getUser_2()!= null){
			if(listener != null){
				listener.beforeModify();
			}
			String url = URLConstant.getCheckExpress(order_sn, BaseApplication.getUser_2().getAccessToken());
			URLConstant.getCheckExpress(order_sn, BaseApplication.getUser_2().getAccessToken());
			HttpManger.HttpSend(context, HttpMethod.GET,url, params, 
					new RequestCallBack<String>() {
	
						@Override
						public void onSuccess(ResponseInfo<String> info) {
							LogUtil.e("BELBELIO", "物流信息： " + info.result);
							JSONObject object;
							// list stays null unless the code is "00000", so any other code,
							// including "10002", reaches the listener as (null, raw body).
							List<Express> list = null;
							try {
								object = new JSONObject(info.result);
								if(object.getString("code").equals("00000"))
								{
									String expressTrackMsg = object.getJSONObject("data").getJSONArray("expressTrackMsg").toString();
									list = Express.parseList(expressTrackMsg, new TypeToken<List<Express>>() {});
									// The express name and shipping code are written into static
									// fields of ExpressActivity, not passed to the listener. They
									// are set before afterModify runs and keep their earlier
									// values when the code is not "00000".
									ExpressActivity.expressName = object.getJSONObject("data").getString("expressName");
									ExpressActivity.shippingCode = object.getJSONObject("data").getString("shippingCode");
								}else if (object.getString("code").equals("10002")) {
									
								}
								if(listener != null){
									listener.afterModify(list, info.result);
								}
								
							} catch (Exception e) {
								// On a parse error the listener receives (null, raw body).
								e.printStackTrace();
								if(listener != null){
									listener.afterModify(null, info.result);
								}
							}
						}
	
						@Override
						public void onFailure(HttpException arg0, String msg) {
							// A network failure toasts; the listener receives (null, message).
							UIUtil.toast(context, msg);
							if(listener != null){
								listener.afterModify(null, msg);
							}
						}
	
					@Override
					public boolean onBeforeSuccess() {
						
						return context != null;
					}
		
			});
		}

	}
	
	/**
	 * 获取未处理订单
	 * @param context
	 * @param listener
	 */
	public static void getUnHandleOrder(final Context context,final OrderListener listener){
		final RequestParams params = new RequestParams();
		if(BaseApplication.getUser_2()!= null){
			params.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			LogUtil.i("accessToken","url="+BaseUrl.URL_NOTICE_ORDER);
			params.addBodyParameter("client", "android");

			// Only the transport outcome is reported: true with the unparsed body on any HTTP
			// success, false with the failure message otherwise. beforeModify is never called
			// here.
			HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_NOTICE_ORDER, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							if(listener != null){
								listener.afterModify(true, info.result);
							}
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
							if(listener != null){
								listener.afterModify(false, msg);
							}
						}

					@Override
					public boolean onBeforeSuccess() {
						
						return context != null;
					}
		
			});
		}
	
	}
	/**
	 * 根据分享场景确认奖励活动
	 * @param context
	 * @param listener
	 */
	public static void orderSharConfirm(final Context context,String scene, String sub_scene,String pay_sn, final OrderNewListener listener){
		final RequestParams params = new RequestParams();
		if(BaseApplication.getUser_2()!= null){
			 
			// The listener must be non-null here, since beforeModify is called on it directly.
			listener.beforeModify();
			params.addBodyParameter("scene", scene);
			params.addBodyParameter("sub_scene", sub_scene);
			params.addBodyParameter("pay_sn", pay_sn);
			String accessToken = BaseApplication.getUser_2().getAccessToken();
			params.addBodyParameter("accessToken", accessToken);
			params.addBodyParameter("client", "android");
			
			HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_ACTIVITY_SCENE, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							LogUtil.e("orderSharConfirm", info.result);
							JSONObject object;
							try {
								object = new JSONObject(info.result);
								// Only "00000" yields (true, OrdelSharInfo parsed from data); any
								// other code gives (false, null).
								if(object.getString("code").equals("00000"))
								{
									OrdelSharInfo ordelSharInfo = OrdelSharInfo.parseModel(object.optString("data", ""), OrdelSharInfo.class);
									if(listener != null){
										listener.afterModify(true, ordelSharInfo);
									}
								}else {
									if(listener != null){
										listener.afterModify(false, null);
									}
								}

							} catch (Exception e) {
								// On a parse error the listener receives (false, null).
								e.printStackTrace();
								if(listener != null){
									listener.afterModify(false, null);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
							if(listener != null){
								// Transport failure passes false with a fixed message string as
								// info, unlike the null info on this method's other failure paths.
								listener.afterModify(false, "网络请求失败");
							}
						}

					@Override
					public boolean onBeforeSuccess() {
						
						return context != null;
					}
		
			});
		}
	
	}
	/**
	 * 返回补贴金额
	 * @param context
	 * @param listener
	 */
	public static void orderSharReturn(final Context context,String qualification_id, final OrderNewListener listener){
		final RequestParams params = new RequestParams();
		if(BaseApplication.getUser_2()!= null){
			// As in orderSharConfirm, the listener must be non-null because beforeModify is called
			// on it directly.
			listener.beforeModify();
			
			params.addBodyParameter("qualification_id", qualification_id);
			String accessToken = BaseApplication.getUser_2().getAccessToken();
			params.addBodyParameter("accessToken", accessToken);
			params.addBodyParameter("client", "android");
			
			HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_ACTIVITY_OPERATE, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							LogUtil.e("orderSharConfirm", info.result);
							JSONObject object;
							try {
								object = new JSONObject(info.result);
								// Success carries no payload: "00000" gives (true, null), while
								// any other code or a parse error gives (false, null).
								if(object.getString("code").equals("00000"))
								{
									if(listener != null){
										listener.afterModify(true, null);
									}
								}
								else {
									if(listener != null){
										listener.afterModify(false, null);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								if(listener != null){
									listener.afterModify(false, null);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String msg) {
							if(listener != null){
								listener.afterModify(false, "网络请求失败");
							}
						}

					@Override
					public boolean onBeforeSuccess() {
						
						return context != null;
					}
		
			});
		}
	
	}
	/**
	 * 获取cps信息，如果时间已经过期,则不传
	 * @param context
	 * @return
	 */
	public static String getCpsInfo(Context context){
		// Both stored values must be in seconds, because their sum is compared with seconds since
		// the epoch. Example: begin 1000 and overtime 3600 give 4600, so the JSON is returned
		// while currentTime is below 4600, and "" from 4600 on.
		long currentTime = System.currentTimeMillis()/1000;
		long overTime = PreferenceUtil.getIntValue(context, "cps_overtime") + PreferenceUtil.getLongValue(context, "cps_begintime");
		if(currentTime < overTime ){
			return PreferenceUtil.getStringValue(context, "cps_json");
		}
		return "";
	}
	
	
}
