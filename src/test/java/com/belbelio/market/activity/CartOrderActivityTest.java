package com.belbelio.market.activity;

import static com.belbelio.market.CheckoutHelp.text;
import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belbelio.market.CheckoutHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartOrderActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Opens the order page and waits until the server's page has filled in the contact line. */
    private static ListAdapter open(Intent intent) {
        CartOrderActivity order = Robolectric.buildActivity(CartOrderActivity.class, intent).setup().get();
        ListView list = (ListView) order.findViewById(R.id.listView);
        until(() -> !text(list.getAdapter().getView(0, null, list), R.id.default_cart_area).isEmpty());
        return list.getAdapter();
    }

    @Test
    public void cartLinesShowTheServersOrderPageAndPlacingItOpensPayment() throws Exception {
        String token = CheckoutHelp.shopper(RuntimeEnvironment.getApplication(), "");
        int wipes = CheckoutHelp.add(token, 9, 3);
        int other = CheckoutHelp.add(token, 5, 1);
        ListAdapter page = open(new Intent(RuntimeEnvironment.getApplication(), CartOrderActivity.class)
                .putExtra("is_shopping_cart", true).putExtra("cartIds", wipes + "," + other + ","));
        assertEquals(4, page.getCount());
        assertEquals("Li\t13800000001", text(page.getView(0, null, null), R.id.default_cart_area));
        View footer = page.getView(3, null, null);
        assertEquals("需付: ￥154.70", text(footer, R.id.price));

        footer.findViewById(R.id.pay_other).performClick();
        CartOrderActivity order = (CartOrderActivity) footer.getContext();
        until(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayStatusActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(CheckoutHelp.newestPayment(token).getString("pay_sn"), pay.getStringExtra("sign"));
        assertEquals(20, pay.getIntExtra("payType", 0));
    }

    @Test
    public void crossBorderGoodsWithoutAnIdNumberAreNotOrdered() throws Exception {
        CheckoutHelp.shopper(RuntimeEnvironment.getApplication(), "");
        ListAdapter page = open(new Intent(RuntimeEnvironment.getApplication(), CartOrderActivity.class)
                .putExtra("is_seas", true).putExtra("goods_id", "1").putExtra("quantity", 1));
        View footer = page.getView(page.getCount() - 1, null, null);
        assertEquals("需付: ￥199.00", text(footer, R.id.price));

        footer.findViewById(R.id.pay_other).performClick();
        assertEquals("购买海外商品需要进行实名认证", ShadowToast.getTextOfLatestToast());
    }
}
