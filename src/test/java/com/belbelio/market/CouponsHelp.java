package com.belbelio.market;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belbelio.market.model.User;
import com.belbelio.market.service.CacheService;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Signs the seeded user in on the shop-server stand-in and waits for the app's answers, for the coupon tests. */
public final class CouponsHelp {
    private CouponsHelp() {
    }

    /** Signs the seeded user in the way the app stores a login and returns the token. */
    public static String login(Context context) throws Exception {
        JSONObject r = post("http://passports.api.store-two.example/login/index", "username=13800000000&password=abcd1234&client=android");
        User user = User.parseModel(r.getJSONObject("data").toString(), User.class);
        CacheService.saveLoginUser(context, user);
        return user.getAccessToken();
    }

    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (answers come on other threads). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view id in row i of the list. */
    public static String row(ListAdapter a, int i, int id) {
        return text(a.getView(i, null, null), id);
    }

    /** Whether a visible TextView under root, or in a row its lists or grids make, reads text. */
    public static boolean shown(View root, String text) {
        return rowWith(root, text) != null;
    }

    /** The view under root (a list row is made afresh by its adapter) whose visible tree has a TextView reading text. */
    public static View rowWith(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) root).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, (android.view.ViewGroup) root);
                if (rowWith(row, text) != null) {
                    return row;
                }
            }
            return null;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowWith(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
