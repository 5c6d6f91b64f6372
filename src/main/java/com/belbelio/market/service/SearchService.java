/*
 * Sends a product search with keyword, filters, sorting, stock and page to the search endpoint and
 * returns a parsed CategoryShowModel through ISearchListener. getSearchInfo turns the id lists
 * into the comma-separated values sent as catId, brand and attrId, and adds only the optional
 * filters that are non-empty. It then calls beforeModify and sends a GET through HttpManger. The
 * callback parses the JSON envelope: success gives afterModify(true, model), while server errors,
 * parse exceptions and network failures give afterModify(false, null), and a toast may also be
 * shown.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.jpush.JPushUtil;
import com.belbelio.market.model.CategoryShowModel;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import org.json.JSONObject;

public class SearchService {

    @SuppressWarnings("unchecked")
    public static void getSearchInfo(final Context context, String keyword, String cat_id,
                                     String ph_id, String attr_id, String sort, String order, String stock, String page, final ISearchListener listener) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "search");
        params.addQueryStringParameter("op", "index");
        params.addQueryStringParameter("key", keyword);
        if (!TextUtils.isEmpty(cat_id)) {
            // Every letter c is removed and one trailing comma is dropped, so an input of
            // "c12,c34," is sent as "12,34".
            cat_id = cat_id.replaceAll("c", "");
            if (cat_id.endsWith(",")) {
                cat_id = cat_id.substring(0, cat_id.length() - 1);
            }
            params.addQueryStringParameter("catId", cat_id);
        }
        if (!TextUtils.isEmpty(ph_id)) {
            // Brands get the same cleanup with the letter b, so "b5,b7," is sent as "5,7".
            ph_id = ph_id.replaceAll("b", "");
            if (ph_id.endsWith(",")) {
                ph_id = ph_id.substring(0, ph_id.length() - 1);
            }
            params.addQueryStringParameter("brand", ph_id);
        }
        if (!TextUtils.isEmpty(attr_id)) {
            // Attribute ids keep their letters and lose only one trailing comma, so "3,9," is sent
            // as "3,9".
            if (attr_id.endsWith(",")) {
                attr_id = attr_id.substring(0, attr_id.length() - 1);
            }
            params.addQueryStringParameter("attrId", attr_id);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.addQueryStringParameter("sort", sort);
        }
        if (!TextUtils.isEmpty(order)) {
            params.addQueryStringParameter("order", order);
        }
        // stock, page and key skip the emptiness check that the optional filters above go through.
        params.addQueryStringParameter("stock", stock);

        params.addQueryStringParameter("page", page);
        params.addQueryStringParameter("client", "android");
        // context is used here before the request is sent, to read the version through
        // JPushUtil.GetVersion.
        params.addQueryStringParameter("version", JPushUtil.GetVersion(context));

        if (listener != null) {
            listener.beforeModify();
        }

        HttpManger.HttpSend(context, HttpRequest.HttpMethod.GET, BaseUrl.URL_SEARCH_INFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            LogUtil.d("getSearchInfo", arg0.result);

                            JSONObject json = new JSONObject(arg0.result);

                            // getString throws when code is missing, which sends control to the
                            // catch block and a failure callback.
                            if(json.getString("code").equals("00000")){
                                String jsonString = json.optString("data");
                                // An empty data string counts as success with a null object, so a
                                // listener must accept null on success.
                                if (TextUtils.isEmpty(jsonString) && listener != null) {
                                    listener.afterModify(true , null);
                                } else {
                                    CategoryShowModel info = CategoryShowModel.parseModel(jsonString,
                                            CategoryShowModel.class);

                                    if (listener != null) {
                                        listener.afterModify(true , info);
                                    }
                                }
                            }else{
                                if (listener != null) {
                                    // The listener is told of the failure before the toast.
                                    // optString never returns null, so the desc toast is used
                                    // whenever data.error is empty or absent.
                                    listener.afterModify(false , null);
                                    JSONObject errJson = json.optJSONObject("data");
                                    String error = errJson != null ? errJson.optString("error") : null;
                                    String desc = json.optString("desc");
                                    if(!TextUtils.isEmpty(error)){
                                        UIUtil.toast(context, error);
                                    }else if(desc != null){
                                        UIUtil.toast(context, desc);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.afterModify(false , null);
                            }
                            // Besides reporting the failure, the exception is written through
                            // CrashHandler together with the callback's class name.
                            CrashHandler.saveCrashInfo2File(e, getClass().getName());
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Network failures always show a fixed toast, whether or not a listener is
                        // present.
                        UIUtil.toast(context, "网络请求失败");

                        if (listener != null) {
                            listener.afterModify(false , null);
                        }
                    }

                    // 之前判断
                    @Override
                    public boolean onBeforeSuccess() {
                        if (context == null) {
                            return false;
                        }

                        return true;
                    };
                });
    }

    public static void getSearchMatchData(final String searchStr, final ISearchListener listener) {
    }

    /**
     * beforeModify runs before the request is sent, and afterModify receives the outcome. object
     * is a CategoryShowModel or null.
     */
    public interface ISearchListener {
        public void beforeModify();

        public void afterModify(boolean isSuccess, Object object);
    }
}
