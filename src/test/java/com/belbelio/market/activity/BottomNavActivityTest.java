/*
 * Drives the bottom-navigation main screen through its entry routes: the launcher's delayed
 * hand-off, a page link, a cart opened from a product, and the settings update check. Every
 * activity goes through open(), which records its controller so close() can tear it down, and
 * which waits for the tab bar to show. Pages are checked by fragment tag with assertShown. Started
 * activities and services are only recorded, so the tests build them from the recorded intents.
 */
package com.belbelio.market.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.belbelio.market.Loop;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.fragment.BabyFragment;
import com.belbelio.market.fragment.CartGroupFragment;
import com.belbelio.market.fragment.HomePageFragment;
import com.belbelio.market.fragment.MineFragment;
import com.belbelio.market.fragment.MotherFragment;
import com.belbelio.market.service.AdvertFullViewService;
import com.belbelio.market.service.CacheService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomNavActivityTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // a live BottomNavActivity stays on the shared event bus
        opened.forEach(c -> c.pause().stop().destroy());
    }

    private BottomNavActivity open(Intent intent) {
        // The controller is recorded before setup, so an activity whose setup or first wait fails
        // is still destroyed.
        ActivityController<BottomNavActivity> c = Robolectric.buildActivity(BottomNavActivity.class, intent);
        opened.add(c);
        BottomNavActivity nav = c.setup().get();
        // A visible tab bar marks the end of the screen's first layout; callers check fragments
        // only after this wait.
        Loop.until(() -> nav.findViewById(R.id.bottomTabLayout).getVisibility() == View.VISIBLE);
        return nav;
    }

    @Test
    public void launcherOpensTheMainScreenAndEachTabShowsItsPage() {
        ActivityController<StartActivity> launcher = Robolectric.buildActivity(StartActivity.class);
        opened.add(launcher);
        StartActivity start = launcher.setup().get();
        // Advances the looper by the launcher's own delay, after which it must have started the
        // main screen.
        Loop.run(StartActivity.START_TIME);
        Intent main = shadowOf(start).getNextStartedActivity();
        BottomNavActivity nav = open(main);
        assertShown(nav, HomePageFragment.TAG);
        View home = nav.getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG).getView();
        Loop.until(() -> ((ViewPager) home.findViewById(R.id.brand_viewPager)).getAdapter() != null);
        // the full-screen adverts service it starts keeps the adverts for the next start
        Intent adverts = shadowOf(nav).getNextStartedService();
        assertEquals(AdvertFullViewService.class.getName(), adverts.getComponent().getClassName());
        // Runs the recorded service by hand; startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(AdvertFullViewService.class, adverts).create().startCommand(0, 1);
        Loop.until(() -> CacheService.getFullViewAdvertJson(nav).contains("adv_image"));

        // Tabs and tags pair by index; the last click goes back to the home tab, so home is
        // checked both at launch and after leaving it.
        int[] tabs = {R.id.lay12, R.id.lay13, R.id.lay14, R.id.lay15, R.id.lay11};
        String[] tags = {MotherFragment.TAG, BabyFragment.TAG, CartGroupFragment.TAG, MineFragment.TAG, HomePageFragment.TAG};
        for (int i = 0; i < tabs.length; i++) {
            nav.findViewById(tabs[i]).performClick();
            // Gives the fragment switch time to run before the page is checked.
            Loop.run(100);
            assertShown(nav, tags[i]);
        }
    }

    @Test
    public void aPageLinkOpensItsTabAndBackReturnsHome() {
        BottomNavActivity nav = open(new Intent());
        // Delivered as a new intent to the live activity, as a link reaching a running app would
        // be.
        nav.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/baby.html")));
        Loop.run(100);
        assertShown(nav, BabyFragment.TAG);

        // On a tab other than home, back must switch to home instead of closing the screen.
        nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Loop.run(100);
        assertShown(nav, HomePageFragment.TAG);
    }

    @Test
    public void backFromACartOpenedOnAProductReturnsToThatProduct() {
        // A cart shown from a product's page carries the product id, so back can reopen that
        // product.
        Intent cart = new Intent().putExtra("tabIndex", BottomNavActivity.SHOPPING)
                .putExtra("isFromDetail", true).putExtra("productId", "101");
        BottomNavActivity nav = open(cart);
        assertShown(nav, CartGroupFragment.TAG);

        nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back starts the product page, and the id comes back as the goods_id query parameter of
        // its data URI.
        Intent detail = shadowOf(nav).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getData().getQueryParameter("goods_id"));
    }

    @Test
    public void anAppOlderThanThePublishedVersionIsOfferedTheUpdate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Lowers the installed version name before the screen opens, so the check compares 0.9
        // with the server's 1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        BottomNavActivity nav = open(new Intent().putExtra("tabIndex", BottomNavActivity.MINE));
        nav.findViewById(R.id.iv_setting).performClick();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, shadowOf(nav).getNextStartedActivity()).setup().get();
        config.findViewById(R.id.config_update).performClick();

        // the published 1.0 is offered, to take now or later (0.9 is not below the oldest build allowed to go on)
        Loop.until(() -> "检测到新版本v1.0".equals(OrdersHelp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.update_title)));
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.method_one).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.method_two).getVisibility());

        // 立即升级 saves the stand-in's package under the version's name and opens the installer on it
        offer.findViewById(R.id.method_two).performClick();
        Loop.until(() -> shadowOf(config).peekNextStartedActivity() != null);
        Intent install = shadowOf(config).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file sits under the external storage root, in a name built from the version.
        File apk = new File(Environment.getExternalStorageDirectory(), "sheba/1.0.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        // Compares the saved file byte for byte with what the server serves for that download.
        try (InputStream served = new URL("http://download.store-one.example/belbelio-1.0.apk").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    private static void assertShown(BottomNavActivity nav, String tag) {
        // Each assertion carries the tag as its message, so a failure names the tab.
        Fragment page = nav.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, page);
        assertTrue(tag, page.isVisible());
        assertNotNull(tag, page.getView());
        // An identity comparison: the page's view must hang directly under the activity's content
        // container, not merely exist.
        assertTrue(tag, page.getView().getParent() == nav.findViewById(R.id.content));
    }
}
