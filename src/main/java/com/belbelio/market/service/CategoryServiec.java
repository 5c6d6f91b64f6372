/*
 * Issues GET requests for the category product list, the goods-class tree, grouped brands and
 * filter attributes, each through HttpManger.HttpSend with an anonymous RequestCallBack. Each
 * public method calls ICategoryListener.beforeModify before sending. Results come back through
 * afterModify: true with a parsed model or list when the response code is "00000", and false with
 * null on an error code, an exception or a network failure. Filter values built by
 * getCategoryFilter get a "b" suffix on brand ids and a "c" suffix on sub-category ids, which
 * getCategoryShow and getCategoryFilter strip again when those ids are sent back.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.http.HttpManger;
import com.quabelor.model.JSONModel;
import com.quabelor.util.UIUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.jpush.JPushUtil;
import com.belbelio.market.model.BrandSortModel;
import com.belbelio.market.model.CategoryGoods;
import com.belbelio.market.model.CategoryShowModel;
import com.belbelio.market.model.FilterAttribute;
import com.belbelio.market.model.FilterAttributeAttrVal;
import com.belbelio.market.model.FilterCategoryModel;
import com.belbelio.market.model.SearchCategory;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类服务类
 */
public class CategoryServiec {

    /**
     *  分类，商品列表
     */
    public static void getCategoryShow(final Context context, String catId, String brand, String attrId,
                                       String sort, String order, String stock, String page, final ICategoryListener listener) {

        // Builds the query for act=category, op=index. Optional filters are added only when
        // non-empty, while stock and page are always added, even when they are null or empty.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("act", "category");
        params.addQueryStringParameter("op", "index");
        if (!TextUtils.isEmpty(catId)) {
            params.addQueryStringParameter("catId", catId);//类别id
        }
        if (!TextUtils.isEmpty(brand)) {
            // Brand ids arrive in the form built by getCategoryFilter, such as "12b". replaceAll
            // removes every letter b, so "12b" is sent as "12".
            params.addQueryStringParameter("brand", brand.replaceAll("b", ""));//品牌id
        }
        if (!TextUtils.isEmpty(attrId)) {
            // Attribute ids go through the same removal of every b, so a value like "7b" is sent
            // as "7".
            params.addQueryStringParameter("attrId", attrId.replaceAll("b", ""));//属性id
        }
        if (!TextUtils.isEmpty(sort)) {
            params.addQueryStringParameter("sort", sort);//排序字段
        }
        if (!TextUtils.isEmpty(order)) {
            params.addQueryStringParameter("order", order);//排序方向
        }
        params.addQueryStringParameter("stock", stock);
        params.addQueryStringParameter("page", page);//页
        params.addQueryStringParameter("client", "android");

        //客户端版本号
        params.addQueryStringParameter("version", JPushUtil.GetVersion(context));

        // beforeModify runs synchronously before the request is handed to HttpManger, so a caller
        // can show a loading state that a later afterModify call can end.
        if (listener != null)
            listener.beforeModify();

        // The callback captures context and listener. On success the JSON envelope is parsed, and
        // its code decides between a model result and an error toast.
        HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.URL_CATEGORY_SHOW, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("getCategoryShow", responseInfo.result);
                    JSONObject response = new JSONObject(responseInfo.result);
                    // Only the exact code string "00000" counts as success. getString throws when
                    // code is missing, which lands in the catch block and reports failure.
                    if (response.getString("code").equals("00000")) {
                        String data = response.optString("data");
                        // The data field is taken as raw JSON text and parsed by
                        // CategoryShowModel.parseModel. The parsed model goes to afterModify
                        // without a null check.
                        CategoryShowModel model = CategoryShowModel.parseModel(data, CategoryShowModel.class);
                        if (listener != null)
                            listener.afterModify(true, model);
                    } else {
                        // On an error code the listener is told first, then a message is chosen:
                        // data.error when present and non-empty, otherwise desc, otherwise no
                        // toast at all.
                        if (listener != null)
                            listener.afterModify(false, null);
                        JSONObject errorJson = response.optJSONObject("data");
                        String error = errorJson != null ? errorJson.optString("error") : null;
                        String desc = response.optString("desc");
                        if (!TextUtils.isEmpty(error)) {
                            UIUtil.toast(context, error);
                        } else if (!TextUtils.isEmpty(desc)) {
                            UIUtil.toast(context, desc);
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or inside listener code is printed and
                    // reported to the listener as failure. It is also written to a file through
                    // CrashHandler under the anonymous callback's class name.
                    e.printStackTrace();
                    if (listener != null)
                        listener.afterModify(false, null);
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows a fixed network-error toast and reports failure; the
                // HttpException and its message are not passed on.
                UIUtil.toast(context, "网络请求失败");
                if (listener != null)
                    listener.afterModify(false, null);
            }

            @Override
            public boolean onBeforeSuccess() {
                // Reports whether a context was supplied; every request in this class uses the
                // same check.
                return context != null;
            }

        });
    }

    /**
     *  商品分类
     */
    public static void getCategoryGoodsClass(final Context context, final ICategoryListener listener) {

        // No query parameters are sent; the endpoint URL alone selects the goods-class data.
        RequestParams params = new RequestParams();

        if (listener != null)
            listener.beforeModify();

        HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.URL_CATEGORY_GOODS_CLASS, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("商品分类", responseInfo.result);
                    JSONObject response = new JSONObject(responseInfo.result);
                    if (response.getString("code").equals("00000")) {
                        JSONObject datajson = response.optJSONObject("data");
                        // The list is read from data.goodsClass. If data or goodsClass is absent,
                        // the dereference throws and the catch block reports failure.
                        JSONArray goodsClassjson = datajson.optJSONArray("goodsClass");
                        // goodsClass is turned back into JSON text and parsed by
                        // JSONModel.parseList with a TypeToken, so the listener receives a List of
                        // CategoryGoods.
                        List<CategoryGoods> categoryGoodsList = JSONModel.parseList(goodsClassjson.toString(), new TypeToken<List<CategoryGoods>>() {
                        });
                        if (listener != null)
                            listener.afterModify(true, categoryGoodsList);
                    } else {
                        if (listener != null)
                            listener.afterModify(false, null);
                        JSONObject errorJson = response.optJSONObject("data");
                        String error = errorJson != null ? errorJson.optString("error") : null;
                        String desc = response.optString("desc");
                        if (!TextUtils.isEmpty(error)) {
                            UIUtil.toast(context, error);
                        } else if (!TextUtils.isEmpty(desc)) {
                            UIUtil.toast(context, desc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.afterModify(false, null);
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIUtil.toast(context, "网络请求失败");
                if (listener != null)
                    listener.afterModify(false, null);
            }

            @Override
            public boolean onBeforeSuccess() {
                return context != null;
            }

        });
    }

    /**
     * 商品品牌分组
     */
    public static void getBrandGroup(final Context context, final ICategoryListener listener) {

        // No parameters are sent. The response data is an array of brand groups, each holding its
        // own brand_list.
        RequestParams params = new RequestParams();

        if (listener != null)
            listener.beforeModify();

        HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.URL_BRAND_GROUP, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("商品品牌", responseInfo.result);
                    JSONObject response = new JSONObject(responseInfo.result);
                    if (response.getString("code").equals("00000")) {
                        JSONArray dataArray = response.optJSONArray("data");
                        // A missing or empty data array is reported as failure rather than as an
                        // empty list.
                        if (dataArray != null && dataArray.length() > 0) {
                            // Groups are flattened in order. For example, two groups with 3 and 2
                            // brands yield one list of 5, with the first group's brands first.
                            List<BrandSortModel> dataList = new ArrayList<BrandSortModel>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                // The cast expects each array element to be a JSON object. Any
                                // other element throws, and the catch block reports failure.
                                JSONObject branditem = (JSONObject) dataArray.get(i);
                                // optString returns brand_list as JSON text for
                                // JSONModel.parseList; a null result from the parser adds nothing
                                // to the list.
                                String brand_list = branditem.optString("brand_list");
                                List<BrandSortModel> list = JSONModel.parseList(brand_list, new TypeToken<List<BrandSortModel>>() {
                                });
                                if (list != null)
                                    dataList.addAll(list);
                            }
                            if (listener != null)
                                listener.afterModify(true, dataList);
                        } else {
                            if (listener != null)
                                listener.afterModify(false, null);
                        }
                    } else {
                        if (listener != null)
                            listener.afterModify(false, null);
                        JSONObject errorJson = response.optJSONObject("data");
                        String error = errorJson != null ? errorJson.optString("error") : null;
                        String desc = response.optString("desc");
                        if (!TextUtils.isEmpty(error)) {
                            UIUtil.toast(context, error);
                        } else if (!TextUtils.isEmpty(desc)) {
                            UIUtil.toast(context, desc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.afterModify(false, null);
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIUtil.toast(context, "网络请求失败");
                if (listener != null)
                    listener.afterModify(false, null);
            }

            @Override
            public boolean onBeforeSuccess() {
                return context != null;
            }

        });
    }

    /**
     *  筛选（搜索，商品分类）属性
     */
    public static void getCategoryFilter(final Context context, final boolean isSearch, String keyWord,
                                         String catId, final ICategoryListener listener) {

        // Builds one list of FilterAttribute rows for a filter screen, from either a keyword
        // search or a category. It merges brands, server-supplied attributes and sub-categories.
        RequestParams params = new RequestParams();

        if (listener != null)
            listener.beforeModify();

        // isSearch selects act=search with the keyword under key; otherwise act=category is used
        // and keyWord is ignored. op=attribute is sent in both cases.
        if (isSearch) {
            params.addQueryStringParameter("act", "search");
            params.addQueryStringParameter("key", keyWord);
        } else {
            params.addQueryStringParameter("act", "category");
        }
        params.addQueryStringParameter("op", "attribute");
        if (!TextUtils.isEmpty(catId)) {
            // Sub-category ids built below carry a trailing c, such as "45c". Every c is removed,
            // so "45c" is sent as "45".
            params.addQueryStringParameter("catId", catId.replaceAll("c", ""));
        }
        params.addQueryStringParameter("client", "android");
        //客户端版本号
        params.addQueryStringParameter("version", JPushUtil.GetVersion(context));

        HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.URL_FILTER_CATEGORY, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    LogUtil.e("筛选属性", responseInfo.result);
                    JSONObject response = new JSONObject(responseInfo.result);
                    if (response.getString("code").equals("00000")) {
                        String data = response.optString("data");
                        FilterCategoryModel model = FilterCategoryModel.parseModel(data, FilterCategoryModel.class);
                        // A null model after a success code is reported as failure.
                        if (model == null) {
                            if (listener != null)
                                listener.afterModify(false, null);
                        } else {
                            // The result order is fixed: one brand row first, then the server's
                            // attribute rows, then one row per sub-category.
                            ArrayList<FilterAttribute> list = new ArrayList<FilterAttribute>();

                            // 品牌
                            if (model.getBrand() != null && model.getBrand().size() > 0) {
                                FilterAttribute attribute = new FilterAttribute();
                                attribute.setAttr("品牌");
                                // The brand row gets type 1 and sub-category rows get type 3.
                                // Attribute rows keep whatever type the server gave them.
                                attribute.setType(1);

                                ArrayList<FilterAttributeAttrVal> valList = new ArrayList<FilterAttributeAttrVal>();
                                for (int i = 0; i < model.getBrand().size(); i++) {
                                    FilterAttributeAttrVal val = new FilterAttributeAttrVal();
                                    val.setBrand_pic(model.getBrand().get(i).getBrand_pic());
                                    // Appending b marks the value as a brand: id 12 becomes "12b",
                                    // which getCategoryShow strips again before sending.
                                    val.setId(model.getBrand().get(i).getId() + "b");
                                    val.setName(model.getBrand().get(i).getName());

                                    valList.add(val);
                                }
                                attribute.setAttrVal(valList);
                                list.add(attribute);
                            }
                            // 主筛选属性
                            if (model.getAttribute() != null && model.getAttribute().size() > 0) {
                                // Server attributes are added as parsed, with no relabelling.
                                list.addAll(model.getAttribute());
                            }
                            // 子分类
                            if (model.getCategory() != null && model.getCategory().size() > 0) {
                                int size = model.getCategory().size();
                                for (int i = 0; i < size; i++) {
                                    FilterAttribute attribute = new FilterAttribute();
                                    SearchCategory searchCategory = model.getCategory().get(i);
                                    // Each sub-category becomes its own row titled with its name,
                                    // and its children become the selectable values.
                                    attribute.setAttr(searchCategory.getName());
                                    attribute.setType(3);

                                    ArrayList<FilterAttributeAttrVal> valList = new ArrayList<FilterAttributeAttrVal>();
                                    int size2 = searchCategory.getChild().size();
                                    for (int j = 0; j < size2; j++) {
                                        FilterAttributeAttrVal val = new FilterAttributeAttrVal();
                                        FilterAttributeAttrVal temp = searchCategory.getChild().get(j);
                                        // Appending c marks a child category: id 45 becomes "45c",
                                        // the form that getCategoryFilter strips when it is passed
                                        // back as catId.
                                        val.setId(temp.getId() + "c");
                                        val.setName(temp.getName());

                                        valList.add(val);
                                    }
                                    attribute.setAttrVal(valList);
                                    list.add(attribute);
                                }
                            }
                            // The listener gets an ArrayList of FilterAttribute, which is empty
                            // when the model has no brands, attributes or sub-categories.
                            if (listener != null)
                                listener.afterModify(true, list);
                        }
                    } else {
                        if (listener != null)
                            listener.afterModify(false, null);
                        JSONObject errorJson = response.optJSONObject("data");
                        String error = errorJson != null ? errorJson.optString("error") : null;
                        String desc = response.optString("desc");
                        if (!TextUtils.isEmpty(error)) {
                            UIUtil.toast(context, error);
                        } else if (!TextUtils.isEmpty(desc)) {
                            UIUtil.toast(context, desc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.afterModify(false, null);
                    CrashHandler.saveCrashInfo2File(e, getClass().getName());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UIUtil.toast(context, "网络请求失败");
                if (listener != null)
                    listener.afterModify(false, null);
            }

            @Override
            public boolean onBeforeSuccess() {
                return context != null;
            }

        });
    }

	/**
	 * 商品类目管理的回调接口
	 */
	public interface ICategoryListener {

        /**
         * 服务类接口，操作修改之前回调
         */
        void beforeModify();

        /**
         * 服务类接口，操作修改之后回调
         *
         * @param result 修改数据是否成功
         * @param data   操作结果数据
         */
        void afterModify(boolean result, Object data);
    }
}
