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
import org.robolectric.android.controller.ActivityController;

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
            ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
            // the start page's 2 s, in real time too, as its requests take real time
            for (int i = 0; i < 100 && shadowOf(start.get()).peekNextStartedActivity() == null; i++) {
                Loop.run(100);
                Thread.sleep(100);
            }
            Intent next = shadowOf(start.get()).getNextStartedActivity();
            ActivityController<BottomNavActivity> nav = Robolectric.buildActivity(BottomNavActivity.class, next).setup();
            Activity main = nav.get();
            List<String> shown = new ArrayList<>();
            // settled: the same texts 20 rounds in a row (2 s of its clock), 300 rounds at most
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
            nav.pause().stop().destroy();
            start.pause().stop().destroy();
        } finally {
            ShopServer.stop(own);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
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
