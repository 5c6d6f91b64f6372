package com.belbelio.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belbelio.market.activity.OrderDetailActivity;
import com.belbelio.market.model.User;
import com.belbelio.market.service.CacheService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signs the seeded user in on the shop-server stand-in, posts forms to it and reads answers, for the order tests and the others. */
public final class OrdersHelp {
    public static final String MY = "http://my.api.store-two.example/";

    private OrdersHelp() {
    }

    /** Signs the seeded user (who has a done, a shipped and a paid order) in, the way the app stores a login. */
    public static String login(Context context) throws Exception {
        JSONObject r = post("http://passports.api.store-two.example/login/index", "username=13800000000&password=abcd1234&client=android");
        User user = User.parseModel(r.getJSONObject("data").toString(), User.class);
        CacheService.saveLoginUser(context, user);
        return user.getAccessToken();
    }

    /** POSTs a form to the stand-in (through the proxy ShopServerRule set) and returns its JSON answer. */
    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The user's payments as myOrder lists them, newest first, each with its orders (order_Info) in that state ("" for all). */
    public static JSONArray payments(String token, String state) throws Exception {
        return post(MY + "order/myOrder", "accessToken=" + token + "&state_type=" + state).getJSONObject("data").getJSONArray("orders");
    }

    /** The newest payment's first order in that state ("" for any). */
    public static JSONObject firstOrder(String token, String state) throws Exception {
        return payments(token, state).getJSONObject(0).getJSONArray("order_Info").getJSONObject(0);
    }

    /** Opens the order's detail page as the order list's link does; a null type leaves &type= out of the link. */
    public static OrderDetailActivity openDetail(JSONObject order, String type, String status) throws Exception {
        return Robolectric.buildActivity(OrderDetailActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://m.store.example/order_detail.html?order_id=" + order.getString("order_id") + (type == null ? "" : "&type=" + type)
                        + "&status=" + status + "&position=0&order_sn=" + order.getString("order_sn")))).setup().get();
    }

    /** The server's order with that id as myOrder lists it, or null. */
    public static JSONObject order(String token, String orderId) throws Exception {
        JSONArray pays = payments(token, "");
        for (int i = 0; i < pays.length(); i++) {
            JSONArray infos = pays.getJSONObject(i).getJSONArray("order_Info");
            for (int j = 0; j < infos.length(); j++) {
                if (orderId.equals(infos.getJSONObject(j).getString("order_id"))) {
                    return infos.getJSONObject(j);
                }
            }
        }
        return null;
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a person sees the view: shown, laid out with a size, and inside the window's visible area. */
    public static boolean onScreen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }
}
