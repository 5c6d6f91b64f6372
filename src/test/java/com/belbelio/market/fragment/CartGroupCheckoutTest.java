/*
 * Checks that checkout from `ShopCartActivity` is stopped for cross-border goods in two cases. One
 * is when no address exists; the other is when the address form in the list footer holds an id
 * number the client rejects. A shopper and one cart item are set up on the test server first. Each
 * failed step must leave a toast, and the server's saved address list must stay empty.
 */
package com.belbelio.market.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.belbelio.market.CheckoutHelp;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.ShopCartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartGroupCheckoutTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void crossBorderOrderWithoutAddressOrWithABadIdNumberIsStopped() throws Exception {
        // The token from `shopper` is used both to fill the server cart and to query saved
        // addresses at the end.
        String token = CheckoutHelp.shopper(RuntimeEnvironment.getApplication(), null);
        CheckoutHelp.add(token, 1, 1);

        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        // Waiting for the "¥ 199.00" total makes sure the cart has loaded before pay is pressed.
        CheckoutHelp.waitTotal(cart, "¥ 199.00");
        cart.findViewById(R.id.btn_shopping_button_pay).performClick();
        assertEquals("地址不能为空哦", ShadowToast.getTextOfLatestToast());

        View footer = CheckoutHelp.footer(cart);
        ((EditText) footer.findViewById(R.id.nameET)).setText("Li");
        ((EditText) footer.findViewById(R.id.phoneET)).setText("13800000001");
        ((EditText) footer.findViewById(R.id.cityET)).setText("Beijing");
        ((EditText) footer.findViewById(R.id.addressET)).setText("Road 1");
        ((EditText) footer.findViewById(R.id.identifiET)).setText("110101199001011234");
        // An 18-digit id is filled in but refused by the client, so the form is not saved.
        footer.findViewById(R.id.loginTv).performClick();
        assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // Zero addresses on the server confirms the rejected form never reached it.
        assertEquals(0, OrdersHelp.post(OrdersHelp.MY + "users/myAddress", "accessToken=" + token)
                .getJSONObject("data").getJSONArray("addresses").length());
    }
}
