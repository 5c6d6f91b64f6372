package com.quabelor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belbelio.market.ShopServerRule;
import com.belbelio.market.model.CartOrdeInfo;
import com.belbelio.market.model.User;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpMangerShopTest {
    // BaseUrl.URL_LOGIN, URL_CART_ADD and URL_CART_LIST
    static final String LOGIN = "http://passports.api.store-two.example/login/index";
    static final String CART_ADD = "http://cart.api.store-two.example/cart/add";
    static final String CART_LIST = "http://cart.api.store-two.example/v1.3/cart/list";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private JSONObject post(String url, String... kv) throws Exception {
        RequestParams params = new RequestParams();
        for (int i = 0; i < kv.length; i += 2) {
            params.addBodyParameter(kv[i], kv[i + 1]);
        }
        final String[] result = new String[1];
        HttpManger.HttpSend(RuntimeEnvironment.getApplication(), HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                result[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                result[0] = "{\"code\":\"failed\",\"desc\":\"" + msg + "\"}";
            }
        }, true);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return new JSONObject(result[0]);
    }

    @Test
    public void goodsAddedAfterLoginComeBackInCartWithTotals() throws Exception {
        JSONObject login = post(LOGIN, "username", "13800000000", "password", "abcd1234", "client", "android");
        assertEquals("00000", login.getString("code"));
        User user = new Gson().fromJson(login.optString("data"), User.class);
        String token = user.getAccessToken();

        assertEquals("00000", post(CART_ADD, "accessToken", token, "goods_id", "9", "quantity", "2", "client", "android").getString("code"));
        assertEquals("00000", post(CART_ADD, "accessToken", token, "goods_id", "1", "quantity", "1", "client", "android").getString("code"));

        JSONObject list = post(CART_LIST, "accessToken", token, "client", "android", "coupon_id", "");
        CartOrdeInfo info = CartOrdeInfo.parseModel(list.optString("data"), CartOrdeInfo.class);
        assertEquals(2, info.getStore_cart_list().size());
        assertEquals(3, info.getGoods_count());
        assertEquals("278.80", info.getPay_amount());
        assertTrue(info.getStore_cart_list().get(0).getGoods_list().get(0).getGoods_name().startsWith("Cloud Soft"));
    }
}
