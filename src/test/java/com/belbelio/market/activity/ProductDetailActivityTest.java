/*
 * Checks the goods page against the test server. The title and price load, and the spec panel
 * changes the price with the chosen spec and refuses to go past stock. open resets the local cart
 * first, so the cart-sum check at the end starts from zero.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.OrdersHelp.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.db.DBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    private ProductDetailActivity open(String goodsId) {
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", goodsId);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    /** Taps the value at index of the first spec group of the open spec panel. */
    private static void pickSpec(View panel, int index) {
        LinearLayout groups = (LinearLayout) panel.findViewById(R.id.sku_item_layout);
        GridView grid = (GridView) groups.getChildAt(0).findViewById(R.id.specGridView);
        // The adapter builds the spec value's view on its own, and the radio button inside it is
        // clicked.
        grid.getAdapter().getView(index, null, grid).findViewById(R.id.specRBtn).performClick();
    }

    @Test
    public void goodsPageShowsServerGoodsAndSpecsDecidePriceAndStock() {
        ProductDetailActivity activity = open("1");
        View page = activity.findViewById(R.id.viewPager);
        // The selected-spec label starts with 已选 once a default spec is chosen, which shows the
        // page has loaded.
        until(() -> text(page, R.id.price).length() > 0 && text(page, R.id.selectSizeTv).startsWith("已选"));
        assertEquals("Alpine Milk Infant Formula 800g", text(page, R.id.title));
        assertEquals("¥199.00", text(page, R.id.price));

        page.findViewById(R.id.selectSizeTv).performClick();
        View panel = activity.findViewById(R.id.sku_fragment_layout);
        until(() -> panel.findViewById(R.id.sku_price) != null && text(panel, R.id.sku_price).length() > 0);
        // Value 1 costs 189.00 and value 2 costs 179.00, against 199.00 for the default.
        pickSpec(panel, 1);
        assertEquals("¥189.00", text(panel, R.id.sku_price));

        pickSpec(panel, 2);
        assertEquals("¥179.00", text(panel, R.id.sku_price));
        // At the stock limit the plus button only shows a toast.
        panel.findViewById(R.id.sku_plus).performClick();
        assertEquals("最大库存了", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.sku_confirm).performClick();
        assertEquals("已超过商品库存", ShadowToast.getTextOfLatestToast());
        // The refused confirm added nothing to the local cart.
        assertEquals(0, DBHelper.getInstance(activity).getCartSum());
        // The add-to-cart button sits outside the pager, so it is read from the decor view, and it
        // ends up showing 已抢光.
        until(() -> "已抢光".equals(text(activity.getWindow().getDecorView(), R.id.addcart)));
    }
}
