/*
 * Static helpers that ask the coupon server to list, activate, use or claim coupons over HTTP GET,
 * and report each outcome through listener callbacks. Each request is sent only while
 * BaseApplication.getUser_2() returns a user. With no user, nothing is sent and the listener is
 * never called. When a request is sent, the order is fixed: build the query parameters, call
 * beforeGetCoupon, send through HttpManger.HttpSend, then call afterGetCoupon once from the
 * callback. A missing or non-00000 code, a parse error or a network failure is reported as
 * success=false.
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
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.model.Coupon;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponService {

	/**
	 * 获取优惠券
	 * @param context
	 * @param listener
	 * @param pid
	 * 	设置pid,则获取可用优惠券,否则获取所有优惠券
	 * @category 获取优惠券
	 */
	public static void getCouponList(final Context context, String pid, final CouponListener listener){
		// TextUtils.isEmpty is true for both null and "". With no pid, the list request is sent
		// with useable=0. With a pid, for example "123", the purchase request is sent with
		// useable=1.
		if (TextUtils.isEmpty(pid)) {
			getCouponList(context, 0, listener);
		}else {
			getCouponListByBuy(context, pid, 1, listener);
		}
	}
	/**
	 * 获取购买优惠券
	 * @param context
	 * @param pid
	 * @param userable
	 * 	1:可用,0:不可用
	 * @param listener
	 */
	public static void getCouponListByBuy(final Context context, String pid, int userable, final CouponListener listener){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("useable", userable+"");
		params.addQueryStringParameter("pid", pid);
		// Without a logged-in user the method returns at once, without calling beforeGetCoupon or
		// afterGetCoupon, so a caller that waits for a callback gets none.
		if (BaseApplication.getUser_2()!=null) {
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("v", BaseApplication.version);
			params.addQueryStringParameter("app", "android");
			// The timestamp is added before the signature, so it is part of the signed parameters.
			params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
			// The signature is computed from the query parameters added so far. Any parameter
			// added after this line would not be part of its input, so api_sign must stay the last
			// parameter added.
			params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
			if (listener!=null) {
				// Called synchronously before the request is sent, so it always runs before
				// afterGetCoupon.
				listener.beforeGetCoupon();
			}
			HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.BASE_COUPON_URL+"?c=Coupons&a=getUseableConpon", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.e("coupon_result", responseInfo.result);
					JSONObject message;
					try {
						message = new JSONObject(responseInfo.result);
						// getString throws if "code" is absent, which ends in the catch below as a
						// failure.
						if (message.getString("code").equals("00000")) {
							JSONObject data=message.getJSONObject("data");
							List<Coupon> coupons=null;
							List<Coupon> brands=null;
							// optString returns "" for a missing key, so a missing "coupon" leaves
							// coupons null. A value that is present but not an array makes
							// getJSONArray throw, which is reported as a failure.
							if (!data.optString("coupon").equals("")) {
								JSONArray coupsonJson=data.getJSONArray("coupon");
								coupons=Coupon.parseList(coupsonJson.toString(), new TypeToken<List<Coupon>>() {});
							}
							// A missing brand_coupons, or one whose text is "null", leaves brands
							// null instead of being parsed.
							if (!data.optString("brand_coupons").equals("") && !"null".equals(data.optString("brand_coupons"))) {
								JSONArray brandsJson=data.getJSONArray("brand_coupons");
								brands=Coupon.parseList(brandsJson.toString(), new TypeToken<List<Coupon>>() {});
							}
							if (listener!=null) {
								// Success may still deliver null for either list when the server
								// left that key out.
								listener.afterGetCoupon(true, coupons, brands);
							}
						}else {
							// The context check only guards the log line. The listener is told of
							// the failure either way.
							if (context!=null) {
								LogUtil.e("coupon", message.getString("desc"));
							}
							if (listener!=null) {
								listener.afterGetCoupon(false,null,null);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (listener!=null) {
							listener.afterGetCoupon(false,null,null);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (listener!=null) {
						listener.afterGetCoupon(false,null,null);
					}
				}

				@Override
				public boolean onBeforeSuccess() {
					// Reports whether a context was passed in. This is handed to HttpManger before
					// onSuccess runs.
					if (context!=null) {
						return true;
					}
					return false;
				}
			}, true);
		}
	}
	
	/** 
	 * @param context
	 * @param userable
	 * 	1:可用,0:不可用
	 * @param listener
	 * @category 获取优惠券
	 */
	public static void getCouponList(final Context context,int userable, final CouponListener listener){
		// Same flow as getCouponListByBuy, but it sends no pid and calls the getUserConpon action.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("useable", userable+"");
		if (BaseApplication.getUser_2()!=null) {
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("app", "android");
			params.addQueryStringParameter("v", BaseApplication.version);
			params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
			params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
			if (listener!=null) {
				listener.beforeGetCoupon();
			}
			HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.BASE_COUPON_URL+"?c=Coupons&a=getUserConpon", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.e("coupon_result", "result = "+responseInfo.result);
					JSONObject message;
					try {
						message = new JSONObject(responseInfo.result);
						if (message.getString("code").equals("00000")) {
							JSONObject data=message.getJSONObject("data");
							List<Coupon> coupons=null;
							List<Coupon> brands=null;
							if (!data.optString("coupon").equals("")) {
								JSONArray coupsonJson=data.getJSONArray("coupon");
								coupons=Coupon.parseList(coupsonJson.toString(), new TypeToken<List<Coupon>>() {});
							}
							// Since optString never returns null, TextUtils.isEmpty here checks
							// the same thing as the equals("") test in the purchase version.
							if (!TextUtils.isEmpty(data.optString("brand_coupons")) && !"null".equals(data.optString("brand_coupons"))) {
								JSONArray brandsJson=data.getJSONArray("brand_coupons");
								brands=Coupon.parseList(brandsJson.toString(), new TypeToken<List<Coupon>>() {});
							}
							if (listener!=null) {
								listener.afterGetCoupon(true, coupons, brands);
							}
						}else {
							if (context!=null) {
								LogUtil.e("coupon", message.getString("desc"));
							}
							if (listener!=null) {
								listener.afterGetCoupon(false,null,null);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (listener!=null) {
							listener.afterGetCoupon(false,null,null);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (listener!=null) {
						listener.afterGetCoupon(false,null,null);
					}
				}

				@Override
				public boolean onBeforeSuccess() {
					if (context!=null) {
						return true;
					}
					return false;
				}
			}, true);
		}
	}
	
	/**
	 * Callbacks for CouponService. beforeGetCoupon runs just before a request is sent. The
	 * three-argument afterGetCoupon receives list results, and activateCoupon also uses it with
	 * null lists. The two-boolean afterGetCoupon is called only by pullCouponItem.
	 */
	public interface CouponListener{
		

		/**
		 * 获取优惠券开始前
		 */
		abstract void beforeGetCoupon();
		/**
		 * 获取优惠券结束后
		 * @param success 请求是否成功
		 * @param coupons 优惠券列表
		 * @param brands 品牌优惠券列表
		 */
		abstract void afterGetCoupon(boolean success,List<Coupon> coupons,Object brands);
		/**
		 * 
		 * @param success 是否领取成功
		 * @param is_can_receive true可点击过，false点击失败
		 */
		abstract void afterGetCoupon(boolean success,boolean is_can_receive);
	}
	
	/**
	 * 激活优惠券
	 * @param context
	 * @param couponNo
	 */
	public static void activateCoupon(final Context context,final String couponNo,final CouponListener listener){
		// The coupon code is sent as coupon_code, and the request is signed in the same way as the
		// list calls.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("coupon_code",couponNo);
		if (BaseApplication.getUser_2()!=null) {
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("app", "android");
			params.addQueryStringParameter("v", BaseApplication.version);
			params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
			params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
			if (listener!=null) {
				listener.beforeGetCoupon();
			}
			HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.BASE_COUPON_URL+"?c=Coupons&a=activateCoupon", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.e("coupon_result = "+couponNo, responseInfo.result);
					JSONObject message;
					try {
						message = new JSONObject(responseInfo.result);
						if (message.getString("code").equals("00000")) {
							// The server's desc is shown as a toast on success and on a non-00000
							// code alike. The listener only gets the success flag, with null
							// lists.
							UIUtil.toast(context, message.getString("desc"));
							if (listener!=null) {
								listener.afterGetCoupon(true, null, null);
							}
						}else {
							UIUtil.toast(context, message.getString("desc"));
							if (listener!=null) {
								listener.afterGetCoupon(false,null,null);
							}
						}

					} catch (Exception e) {
						// As in the list calls, a parse error here is reported to the listener
						// as a failure.
						e.printStackTrace();
						if (listener!=null) {
							listener.afterGetCoupon(false,null,null);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (listener!=null) {
						listener.afterGetCoupon(false, null, null);
					}
				}

				@Override
				public boolean onBeforeSuccess() {
					if (context!=null) {
						return true;
					}
					return false;
				}
			}, true);
		}
		
	}
	
	public static void activateCouponAndBuy(final Context context,final String couponNo,final GetCouponListener listener){
		// Same signed parameters as activateCoupon, but it calls the useCoupons action and reports
		// through GetCouponListener with a single Coupon.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("coupon_code",couponNo);
		if (BaseApplication.getUser_2()!=null) {
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			params.addQueryStringParameter("ver", "1.0");
			params.addQueryStringParameter("v", BaseApplication.version);
			params.addQueryStringParameter("app", "android");
			params.addQueryStringParameter("timestamp", String.valueOf(ApiEncryptService.lastTimeStamp()));
			params.addQueryStringParameter("api_sign", ApiEncryptService.getApiSign(params.getQueryStringParams()));
			if (listener!=null) {
				listener.beforeGetCoupon();
			}
			HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.BASE_COUPON_URL+"?c=Coupons&a=useCoupons", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.e("coupon_result = "+couponNo, responseInfo.result);
					JSONObject message;
					try {
						message = new JSONObject(responseInfo.result);
						if (message.getString("code").equals("00000")) {
							// The coupon list is read from the top-level "coupon" field as a
							// string, not from a "data" object.
							List<Coupon> coupons=Coupon.parseList(message.optString("coupon"), new TypeToken<List<Coupon>>() {});
							if (listener!=null) {
								// Only the first parsed coupon reaches the listener. An empty or
								// missing list makes this throw, which ends in the catch below
								// and is reported as a failure.
								listener.afterGetCoupon(true, coupons.get(0));
							}
						}else {
							// The server's desc is shown only on this failure path. A network
							// failure or parse error shows no toast.
							UIUtil.toast(context, message.getString("desc"));
							if (listener!=null) {
								listener.afterGetCoupon(false, null);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (listener!=null) {
							listener.afterGetCoupon(false, null);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (listener!=null) {
						listener.afterGetCoupon(false, null);
					}
				}

				@Override
				public boolean onBeforeSuccess() {
					if (context!=null) {
						return true;
					}
					return false;
				}
			}, true);
		}
	}
	
	/**
	 * afterGetCoupon gets the first coupon on success and null for every failure.
	 */
	public interface GetCouponListener{
		void beforeGetCoupon();
		void afterGetCoupon(Boolean isSuccess,Coupon coupon);
	}
	
	public static void pullCouponItem(final Context context, String couponId, CouponListener listener){
		
		// This request adds no ver, v, timestamp or api_sign. It sends client=android and goes to
		// URL_PULL_COUPON instead of the coupon action URL.
		RequestParams params = new RequestParams();
		if (BaseApplication.getUser_2()!=null) {
			params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
			// couponId is passed through unchanged as coupon_ids.
			params.addQueryStringParameter("coupon_ids", couponId);
			params.addQueryStringParameter("client", "android");
			if (listener!=null) {
				listener.beforeGetCoupon();
			}
			
			HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.URL_PULL_COUPON, params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.d("BELBELIO", "result = "+responseInfo.result);
					JSONObject message;
					try {
						message = new JSONObject(responseInfo.result);
						if (message != null) {
							// get returns the raw value, and it is compared with the string
							// "00000".
							if (message.get("code").equals("00000")) {
								// A missing data object makes optJSONObject return null, so this
								// line throws and the catch reports a parse error. A missing
								// can_receive defaults to 0.
								int can_receive = message.optJSONObject("data").optInt("can_receive",0);
								// can_receive 1 means the claim succeeded and more can be claimed:
								// the toast invites another tap and the listener gets (true,
								// true). Any other value, 0 or 2 for example, counts as already
								// received and gives (true, false).
								if (1 == can_receive) {
									UIUtil.toast(context,"领取成功，点击继续领取");
									if (listener!=null) {
										listener.afterGetCoupon(true, true);
									}
								} else {
									UIUtil.toast(context,"已领取");
									if (listener!=null) {
										listener.afterGetCoupon(true, false);
									}
								}
							}else{
								// A non-00000 code is reported as success=false with
								// is_can_receive=true, so the row is not marked received, and the
								// server's desc is shown, falling back to a generic network error text.
								if (listener!=null) {
									listener.afterGetCoupon(false, true);
								}
								UIUtil.toast(context,message.optString("desc","网络请求失败"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure shows a fixed retry message and is reported as (false,
						// true), the same as a server error.
						UIUtil.toast(context, "数据解析异常，请稍后重试！");
						if (listener!=null) {
							listener.afterGetCoupon(false, true);
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// On network failure the message is shown and the listener is told the
					// request failed.
					UIUtil.toast(context, msg);
					if (listener!=null) {
						listener.afterGetCoupon(false, true);
					}
				}
				
				@Override
				public boolean onBeforeSuccess() {
					// Unlike the other requests, this one returns true even when context is null.
					return true;
				}
			}, true);
		}

		
		
	}
}
