package com.belbelio.market;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbelio.market.model.User;
import com.belbelio.market.service.CacheService;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Signs the seeded user in on the shop-server stand-in and waits for the app's requests, for the order tests. */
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

    /** The server's order with that id as myOrder lists it, or null. */
    public static JSONObject order(String token, String orderId) throws Exception {
        org.json.JSONArray pays = post(MY + "order/myOrder", "accessToken=" + token).getJSONObject("data").getJSONArray("orders");
        for (int i = 0; i < pays.length(); i++) {
            org.json.JSONArray infos = pays.getJSONObject(i).getJSONArray("order_Info");
            for (int j = 0; j < infos.length(); j++) {
                if (orderId.equals(infos.getJSONObject(j).getString("order_id"))) {
                    return infos.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (answers come on other threads). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
