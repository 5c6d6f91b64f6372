/*
 * Wraps the shopping-cart HTTP endpoints and one local-database path behind static methods that
 * report back through listener callbacks. Each request method builds RequestParams, usually the
 * logged-in user's access token plus client=android, and calls the listener's beforeModifyCart
 * when it goes ahead. It then sends the request through HttpManger.HttpSend and, in the callback,
 * parses the body as JSON, with code "00000" counting as success. Outcomes reach afterModifyCart
 * as a JSONObject, a parsed model, a list or a message string, depending on the listener type. The
 * cart-list and check requests read the address, red-packet and coupon choices from static fields
 * of CartGroupFragment, so those must be set before calling. Local cart rows come from DBHelper
 * and are either grouped by store on the UI thread or sent to the server as JSON.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quabelor.http.HttpManger;
import com.quabelor.util.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.constant.URLConstant;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.fragment.CartGroupFragment;
import com.belbelio.market.model.Address;
import com.belbelio.market.model.CartOrdeInfo;
import com.belbelio.market.model.CartProduct;
import com.belbelio.market.model.CartShopListModel;
import com.belbelio.market.model.SpecGoodsItem;
import com.belbelio.market.url.BaseUrl;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and nested listener interfaces with no instance fields, so nothing is
 * shared between calls except the static state of other classes it reads, such as BaseApplication,
 * CartGroupFragment and Constant.
 */
public class ShoppingCartService {
    
