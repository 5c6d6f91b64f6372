/*
 * Robolectric tests of the bottom-navigation screen's two web-page tabs. Each test builds the
 * activity and waits until the cached bottom advert list is filled. It then clicks a tab layout
 * and runs the loop so the tab's page loads. The first test compares each tab's loaded URL with
 * its advert entry and then pulls to refresh. The second test feeds page-finished callbacks to the
 * web view client and checks which finished page is followed by a javascript: load.
 */
package com.belbelio.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.model.BottomAdvert;
import com.belbelio.market.service.CacheService;
import com.google.gson.reflect.TypeToken;
import com.quabelor.uikit.component.refresh.PullToRefreshWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotherBabyTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void motherAndBabyTabsShowTheirPagesAndPullingDownReloadsThem() {
        BottomNavActivity activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        // The tab URLs are read from this cache, so the test parses it only once it holds
        // something; reading earlier could leave too few entries for tabs.get(3) and tabs.get(4).
        Loop.until(() -> !CacheService.getBottomAdvert(activity).isEmpty());
        List<BottomAdvert> tabs = BottomAdvert.parseList(CacheService.getBottomAdvert(activity),
                new TypeToken<List<BottomAdvert>>() {
                });

        activity.findViewById(R.id.lay12).performClick();
        Loop.run(500);
        // The test expects advert entry 3 to back the lay12 tab and entry 4 to back lay13, so a
        // change in the server's advert order changes which URL each web view must show.
        check(activity, R.id.monWebView, tabs.get(3).getTargetUrl());

        activity.findViewById(R.id.lay13).performClick();
        Loop.run(500);
        check(activity, R.id.babyWebView, tabs.get(4).getTargetUrl());
    }

    @Test
    public void onlyTheMotherTabsOwnSiteIsHandedTheSignInToken() {
        BottomNavActivity activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        Loop.until(() -> !CacheService.getBottomAdvert(activity).isEmpty());
        activity.findViewById(R.id.lay12).performClick();
        Loop.run(500);
        WebView web = ((PullToRefreshWebView) activity.findViewById(R.id.monWebView)).getRefreshableView();
        String page = shadowOf(web).getLastLoadedUrl();

        // A foreign page finishing must leave the last loaded URL as it was, while finishing the
        // tab's own page must be followed by a javascript: load, which the test takes as the token
        // being handed over.
        finish(web, "http://elsewhere.example/");
        assertEquals("http://elsewhere.example/", shadowOf(web).getLastLoadedUrl());
        finish(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
    }

    /**
     * Loads the URL, then calls the client's onPageFinished by hand so its reaction to a finished
     * page runs; the 600 ms run gives any load the client posts in response time to happen.
     */
    private static void finish(WebView web, String url) {
        web.loadUrl(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Loop.run(600);
    }

    private static void check(BottomNavActivity activity, int id, String page) {
        PullToRefreshWebView pull = (PullToRefreshWebView) activity.findViewById(id);
        WebView web = pull.getRefreshableView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Dragging from 100 to 400 is a pull-down gesture; exactly one reload must follow, so a
        // drag that reloads twice or not at all fails.
        Loop.drag(pull, 100, 400);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
