/*
 * Checks the launch path of `StartActivity` against the test shop server. Without saved adverts,
 * the screen hands off to `BottomNavActivity` once `START_TIME` has passed on the main looper, and
 * then finishes. With adverts cached by `AdvertFullViewService`, it goes to
 * `AdvertFullScreenActivity` instead. That screen's banner and dot row are checked, and its button
 * leads home with an "/index.html" path.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.OrdersHelp.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.service.AdvertFullViewService;
import com.belbelio.market.service.CacheService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void launcherOpensTheHomePage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // `idleFor` advances the paused main looper's clock by `START_TIME`, so any hand-off
        // posted with that delay runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartActivity.START_TIME));

        Intent started = shadowOf(start).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void aStartWithSavedAdvertsShowsTheirPagesAndTheButtonGoesHome() {
        // `startCommand(0, 1)` runs the service once. The wait below holds until the cached advert
        // JSON contains "adv_image", so `StartActivity` finds saved adverts when it is built.
        Robolectric.buildService(AdvertFullViewService.class).create().startCommand(0, 1);
        Loop.until(() -> CacheService.getFullViewAdvertJson(RuntimeEnvironment.getApplication()).contains("adv_image"));

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Loop.run(StartActivity.START_TIME);
        AdvertFullScreenActivity adverts = AccountScreens.follow(start, AdvertFullScreenActivity.class);
        ViewPager pages = (ViewPager) ((ViewGroup) adverts.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is its `ViewPager`. The wait holds until one page exists and is
        // on screen, as the server here gives a single advert.
        Loop.until(() -> pages.getChildCount() == 1 && onScreen(pages.getChildAt(0)));
        assertTrue(onScreen(((ViewGroup) adverts.findViewById(R.id.ll_dot)).getChildAt(0)));

        adverts.findViewById(R.id.btn_goto_main).performClick();
        Intent home = shadowOf(adverts).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries a URI whose path is "/index.html", so the bottom-nav screen is
        // asked to open that page.
        assertEquals("/index.html", home.getData().getPath());
        assertTrue(adverts.isFinishing());
    }
}
