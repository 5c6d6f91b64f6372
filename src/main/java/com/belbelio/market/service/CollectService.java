/*
 * Adds, removes and lists wish-list products for the logged-in user through signed POST requests
 * to the favourites endpoint, with the a query parameter choosing fav, cancelFav or getfav. Each
 * call takes the access token from BaseApplication.getUser_2() and adds ver, app and timestamp. It
 * then computes api_sign over the parameters gathered so far, so the signature must be added last.
 * Results come back through CollectListener: add and remove pass null to getData and toast the
 * server's desc, while a successful removal also passes the code to getMyData. Listing passes the
 * parsed Product list or null.
 */
package com.belbelio.market.service;

import android.content.Context;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.model.Product;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的心愿单的服务类
 */
public class CollectService {
    /**
     * 添加心愿单
     */
    public static void addCollect(final Context context, String product_id, final CollectListener collectListener) {
        // productid is added first so that it is part of the signed parameter set.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("productid", product_id);
        // With no logged-in user, nothing is sent and a login prompt toast is shown instead.
        if (BaseApplication.getUser_2() != null) {
            params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
            params.addQueryStringParameter("ver", "1.0");
            params.addQueryStringParameter("app", "android");
            // The timestamp comes from ApiEncryptService.lastTimeStamp() and is added before
            // signing so the signature covers it.
            params.addQueryStringParameter("timestamp",
                    String.valueOf(ApiEncryptService.lastTimeStamp()));
            // getApiSign receives every query parameter added so far. api_sign itself, and
            // anything added after this line, fall outside the signed set.
            params.addQueryStringParameter("api_sign",
                    ApiEncryptService.getApiSign(params.getQueryStringParams()));
            HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.BASE_FAV_URL + "?a=fav&c=fav", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        LogUtil.e("addCollect", responseInfo.result);
                        JSONObject response = new JSONObject(responseInfo.result);
                        if (response != null) {
                            // Both branches call getData(null) and toast desc, so the listener
                            // learns only that a response arrived; the desc text is the only
                            // visible outcome.
                            if (response.get("code").equals("00000")) {
                                if (collectListener != null) {
                                    collectListener.getData(null);
                                }
                                if(context != null){
                                    // getString throws when desc is absent. Execution then skips
                                    // to the catch block, which only prints the trace.
                                    UIUtil.toast(context,response.getString("desc"));
                                }
                            } else {
                                if (collectListener != null) {
                                    collectListener.getData(null);
                                }
                                if(context != null){
                                    UIUtil.toast(context,response.getString("desc"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network failures are only logged; the listener is not notified and no toast
                    // appears.
                    LogUtil.e("addCollect", msg);
                }

                @Override
                public boolean onBeforeSuccess() {
                    // Returns true whether or not a context exists, unlike removeCollect and
                    // getCollect, which check context != null.
                    return true;
                }

            }, true);
        } else {
            UIUtil.toast(context, "请先登录再添加商品进心愿单");
        }

    }

    /**
     * 移除心愿单
     */
    public static void removeCollect(final Context context, String product_id, final CollectListener collectListener) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("productid", product_id);
        // Without a logged-in user this method does nothing: no request, no toast and no listener
        // call.
        if (BaseApplication.getUser_2() != null) {
            params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
            params.addQueryStringParameter("ver", "1.0");
            params.addQueryStringParameter("app", "android");
            params.addQueryStringParameter("timestamp",
                    String.valueOf(ApiEncryptService.lastTimeStamp()));
            params.addQueryStringParameter("api_sign",
                    ApiEncryptService.getApiSign(params.getQueryStringParams()));
            // a=cancelFav selects removal; the parameters and signing match addCollect.
            HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.BASE_FAV_URL + "?a=cancelFav&c=fav", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        LogUtil.e("removeCollect", responseInfo.result);
                        JSONObject response = new JSONObject(responseInfo.result);
                        if (response != null) {
                            if (response.get("code").equals("00000")) {
                                if (collectListener != null) {
                                    collectListener.getData(null);
                                }
                                if(context != null){
                                    UIUtil.toast(context,response.getString("desc"));
                                }
                                if (collectListener != null) {
                                    // Only on the success code, getMyData receives the code string
                                    // "00000" after getData(null). This gives callers a separate
                                    // signal that the removal succeeded.
                                    collectListener.getMyData(response.optString("code"));
                                }
                            } else {
                                if (collectListener != null) {
                                    collectListener.getData(null);
                                }
                                if(context != null){
                                    UIUtil.toast(context,response.getString("desc"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // As in addCollect, failures are only logged and the listener is not called.
                    LogUtil.e("removeCollect", msg);
                }

                @Override
                public boolean onBeforeSuccess() {
                    return context != null;
                }

            }, true);
        }
    }

    /**
     * 获取心愿单列表
     */
    public static void getCollect(final Context context, final CollectListener collectListener) {
        // No productid is sent, so the signed set holds only accessToken, ver, app and timestamp.
        RequestParams params = new RequestParams();
        if (BaseApplication.getUser_2() != null) {
            params.addQueryStringParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
            params.addQueryStringParameter("ver", "1.0");
            params.addQueryStringParameter("app", "android");
            params.addQueryStringParameter("timestamp",
                    String.valueOf(ApiEncryptService.lastTimeStamp()));
            params.addQueryStringParameter("api_sign",
                    ApiEncryptService.getApiSign(params.getQueryStringParams()));
            HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.BASE_FAV_URL + "?a=getfav&c=fav", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        LogUtil.e("getCollect", responseInfo.result);
                        JSONObject response = new JSONObject(responseInfo.result);
                        if (response != null) {
                            if (response.get("code").equals("00000")) {
                                // The product array is read from the top-level products field, not
                                // from data, and parsed into a List of Product.
                                String products = response.optString("products");
                                List<Product> myCollection = Product.parseList(products, new TypeToken<List<Product>>() {
                                });
                                if (collectListener != null) {
                                    collectListener.getData(myCollection);
                                }
                            } else {
                                // A non-success code passes null, the same value that a parse or
                                // network failure produces, so null means no list is available.
                                if (collectListener != null) {
                                    collectListener.getData(null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is printed, and the listener receives getData(null).
                        e.printStackTrace();
                        if (collectListener != null) {
                            collectListener.getData(null);
                        }
                    }


                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Unlike add and remove, a network failure here still notifies the listener,
                    // with null.
                    if (collectListener != null) {
                        collectListener.getData(null);
                    }
                    LogUtil.e("getCollect", msg);
                }

                @Override
                public boolean onBeforeSuccess() {
                    return context != null;
                }

            }, true);
        } else {
            // When no user is logged in, only a toast is shown and the listener is not called.
            UIUtil.toast(context, "请先登录再查看心愿单");
        }

    }

    /**
     * Callbacks for the three wish-list calls. getData carries the parsed list or null, and
     * getMyData is called only by removeCollect, with the success code.
     */
    public interface CollectListener {
        void getData(Object obj);

        void getMyData(Object obj);
    }
}
