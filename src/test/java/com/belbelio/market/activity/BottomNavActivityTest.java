package com.belbelio.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.fragment.BabyFragment;
import com.belbelio.market.fragment.CartGroupFragment;
import com.belbelio.market.fragment.HomePageFragment;
import com.belbelio.market.fragment.MineFragment;
import com.belbelio.market.fragment.MotherFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomNavActivityTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void launcherOpensTheMainScreenAndEachTabShowsItsPage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Loop.run(StartActivity.START_TIME);
        Intent main = shadowOf(start).getNextStartedActivity();
        BottomNavActivity nav = Robolectric.buildActivity(BottomNavActivity.class, main).setup().get();
        Loop.until(() -> nav.findViewById(R.id.bottomTabLayout).getVisibility() == View.VISIBLE);
        assertShown(nav, HomePageFragment.TAG);

        int[] tabs = {R.id.lay12, R.id.lay13, R.id.lay14, R.id.lay15, R.id.lay11};
        String[] tags = {MotherFragment.TAG, BabyFragment.TAG, CartGroupFragment.TAG, MineFragment.TAG, HomePageFragment.TAG};
        for (int i = 0; i < tabs.length; i++) {
            nav.findViewById(tabs[i]).performClick();
            Loop.run(100);
            assertShown(nav, tags[i]);
        }
    }

    @Test
    public void aPageLinkOpensItsTabAndBackReturnsHome() {
        BottomNavActivity nav = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        Loop.until(() -> nav.findViewById(R.id.bottomTabLayout).getVisibility() == View.VISIBLE);
        nav.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.shop.example/baby.html")));
        Loop.run(100);
        assertShown(nav, BabyFragment.TAG);

        nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Loop.run(100);
        assertShown(nav, HomePageFragment.TAG);
    }

    @Test
    public void backFromACartOpenedOnAProductReturnsToThatProduct() {
        Intent cart = new Intent().putExtra("tabIndex", BottomNavActivity.SHOPPING)
                .putExtra("isFromDetail", true).putExtra("productId", "101");
        BottomNavActivity nav = Robolectric.buildActivity(BottomNavActivity.class, cart).setup().get();
        Loop.until(() -> nav.findViewById(R.id.bottomTabLayout).getVisibility() == View.VISIBLE);
        assertShown(nav, CartGroupFragment.TAG);

        nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent detail = shadowOf(nav).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getData().getQueryParameter("goods_id"));
    }

    private static void assertShown(BottomNavActivity nav, String tag) {
        Fragment page = nav.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, page);
        assertTrue(tag, page.isVisible());
        assertNotNull(tag, page.getView());
        assertTrue(tag, page.getView().getParent() == nav.findViewById(R.id.content));
    }
}
