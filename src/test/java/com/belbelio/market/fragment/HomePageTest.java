/*
 * Tests the home tab of `BottomNavActivity` against the test server, which has 20 extra sales
 * added on top of its seeded ones. The tab's `HomePageItemFragment` is found through the child
 * fragment manager by its pager tag. Its list is read through the pull-to-refresh wrapper, with
 * one advert row ahead of the sales. One test checks the header, the first page of 15, and the
 * second page loaded by a pull-up. The other opens a sale into `FragmentNavActivity` and waits for
 * its goods grid.
 */
package com.belbelio.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.model.Channel;
import com.belbelio.market.service.CacheService;
import com.quabelor.uikit.component.Banner;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import shopserver.BrowseShops;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void homeShowsBannersAndSalesAndPullingUpLoadsTheNextPage() {
        // 4 seeded + 20 added = 24, so a page size of 15 splits them 15 + 9.
        BrowseShops.addShows(server.port(), 20); // 24 sales on the first tab: two pages of 15
        // the first start keeps the bottom tabs; from the next start on, the home tab is up before the data comes
        BottomNavActivity first = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        // The second activity is built only after the first has cached the bottom advert, matching
        // the comment above.
        Loop.until(() -> !TextUtils.isEmpty(CacheService.getBottomAdvert(first)));
        BottomNavActivity activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();

        // One-element arrays let the polling lambda hand back the fragments it finds, since locals
        // used in a lambda must be effectively final.
        final HomePageFragment[] home = new HomePageFragment[1];
        final HomePageItemFragment[] tab = new HomePageItemFragment[1];
        Loop.until(() -> {
            home[0] = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG);
            tab[0] = (HomePageItemFragment) home[0].getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.brand_viewPager + ":0");
            // At least 16 rows beyond the headers means the advert row plus the full first page of
            // 15 are in.
            return rows(tab[0]).getCount() - rows(tab[0]).getHeaderViewsCount() >= 16;
        });

        ListView list = rows(tab[0]);
        // the header: the server's two banners and its first icon
        Banner banner = (Banner) list.findViewById(R.id.banner);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("Formula", ((TextView) list.findViewById(R.id.icon0_text)).getText().toString());
        // the rows: the list advert, then the first page of sales
        assertEquals(1 + 15, list.getCount() - list.getHeaderViewsCount());
        // Row 0 after the headers is the list advert, so sale position 1 is the first sale.
        assertEquals("Alpine Milk Week", sale(list, 1).getShow_name());

        PullToRefreshListView pull = (PullToRefreshListView) tab[0].getView().findViewById(R.id.listViewPull);
        // Scrolling to the last row first puts the list at its end, where the drag on the pull
        // view can trigger loading the next page.
        list.setSelection(list.getCount() - 1);
        Loop.run(100);
        Loop.drag(pull, 400, 50);
        // 1 advert + 15 + 9 = 25 rows, and the last one, at position 24, is the 20th added sale.
        Loop.until(() -> list.getCount() - list.getHeaderViewsCount() == 1 + 24);
        assertEquals("Extra Sale 20", sale(list, 24).getShow_name());
    }

    @Test
    public void aSeededSaleOpensItsGoods() {
        BottomNavActivity activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        final HomePageItemFragment[] tab = new HomePageItemFragment[1];
        Loop.until(() -> {
            HomePageFragment home = (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.TAG);
            tab[0] = (HomePageItemFragment) home.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.brand_viewPager + ":0");
            return "Alpine Milk Week".equals(sale(rows(tab[0]), 1).getShow_name());
        });

        ListView list = rows(tab[0]);
        // Header count plus 1 skips the advert row, so the click lands on the first sale.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentNavActivity.class.getName(), open.getComponent().getClassName());
        FragmentNavActivity sale = Robolectric.buildActivity(FragmentNavActivity.class, open).setup().get();
        AbsListView goods = ((PullToRefreshGridView) sale.findViewById(R.id.shopping_cart_grid)).getRefreshableView();
        Loop.until(() -> !GoodsCartHelp.goodsNames(goods).isEmpty());
        assertEquals(Arrays.asList("Alpine Milk Infant Formula 800g", "Alpine Milk Goat Formula 400g"), GoodsCartHelp.goodsNames(goods));
    }

    private static ListView rows(HomePageItemFragment tab) {
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.listViewPull)).getRefreshableView();
    }

    private static Channel sale(ListView list, int row) {
        // Positions given to `sale` are counted after the headers, so 0 is the advert and 1 onward
        // are sales.
        return (Channel) list.getItemAtPosition(list.getHeaderViewsCount() + row);
    }
}