    /**
     * 添加商品到购物车
     * @param cartProduct
     * @param listener
     */
    public static void addToCart(final Context context, CartProduct cartProduct ,final CartListener listener) {
        // Sends one product to the addtocart action under the shopping base URL, using the
        // product's goods_num as the quantity.
        RequestParams params = new RequestParams();
        List<CartProduct> list = new ArrayList<CartProduct>();
        // Integer.valueOf throws NumberFormatException on a null or non-numeric goods_num before
        // anything is sent. A quantity of "0" is rewritten to "1" on the passed object itself, so
        // the caller sees the change: goods_num "0" goes out as quantity=1, while "3" stays 3.
        if(Integer.valueOf(cartProduct.getGoods_num())==0){
        cartProduct.setGoods_num("1");
        }
        list.add(cartProduct);
        // Nothing is sent unless UserService.isNeedLogin returns true, and in that case the
        // listener gets neither callback. Otherwise the token is read from
        // BaseApplication.getUser_2().
        if(UserService.isNeedLogin(context)) {
            String accessToken = BaseApplication.getUser_2().getAccessToken();
                params.addBodyParameter("accessToken", accessToken);
              params.addBodyParameter("goods_id", cartProduct.getGoods_id());
              params.addBodyParameter("quantity", cartProduct.getGoods_num()+"");
              params.addBodyParameter("client", "android");
        
        // beforeModifyCart fires synchronously before the request is queued. Every outcome below
        // then answers with afterModifyCart except the expired-token branch, which returns without
        // notifying the listener.
        if(listener != null) {
            listener.beforeModifyCart();
        }
        
        // The controller and action are fixed in the query string appended to the shopping base
        // URL, unlike the other calls, which use prebuilt BaseUrl constants.
        HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.BASE_SHOPING_URL+"?c=shoping&a=addtocart", params,
                        new RequestCallBack<String>() {
                            // A transport failure shows a toast and reports (false, null) to the
                            // listener.
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                UIUtil.toast(context, msg);
                                if (listener != null) {
                                    listener.afterModifyCart(false, null);
                                }
                            }
                            
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                LogUtil.e("addtocart", responseInfo.result);
                                try {
                                    JSONObject json = new JSONObject(
                                            responseInfo.result);
                                    if (json == null)
                                        return;
                                    // code must arrive as a JSON string, because get returns the
                                    // parsed value and a numeric 10003 would not equal the string
                                    // "10003". When the code matches, || skips reading desc.
                                    // Otherwise getString throws if desc is absent, which lands in
                                    // the catch block as (false, null). On an expired token the
                                    // stored login is cleared, the user is told to log in again
                                    // and isNeedLogin is called once more.
                                    if (json.get("code").equals("10003")||json.getString("desc").contains("令牌错误或过期")) {
                                         UIUtil.toast(context, "用户登录信息过期，请重新登录！");
                                            CacheService.cleanLoginUser(context);
                                            UserService.isNeedLogin(context);
                                        return;
                                        
                                    }else if(json.get("code").equals("00000")){
                                        // The whole response object is passed on success, so
                                        // callers can read data or desc themselves.
                                        if (listener != null) {
                                            listener.afterModifyCart(true, json);
                                        }
                                    } else {
                                        // Any other code passes the full response with false, so
                                        // the caller can still show desc.
                                        if (listener != null) {
                                            listener.afterModifyCart(false, json);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A body that is not a JSON object, or a missing code field,
                                    // ends up here as (false, null).
                                    if (listener != null) {
                                        listener.afterModifyCart(false, null);
                                    }
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public boolean onBeforeSuccess() {
                                // Returns true unconditionally, whereas the edit, delete, list,
                                // address and check calls return false when context is null.
                                return true;
                            }
                        });
        }
    }
    /**
     * 添加商品到购物车
     * @param context
     * @param cartProduct
     * @param listener
     */
    public static void addToCart(final Context context, SpecGoodsItem cartProduct ,final CartListener listener) {
        // Follows the same flow as the CartProduct overload, but for a spec item. The quantity
        // comes from getAddNum and the request goes to URL_CART_ADD.
        RequestParams params = new RequestParams();
        List<CartProduct> list = new ArrayList<CartProduct>();
        // An add count of 0 becomes 1 on the item itself, so getAddNum()==0 sends quantity=1 and
        // later reads of the item also see 1.
        if(cartProduct.getAddNum()==0){
            cartProduct.setAddNum(1);
        }
        // The same login gate applies: with isNeedLogin false no request is made and the listener
        // is never called.
        if(UserService.isNeedLogin(context)) {
            String accessToken = BaseApplication.getUser_2().getAccessToken();
            params.addBodyParameter("accessToken", accessToken);
            params.addBodyParameter("goods_id", cartProduct.getGoods_id());
            params.addBodyParameter("quantity", cartProduct.getAddNum()+"");
            params.addBodyParameter("client", "android");
            
            if(listener != null) {
                listener.beforeModifyCart();
            }
            LogUtil.i("URL_CART_ADD==",BaseUrl.URL_CART_ADD);
            HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_CART_ADD, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtil.e("addtocart", responseInfo.result);
                            try {
                                JSONObject json = new JSONObject(
                                        responseInfo.result);
                                if (json == null)
                                    return;
                                // This overload has no expired-token branch, so a "10003" code is
                                // reported as (false, json) like any other rejection.
                                if (json.get("code").equals("00000")) {
                                    if (listener != null) {
                                        listener.afterModifyCart(true, json);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.afterModifyCart(false, json);
                                    }
                                }
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.afterModifyCart(false, null);
                                }
                                e.printStackTrace();
                            }
                        }
                        
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A transport failure is only toasted and logged; afterModifyCart is
                            // not called on this path.
                            UIUtil.toast(context, msg);
                            LogUtil.i("msg", msg);
                        }
                        @Override
                        public boolean onBeforeSuccess() {
                            return true;
                        }
                    });
        }
    }
    
    /**
     * 获取购物车商品
     * @param listener
     */
    public static void getCartData_new(final Context context, final GetCartListener listener) {
        // The flag is raised before the user check and lowered in both onFailure and onSuccess, so
        // it stays set for the duration of a sent list request.
        Constant.IS_NEW_CART_DATE =true;
        RequestParams params = new RequestParams();
        LogUtil.i("BELBELIO", "user: "+BaseApplication.getUser_2());
        // Without a logged-in user no request is made and the listener is not called at all.
        if(BaseApplication.getUser_2() != null) {
            String accessToken = BaseApplication.getUser_2().getAccessToken();
            params.addBodyParameter("accessToken", accessToken);
            params.addBodyParameter("client", "android");
            // The address, red-packet and coupon choices come from static fields of
            // CartGroupFragment, so whatever was last stored there is sent. The fragment must fill
            // them before this call for the server to see the current selection.
            params.addBodyParameter("address_id", CartGroupFragment.addrdssId);
            String redIdSbString = CartGroupFragment.redIdSb.toString();
            // The text "-1" in redIdSb means no red packet, and red_packet_id is then omitted. Any
            // other text, even an empty one, is sent unchanged.
            if(!"-1".equals(redIdSbString)){
                params.addBodyParameter("red_packet_id", redIdSbString);
            }
            // coupon_id is sent on every call, even when its string form is empty.
            params.addBodyParameter("coupon_id", CartGroupFragment.couponSb.toString());
            
            if(listener != null) {
                listener.beforeModifyCart();
            }
            
            HttpManger
            .HttpSend(
                    context,
                    HttpMethod.POST,
                    BaseUrl.URL_CART_LIST,
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A transport failure reports a fixed network-failure message as a
                            // String. GetCartListener takes Object, so failures here carry text
                            // rather than a JSONObject.
                            Constant.IS_NEW_CART_DATE=false;
                            if (listener != null) {
                                listener.afterModifyCart(false, "网络请求失败");
                            }
                            
                        }
                        
                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            Constant.IS_NEW_CART_DATE=false;
                            LogUtil.e("getCartData_new_result",responseInfo.result);
                            try {
                                JSONObject json = new JSONObject(
                                        responseInfo.result);
                                if (json == null)
                                    return;
                                if (json.getString("code").equals("00000")) {
                                    // optString with a default of "" turns a missing data field
                                    // into an empty string before parsing. A null model is then
                                    // reported as a failure carrying the message that the cart has
                                    // no goods yet, not an error object.
                                    CartOrdeInfo cartOrdeInfo = CartOrdeInfo.parseModel(json.optString("data", ""), CartOrdeInfo.class);
                                    if(cartOrdeInfo!=null){
                                        if (listener != null) {
                                            listener.afterModifyCart(true, cartOrdeInfo);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.afterModifyCart(false, "购物车还没有商品");
                                        }
                                    }
                                    
                                } else {
                                    if (listener != null) {
                                        // The error text is chosen in this order: data.error, then
                                        // desc, then a generic fetch-failed message. For example,
                                        // data {"error":"X"} yields "X" even when desc is set.
                                        // getString throws when desc is missing, which sends the
                                        // generic message from the catch block instead.
                                        String errMsg = "";
                                        if(json.optJSONObject("data") != null) {
                                            errMsg = json.optJSONObject("data").optString("error");
                                        }
                                        
                                        if(!TextUtils.isEmpty(errMsg)) {
                                            listener.afterModifyCart(false, errMsg);
                                        } else if(!TextUtils.isEmpty(json.getString("desc"))){
                                            listener.afterModifyCart(false, json.getString("desc"));
                                        } else {
                                            listener.afterModifyCart(false, "购物车信息获取失败");
                                        }
                                    }
                                }
                                
                            } catch (Exception e) {
                                
                                // Parse or model failures give the same generic message, so on
                                // this request the listener receives a String for every failure
                                // and a CartOrdeInfo for success.
                                if (listener != null) {
                                    listener.afterModifyCart(false, "购物车信息获取失败");
                                }
                                
                                e.printStackTrace();
                            }
                        }
                        
                        @Override
                        public boolean onBeforeSuccess() {
                            // A null context makes this return false, in contrast to the add,
                            // local-list, merge, count and payment calls, which return true.
                            if(context==null){
                                return false;
                            }else{
                                return true;
                            }
                        }
                        
                    },true);
            
        }
    }
    
    /**
     * 编辑商品
     * @param cartProduct
     * @param listener
     */
    public static void modifyCartDataByOne(final Context context, CartProduct cartProduct, boolean isAdd, final CartListenerByOne listener) {
        RequestParams params = new RequestParams();
        if(BaseApplication.getUser_2() != null) {
            // The new quantity is the current goods_num plus or minus one, kept in a local
            // variable so the product is not changed. For example, "3" with isAdd false sends
            // quantity=2, and "1" with isAdd false sends 0, since no lower bound is applied here.
            // A non-numeric goods_num throws before the listener or the request is reached.
            int quantity =  Integer.valueOf(cartProduct.getGoods_num());
            String accessToken = BaseApplication.getUser_2().getAccessToken();
            params.addBodyParameter("accessToken", accessToken);
            params.addBodyParameter("cart_id", cartProduct.getCart_id());
            if(isAdd) {
                quantity++;
            } else {
                quantity--;
            }
            //如果是切货
            if(20 ==cartProduct.getGoods_state()){
                // A goods state of 20 adds is_change=1; any other state leaves the field out.
                params.addBodyParameter("is_change", 1+"");
            }
            params.addBodyParameter("quantity", quantity+"");
            params.addBodyParameter("client","android");
            
            if(listener != null) {
                listener.beforeModifyCart();
            }
            
            HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_CART_EDIT, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // The transport error is toasted only when a listener is
                                    // present, then reported as (false, null).
                                    if (listener != null) {
                                        UIUtil.toast(context, msg);
                                        listener.afterModifyCart(false, null);
                                    }
                                }
                                
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    LogUtil.e("edit_cart_result: ", responseInfo.result);
                                    try {
                                        JSONObject json = new JSONObject(
                                                responseInfo.result);
                                        if (json == null)
                                            return;
                                        // data is read before the code check so that its error
                                        // text is available on the failure branch.
                                        JSONObject shuJSONObject = json.optJSONObject("data");
                                        if (json.get("code").equals("00000")) {
                                            if (listener!=null) {
                                                listener.afterModifyCart(true, json);
                                            }
                                        } else {
                                            // For a non-success code the server message is
                                            // toasted, preferring data.error over desc, and
                                            // afterModifyCart is not invoked on this branch. With
                                            // no listener, nothing is shown at all.
                                            if (listener != null) {
                                                String errMsg = "";
                                                if(shuJSONObject != null) {
                                                    errMsg = shuJSONObject.optString("error");
                                                }
                                                String descMsg = json.optString("desc");
                                                if(!TextUtils.isEmpty(errMsg)) {
                                                    UIUtil.toast(context, errMsg);
                                                } else if(!TextUtils.isEmpty(descMsg)){
                                                    UIUtil.toast(context, descMsg);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Parse failures report (false, null) without a toast.
                                        if (listener != null) {
                                            listener.afterModifyCart(false, null);
                                        }
                                        
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public boolean onBeforeSuccess() {
                                    if(context==null){
                                        return false;
                                    }else{
                                        return true;
                                    }
                                }
                            },true);
        }
    }
    
    /**
     * 删除商品
     * @param cartProduct
     * @param listener
     */
    public static void deleteCartDataByOne(final Context context, CartProduct cartProduct, final CartListenerByOne listener) {
        RequestParams params = new RequestParams();
        if(BaseApplication.getUser_2() != null) {
            // Only cart_id identifies the line to remove; no quantity or goods id is sent.
            String accessToken = BaseApplication.getUser_2().getAccessToken();
            params.addBodyParameter("accessToken", accessToken);
            params.addBodyParameter("cart_id", cartProduct.getCart_id());
            params.addBodyParameter("client","android");
            
            if(listener != null) {
                listener.beforeModifyCart();
            }
            
            HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_CART_REMOVE,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error,
                                String msg) {
                            if (listener != null) {
                                listener.afterModifyCart(false, null);
                            }
                        }
                        
                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            LogUtil.e("edit_cart_result: ", responseInfo.result);
                            try {
                                JSONObject json = new JSONObject(
                                        responseInfo.result);
                                if (json == null)
                                    return;
                                if (json.get("code").equals("00000")) {
                                    if (listener != null) {
                                        listener.afterModifyCart(true, json);
                                    }
                                } else {
                                    // A rejected delete passes null rather than the response, so
                                    // the listener sees the same (false, null) for rejection,
                                    // transport failure and parse failure.
                                    if (listener != null) {
                                        listener.afterModifyCart(false, null);
                                    }
                                }
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.afterModifyCart(false, null);
                                }
                                
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public boolean onBeforeSuccess() {
                            if(context==null){
                                return false;
                            }else{
                                return true;
                            }
                        }
                    },true);
        }
    }
    
    /**
     * 获取购物车数据（本地存储用）
     * @param listener
     */
    public static void getCartDataLocal(final Context context, final GetCartListener listener, View view) {
        // beforeModifyCart runs immediately on the caller's thread. The grouping work is posted to
        // the view and runs later on the UI thread, so view must be non-null and its message queue
        // must still be running.
        if(listener != null) {
            listener.beforeModifyCart();
        }
        
        
        view.post(new Runnable() {
            
            @Override
            public void run() {
                // currStoreID starts at "-1", so a first product with any other store id opens a
                // new group. totalCartNum and totalCartPay always belong to the group currently
                // being filled.
                String currStoreID = "-1";
                int totalCartNum = 0;
                float totalCartPay = 0;
                ArrayList<CartShopListModel> shopListModel = new ArrayList<CartShopListModel>();
                ArrayList<CartProduct> cartList = DBHelper
                        .getInstance(context).getCartGoodsLocal();
                // An empty or missing local cart is reported as success with a null payload, so
                // callers must handle (true, null) as an empty cart.
                if (cartList == null || cartList.size() == 0) {
                    if (listener != null) {
                        listener.afterModifyCart(true, null);
                    }
                    return;
                }
                // Groups are built from consecutive runs of equal store_id, so the list from
                // DBHelper is expected in store order. A store whose products are split apart in
                // the list yields two separate groups.
                CartShopListModel cartShopPatentListModel = new CartShopListModel();
                ArrayList<CartProduct> cartChildLiModels = new ArrayList<CartProduct>();
                // Take stores A, A, B with counts 2, 1, 3. At i=0 group A opens; at i=1 it grows
                // to a count of 3. At i=2 group A is closed with count 3 and group B opens, and
                // the lines after the loop close B with count 3.
                for (int i = 0; i < cartList.size(); i++) {
                    CartProduct cartListModel = cartList.get(i);
                    if (!currStoreID.equals(cartListModel.getStore_id())) {
                        // The i != 0 check stops the empty starting group from being added when
                        // the first product opens its store.
                        if (i != 0) {
                            cartShopPatentListModel
                            .setCartSum(totalCartNum);
                            cartShopPatentListModel
                            .setTotalSum(totalCartPay);
                            cartShopPatentListModel
                            .setGoods_list(cartChildLiModels);
                            shopListModel.add(cartShopPatentListModel);
                        }
                        currStoreID = cartListModel.getStore_id();
                        totalCartNum = 0;
                        totalCartPay = 0;
                        cartChildLiModels = new ArrayList<CartProduct>();
                        cartShopPatentListModel = new CartShopListModel();
                    }
                    // goods_num and phone_price are parsed for each product. A non-numeric value
                    // throws out of run(), and the listener then never gets its after-callback.
                    totalCartNum += Integer.valueOf(cartListModel
                            .getGoods_num());
                    // Each line adds count times unit price in float arithmetic; for example, 2 at
                    // 9.9 adds about 19.8 to the group total, subject to float rounding.
                    totalCartPay += (Integer.valueOf(cartListModel
                            .getGoods_num())) * (Float
                                    .valueOf(cartListModel.getPhone_price()));
                    // The store name is set again for every product in the group, so the last
                    // product's name is the one kept.
                    cartShopPatentListModel
                    .setStoreName(cartListModel.getStore_name());
                    cartChildLiModels.add(cartListModel);
                }
                // After the loop, the last open group is closed the same way, because inside the
                // loop only a change of store closes a group.
                cartShopPatentListModel.setCartSum(totalCartNum);
                cartShopPatentListModel.setTotalSum(totalCartPay);
                cartShopPatentListModel.setGoods_list(cartChildLiModels);
                shopListModel.add(cartShopPatentListModel);
                
                // Reaching this point means cartList was non-empty, so the listener receives the
                // list of store groups.
                if (cartList != null && cartList.size() > 0) {
                    if (listener != null) {
                        listener.afterModifyCart(true, shopListModel);
                    }
                } else {
                    if (listener != null) {
                        listener.afterModifyCart(false, false);
                    }
                }
            }
        });
        
    }
    
    /**
     * 获取购物车数据（本地存储用）
     * @param listener
     */
    public static void getCartDataLocal(final Context context, final GetCartListener listener) {
        // Unlike the view overload, this one sends the locally stored cart to URL_CART_LIST_LOCAL
        // and lets the server build the result. No access token is added to the body.
        RequestParams params = new RequestParams();
        if(listener != null) {
            listener.beforeModifyCart();
        }
        // The cart body parameter carries whatever JSON text DBHelper builds from local storage.
        String cartJson = DBHelper.getInstance(context).getCartGoodsLocalJson();
        params.addBodyParameter("cart", cartJson);
        params.addBodyParameter("client", "android");
        HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_CART_LIST_LOCAL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UIUtil.toast(context, msg);
                if (listener != null) {
                    listener.afterModifyCart(false, null);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("URL_CART_LIST_LOCAL",responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json == null)
                        return;
                    if (json.get("code").equals("00000")) {
                        // The parsed CartOrdeInfo is passed as it is, including a null result,
                        // since this path has no null check.
                        CartOrdeInfo cartOrdeInfo = CartOrdeInfo.parseModel(json.optString("data", ""), CartOrdeInfo.class);
                        if (listener != null) {
                            listener.afterModifyCart(true, cartOrdeInfo);
                        }
                        
                    } else {
                        
                        // On a non-success code the message is toasted, data.error first and then
                        // desc, and the full response is still passed with false.
                        JSONObject shuJSONObject = json.optJSONObject("data");
                        String errMsg = "";
                        if(shuJSONObject != null) {
                            errMsg = shuJSONObject.optString("error");
                        }
                        String descMsg = json.optString("desc");
                        if(!TextUtils.isEmpty(errMsg)) {
                            UIUtil.toast(context, errMsg);
                        } else if(!TextUtils.isEmpty(descMsg)){
                            UIUtil.toast(context, descMsg);
                        }
                        if (listener != null) {
                            listener.afterModifyCart(false, json);
                        }
                    }
                } catch (Exception e) {
                    // Parse failures show a retry-later toast and report (false, null).
                    UIUtil.toast(context, "数据解析异常，请稍后重试");
                    if (listener != null) {
                        listener.afterModifyCart(false, null);
                    }
                    
                    e.printStackTrace();
                }
            }
            @Override
            public boolean onBeforeSuccess() {
                return true;
            }
        });
    }
    /**
     * 合并购物车
     * @param context
     * @param dataList
     * @param listener
     */
    public static void mergeCart (final Context context,ArrayList<CartShopListModel> dataList, final CartListener listener) {
        // Flattens every goods line of every store group into one JSONArray of objects holding
        // goods_id and quantity, in list order. For example, two groups with 2 and 1 products give
        // an array of three entries.
        RequestParams params = new RequestParams();
        JSONArray cartJsonArray = new JSONArray();
        for(int i = 0; i<dataList.size(); i++) {
            CartShopListModel model = dataList.get(i);
            // Groups with an empty goods list are skipped; getGoods_list() must not return null,
            // or isEmpty throws.
            if(!model.getGoods_list().isEmpty()){
                int size =model.getGoods_list().size();
                for(int j = 0; j < size; j++) {
                    CartProduct cartProduct = model.getGoods_list().get(j);
                    JSONObject jo = new JSONObject();
                    // quantity is copied from goods_num as stored, without parsing or the
                    // zero-to-one rewrite used when adding.
                    try {
                        jo.put("goods_id", cartProduct.getGoods_id());
                        jo.put("quantity", cartProduct.getGoods_num());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If a put fails, the listener gets (false, null) without ever having
                        // received beforeModifyCart, and no request is sent.
                        if (listener != null) {
                            listener.afterModifyCart(false, null);
                        }
                        return;
                    }
                    
                    cartJsonArray.put(jo);
                }
                
            }
        }
        
        // getUser_2() is dereferenced without a null check, so a logged-in user is a precondition;
        // with a null user this line throws before the request.
        params.addBodyParameter("accessToken", BaseApplication.getUser_2().getAccessToken());
        params.addBodyParameter("cart", cartJsonArray.toString());
        params.addBodyParameter("client", "android");
        
        // beforeModifyCart fires only after the whole array has been built, so the earlier failure
        // path skips it.
        if(listener != null) {
            listener.beforeModifyCart();
        }
        HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_CART_MERGE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (listener != null) {
                            listener.afterModifyCart(false, null);
                        }
                    }
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("addtocart", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            if (json == null)
                                return;
                            // Success and rejection both pass the full response object, so callers
                            // tell them apart only by the flag.
                            if (json.get("code").equals("00000")) {
                                if (listener != null) {
                                    listener.afterModifyCart(true, json);
                                }
                            } else {
                                if (listener != null) {
                                    listener.afterModifyCart(false, json);
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.afterModifyCart(false, null);
                            }
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public boolean onBeforeSuccess() {
                        return true;
                    }
                });
        
    }
    
    /**
     * 获取购物车商品数量
     * @param listener
     */
    public static void getCartCount(final Context context, final CartListener listener) {
        RequestParams params = new RequestParams();
        new JSONArray();
        // A logged-in user is required, because getUser_2() is dereferenced directly.
        String accessToken = BaseApplication.getUser_2().getAccessToken();
        // The token and client go in the query string because this request is a GET.
        params.addQueryStringParameter("accessToken", accessToken);
        params.addQueryStringParameter("client", "android");
        if(listener != null) {
            listener.beforeModifyCart();
        }
        
        HttpManger.HttpSend(context, HttpMethod.GET, BaseUrl.URL_CART_GOODS_COUNT, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (listener != null) {
                            listener.afterModifyCart(false, null);
                        }
                    }
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("getCartCount", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            if (json == null)
                                return;
                            if (json.get("code").equals("00000")) {
                                if (listener != null) {
                                    // On success only the data object is passed, which is null if
                                    // data is absent or not an object.
                                    listener.afterModifyCart(true, json.optJSONObject("data"));
                                }
                            } else {
                                if (listener != null) {
                                    listener.afterModifyCart(false, json.optJSONObject("desc"));
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.afterModifyCart(false, null);
                            }
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public boolean onBeforeSuccess() {
                        return true;
                    }
                });
    }
    
    /**
     * 获取购物车支付方式
     * @param listener
     */
    public static void getCartPayment(final Context context, String paySn, final CartListener listener) {
        // No body or query parameters are added here; the only input sent is the pay_sn appended
        // to the URL below.
        RequestParams params = new RequestParams();
        
        if(listener != null) {
            listener.beforeModifyCart();
        }
        
        // paySn is appended with "&", so URL_CART_PAY_MENT must already carry a query string. For
        // example, paySn "A1" gives the base URL followed by &pay_sn=A1, while a null or empty
        // paySn leaves the URL unchanged.
        String urlString = BaseUrl.URL_CART_PAY_MENT;
        
        if(!TextUtils.isEmpty(paySn)) {
            urlString += "&pay_sn=" + paySn;
        }
        
        HttpManger.HttpSend(context, HttpMethod.GET, urlString, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UIUtil.toast(context, msg);
                if (listener != null) {
                    listener.afterModifyCart(false, null);
                }
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("getCartCount", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json == null)
                        return;
                    if (json.get("code").equals("00000")) {
                        if (listener != null) {
                            // Only the data object reaches the listener on success.
                            JSONObject shuJSONObject = json.optJSONObject("data");
                            listener.afterModifyCart(true, shuJSONObject);
                        }
                    } else {
                        // Non-success codes toast desc before the listener is notified.
                        UIUtil.toast(context, json.optString("desc"));
                        if (listener != null) {
                            listener.afterModifyCart(false, json.optJSONObject("desc"));
                        }
                    }
                } catch (Exception e) {
                    // Parse failures toast the exception's own message, then report (false, null).
                    UIUtil.toast(context, e.getMessage());
                    if (listener != null) {
                        listener.afterModifyCart(false, null);
                    }
                    
                    e.printStackTrace();
                }
            }
            
            @Override
            public boolean onBeforeSuccess() {
                return true;
            }
        },true);
    }
    
    /**
     * 购物车页面保存地址
     * 
     * @param context
     * @param address
     * @param listener
     */
    public static void saveAddressCart(final Context context, Address address, final CartListener listener) {
        RequestParams params = new RequestParams();

        // beforeModifyCart fires first, before any field of address is read, so a null address
        // throws after the listener has been told the call started.
        if (listener != null) {
            listener.beforeModifyCart();
        }
        if (BaseApplication.getUser_2() != null) {
            params.addBodyParameter("accessToken", BaseApplication.getUser_2()
                    .getAccessToken());
        }
        // A fixed country_id is sent for every address; the province, city, area and street ids
        // come from the Address object.
        params.addBodyParameter("country_id", "45056");
        params.addBodyParameter("province_id", address.getProvince_id());
        params.addBodyParameter("city_id", address.getCity_id());
        params.addBodyParameter("area_id", address.getArea_id());
        params.addBodyParameter("street_id", address.getStreet_id());
        params.addBodyParameter("address", address.getAddress());
        params.addBodyParameter("true_name", address.getTrue_name());
        params.addBodyParameter("phone", address.getMob_phone());
        params.addBodyParameter("is_default", address.getIs_default());
        // identity is sent only when it is non-empty; null or "" leaves the field out.
        if(!TextUtils.isEmpty(address.getIdentity())) {
            params.addBodyParameter("identity", address.getIdentity());
        }
        // The token also goes into the URL built by URLConstant, and this line needs getUser_2()
        // to be non-null, so a logged-in user is required.
        String urlStr = URLConstant.getSaveaddress(BaseApplication.getUser_2()
                .getAccessToken());
        HttpManger.HttpSend(context,HttpMethod.POST,
                urlStr ,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e("onFailure", msg);
                        UIUtil.toast(context, "地址保存失败");
                        
                        if (listener != null) {
                            listener.afterModifyCart(false, null);
                        }
                    }
                    
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // getRequestUrl logs the URL this callback was attached to, in place of
                        // the response body logged by the other calls.
                        LogUtil.e("url", getRequestUrl());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString throws when code, or desc on the failure branch, is
                            // missing, which routes to the catch block and its parse-error toast.
                            if (json.getString("code").equals("00000")) {
                                
                                if (listener != null) {
                                    // Success passes only the data object; every failure path
                                    // passes null.
                                    listener.afterModifyCart(true, json.optJSONObject("data"));
                                }
                            } else {
                                UIUtil.toast(context, json.getString("desc"));
                                if (listener != null) {
                                    listener.afterModifyCart(false, null);
                                }
                            }
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                            UIUtil.toast(context, "数据解析异常");
                            if (listener != null) {
                                listener.afterModifyCart(false, null);
                            }
                        }
                    }
                    @Override
                    public boolean onBeforeSuccess() {
                        if(context==null){
                            return false;
                        }else{
                            return true;
                        }
                    }
                });
        
    }
    
    /**
     * Used by the cart-list calls, whose payload type varies: a CartOrdeInfo, an ArrayList of
     * CartShopListModel, null, or a String message.
     */
    public interface GetCartListener {
        public void beforeModifyCart();
        /**
         * isSuccess tells how to read obj; getCartData_new sends a String on every failure, and
         * the local grouping path sends null for an empty cart.
         */
        public void afterModifyCart(boolean isSuccess, Object obj);
    }
    
    
    /**
     * Callback for the add, merge, count, payment and address calls. obj is the full response, its
     * data object or null, depending on the method and outcome.
     */
    public interface CartListener {
        public void beforeModifyCart();
        public void afterModifyCart(boolean isSuccess, JSONObject obj);
    }
    
    /**
     * Same shape as CartListener, used by the single-line edit, delete and check calls.
     */
    public interface CartListenerByOne {
        public void beforeModifyCart();
        public void afterModifyCart(boolean isSuccess, JSONObject obj);
    }

    /**
     * 编辑切货商品
     * @param context
     * @param cartId
     * @param listener
     */
    public static void modifyCartDataByOneCheck(final Context context,String cartId, final CartListenerByOne listener) {

        // Sends a cart id with the selected address and red packet from CartGroupFragment to
        // URL_CART_CHECK. The "-1" rule for red packets matches getCartData_new, but no coupon is
        // sent here.
        RequestParams params = new RequestParams();
        if(BaseApplication.getUser_2() != null) {
            String accessToken = BaseApplication.getUser_2().getAccessToken();
            params.addBodyParameter("accessToken", accessToken);
            // The cart field carries the id passed in as it is, with no quantity.
            params.addBodyParameter("cart", cartId);
            params.addBodyParameter("address_id", CartGroupFragment.addrdssId);
            if(!"-1".equals(CartGroupFragment.redIdSb.toString())){
                params.addBodyParameter("red_packet_id", CartGroupFragment.redIdSb.toString());
            }
            params.addBodyParameter("client","android");
            
            if(listener != null) {
                listener.beforeModifyCart();
            }
            
            HttpManger.HttpSend(context, HttpMethod.POST, BaseUrl.URL_CART_CHECK, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            UIUtil.toast(context, msg);
                            if (listener != null) {
                                listener.afterModifyCart(false, null);
                            }
                        }
                        
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtil.e("edit_cart_result: ", responseInfo.result);
                            try {
                                JSONObject json = new JSONObject(
                                        responseInfo.result);
                                if (json == null)
                                    return;
                                if (json.get("code").equals("00000")) {
                                    if (listener != null) {
                                        // Success passes just the data object.
                                        listener.afterModifyCart(true, json.optJSONObject("data"));
                                    }
                                } else {
                                    if (listener != null) {
                                        // On rejection the listener is answered with (false, null)
                                        // first, then the message is toasted with data.error ahead
                                        // of desc. Without a listener nothing is shown.
                                        listener.afterModifyCart(false, null);
                                        JSONObject shuJSONObject = json.optJSONObject("data");
                                        String errMsg = "";
                                        if(shuJSONObject != null) {
                                            errMsg = shuJSONObject.optString("error");
                                        }
                                        String descMsg = json.optString("desc");
                                        if(!TextUtils.isEmpty(errMsg)) {
                                            UIUtil.toast(context, errMsg);
                                        } else if(!TextUtils.isEmpty(descMsg)){
                                            UIUtil.toast(context, descMsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures report (false, null) with no toast.
                                if (listener != null) {
                                    listener.afterModifyCart(false, null);
                                }
                                
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public boolean onBeforeSuccess() {
                            if(context==null){
                                return false;
                            }else{
                                return true;
                            }
                        }
                    },true);
        }
    
        
    }
    
}
