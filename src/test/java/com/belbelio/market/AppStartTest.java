package com.belbelio.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbelio.market.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import shopserver.HttpsTunnel;
import shopserver.ShopServer;

/**
 * Starts the app from its launcher against the shop server on -Dshop.port (or an in-process one),
 * twice as a person opens it twice, and prints each screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        String port = System.getProperty("shop.port");
        int own = port == null ? ShopServer.start() : 0;
        int shop = port == null ? own : Integer.parseInt(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shop));
        HttpsTunnel.use(shop);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            List<String> first = open();
            List<String> second = open();
            assertEquals("BottomNavActivity", first.get(first.size() - 1));
            assertEquals(Arrays.asList("StartActivity", "SplashShowActivity", "StartActivity", "AdvertFullScreenActivity"), second);
        } finally {
            ShopServer.stop(own);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * Does the host's part from the launcher until the screens settle: an activity that one starts
     * comes on top of it, a finished one leaves and the one below comes back, a started service
     * runs. Prints each screen as it leaves or settles and returns their names.
     */
    @SuppressWarnings("unchecked")
    private static List<String> open() throws Exception {
        System.out.println("== start");
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(Robolectric.buildActivity(StartActivity.class).setup());
        List<String> screens = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        // settled: the same texts, some, 20 rounds in a row (2 s), 400 rounds at most; its clock keeps real time, as requests take real time
        for (int same = 0, i = 0; same < 20 && i < 400; i++) {
            Loop.run(100);
            Thread.sleep(100);
            Activity top = stack.peek().get();
            Intent service = shadowOf(top).getNextStartedService();
            if (service != null) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, 1);
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null || (top.isFinishing() && stack.size() > 1)) {
                print(top, shown, screens);
                if (top.isFinishing()) {
                    stack.pop().pause().stop().destroy();
                } else {
                    stack.peek().pause().stop();
                }
                stack.push(next != null
                        ? Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.resolveActivityInfo(top.getPackageManager(), 0).name), next).setup()
                        : stack.pop().restart().resume());
                same = 0;
                continue;
            }
            List<String> now = new ArrayList<>();
            texts(top.getWindow().getDecorView(), now);
            same = !now.isEmpty() && now.equals(shown) ? same + 1 : 0;
            shown = now;
        }
        print(stack.peek().get(), shown, screens);
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        return screens;
    }

    private static void print(Activity screen, List<String> texts, List<String> screens) {
        screens.add(screen.getClass().getSimpleName());
        System.out.println("-- " + screen.getClass().getSimpleName());
        texts.forEach(System.out::println);
        texts.clear();
    }

    private static void texts(View v, List<String> out) {
        if (!OrdersHelp.onScreen(v)) {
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
