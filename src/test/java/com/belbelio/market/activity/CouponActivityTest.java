/*
 * Checks the order page's totals from the local server and the coupon round trip. A shopper with
 * goods in the cart and an activated coupon opens ShopCartActivity and picks the coupon in
 * CouponActivity, and the cart must then show the lowered total. The test hands CouponActivity's
 * result back to the cart itself, because Robolectric does not pass results between built
 * activities.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.CheckoutHelp.text;
import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belbelio.market.CheckoutHelp;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void theOrderShowsServerTotalsAndAChosenCouponLowersThem() throws Exception {
        String token = CheckoutHelp.shopper(RuntimeEnvironment.getApplication(), "");
        CheckoutHelp.add(token, 9, 3);
        // The coupon is activated before the cart opens, yet the coupon line stays at ¥ 0.00 until
        // one is chosen.
        OrdersHelp.post(OrdersHelp.MY + "coupon/activeCoupon", "accessToken=" + token + "&coupon_codes=CLOUD10");

        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        CheckoutHelp.waitTotal(cart, "¥ 119.70");
        View footer = CheckoutHelp.footer(cart);
        assertEquals("Li\t13800000001", text(footer, R.id.nameTelTv));
        assertEquals("¥ 0.00", text(footer, R.id.couponTv));
        ListView stores = (ListView) cart.findViewById(R.id.cart_detail_list);
        // Store row 0 is built fresh and its nested goods list is read to check the first goods
        // line.
        ListView goods = (ListView) stores.getAdapter().getView(0, null, stores).findViewById(R.id.cartChildList);
        assertEquals("Cloud Soft Baby Wipes 80x6", text(goods.getAdapter().getView(0, null, goods), R.id.cart_details_text_name));

        footer.findViewById(R.id.couponTextLayout).performClick();
        Intent pick = shadowOf(cart).getNextStartedActivityForResult().intent;
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, pick).setup().get();
        // The first page in the coupon screen's content frame holds the usable coupons.
        ListView usable = (ListView) ((ViewGroup) coupons.findViewById(R.id.fl_item_content)).getChildAt(0).findViewById(R.id.listview);
        until(() -> usable.getAdapter().getCount() == 1);
        ((CheckBox) usable.getAdapter().getView(0, null, usable).findViewById(R.id.coupon_cb)).setChecked(true);
        until(() -> "已选择1优惠券共10元".equals(text(coupons, R.id.redpaper_tip)));
        coupons.findViewById(R.id.redpaper_submit).performClick();

        ShadowActivity picked = shadowOf(coupons);
        // Passes the original request intent with the coupon screen's result code and data, as
        // finishing that screen would.
        shadowOf(cart).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        // The coupon's 10 yuan comes off the total: 119.70 − 10.00 = 109.70.
        CheckoutHelp.waitTotal(cart, "¥ 109.70");
        assertEquals("¥ 10.00", text(footer, R.id.couponTv));
    }
}
