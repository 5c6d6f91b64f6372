package com.belbelio.market;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Starts the app from its launcher against the shop server on -Dshop.port (or an in-process one) and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        String port = System.getProperty("shop.port");
        int own = port == null ? ShopServer.start() : 0;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port == null ? String.valueOf(own) : port);
        try {
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Loop.run(2000);
            Intent next = shadowOf(start).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(BottomNavActivity.class, next).setup().get();
            List<String> shown = new ArrayList<>();
            // settled: the same texts for 2 s in a row, or 30 s at most
            for (int same = 0, i = 0; same < 20 && i < 300; i++) {
                Loop.run(100);
                Thread.sleep(50);
                List<String> now = new ArrayList<>();
                texts(main.getWindow().getDecorView(), now);
                same = now.equals(shown) ? same + 1 : 0;
                shown = now;
            }
            shown.forEach(System.out::println);
            assertFalse(shown.isEmpty());
        } finally {
            ShopServer.stop(own);
        }
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
