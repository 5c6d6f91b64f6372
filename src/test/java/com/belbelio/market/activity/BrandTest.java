/*
 * Checks the brand index reached from the category screen. After extra brands are seeded on the
 * local server, a touch on a side-bar letter must scroll the brand list to that letter's group.
 * Tapping the group's first brand must then open BrandShowActivity with that brand's goods. The
 * brand screen is built from the intent the category screen recorded.
 */
package com.belbelio.market.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.Loop;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.view.SideBar;
import com.quabelor.uikit.component.refresh.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.BrowseShops;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void brandIndexJumpsByLetterAndABrandOpensItsGoods() {
        BrowseShops.addBrands(server.port(), 10, "B", "C", "E", "F"); // D lies a screen below A, with more below it
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        categories.findViewById(R.id.btn_brand).performClick();
        ListView brands = (ListView) categories.findViewById(R.id.lv_country_lvcountry);
        // Waits for the full list, seeded rows included, before any touch, because the jump target
        // is checked as a row position.
        Loop.until(() -> brands.getAdapter().getCount() == 45);

        // a finger on the letter D of the side bar
        SideBar letters = (SideBar) categories.findViewById(R.id.sidrbar);
        // Aims at the middle of the fourth letter slot (index 3); for example, with 10-pixel
        // slots, y = 3.5 × 10 = 35.
        float y = (3 + 0.5f) * letters.getHeight() / SideBar.LETTERS.length;
        long t = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        Loop.run(100);
        // The jump must leave row 23 (1 + 11 + 11 rows precede the D group) as the first visible
        // row.
        assertEquals(1 + 11 + 11, brands.getFirstVisiblePosition());
        TextView first = (TextView) brands.getChildAt(0).findViewById(R.id.tv_brand_group_name);
        assertEquals("Dewy Mum", first.getText().toString());

        first.performClick();
        Intent open = shadowOf(categories).getNextStartedActivity();
        BrandShowActivity show = Robolectric.buildActivity(BrandShowActivity.class, open).setup().get();
        Loop.until(() -> names(show).size() == 2);
        assertEquals("Dewy Mum Stretch Mark Cream", names(show).get(0));
        assertEquals("Dewy Mum Nursing Top", names(show).get(1));
    }

    /**
     * Reads the goods names from the grid inside the pull-to-refresh wrapper.
     */
    private static List<String> names(BrandShowActivity show) {
        return GoodsCartHelp.goodsNames(((PullToRefreshGridView) show.findViewById(R.id.pull_gv_category_show)).getRefreshableView());
    }
}
