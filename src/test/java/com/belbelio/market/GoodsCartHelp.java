package com.belbelio.market;

import android.content.Context;

import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.model.User;
import com.belbelio.market.service.CacheService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/** Resets the app's static cart and login state and talks to the shop-server stand-in for the goods and cart tests. */
public final class GoodsCartHelp {
    private GoodsCartHelp() {
    }

    /** Starts logged out with an empty local cart: the app keeps both in static state between tests. */
    public static void reset(Context context) {
        CacheService.cleanLoginUser(context);
        BaseApplication.setUser(null);
        DBHelper.getInstance(context).deleteAll("tb_cart_local");
        Constant.productsSum = 0;
    }

    /** POSTs a form to the stand-in (through the proxy the rule set) and returns the JSON answer. */
    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs the seeded user in on the server and stores the login the way the app does. */
    public static String login(Context context) throws Exception {
        JSONObject r = post("http://passports.api.store-two.example/login/index", "username=13800000000&password=abcd1234&client=android");
        User user = User.parseModel(r.getJSONObject("data").toString(), User.class);
        CacheService.saveLoginUser(context, user);
        return user.getAccessToken();
    }

    /** The signed-in user's cart as the server totals it (v1.3/cart/list). */
    public static JSONObject serverCart(String token) throws Exception {
        return post("http://cart.api.store-two.example/v1.3/cart/list", "accessToken=" + token).getJSONObject("data");
    }

    /** The goods ids in the signed-in user's server cart. */
    public static Set<String> serverGoods(String token) throws Exception {
        Set<String> ids = new HashSet<>();
        JSONArray stores = serverCart(token).getJSONArray("store_cart_list");
        for (int i = 0; i < stores.length(); i++) {
            JSONArray goods = stores.getJSONObject(i).getJSONArray("goods_list");
            for (int j = 0; j < goods.length(); j++) {
                ids.add(goods.getJSONObject(j).getString("goods_id"));
            }
        }
        return ids;
    }
}
