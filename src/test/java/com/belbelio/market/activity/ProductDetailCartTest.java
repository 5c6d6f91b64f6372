/*
 * Tests how adds from the goods page reach the cart. While logged out, an add lands in the local
 * database and shows on the cart page. Logging in moves it to the server cart and empties the
 * local one, and later adds go straight to the server. The second test makes the page fail to load
 * by pointing the HTTP proxy at a dead port, then retries against the test server and adds to the
 * cart.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belbelio.market.CheckoutHelp;
import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.db.DBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailCartTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Opens the goods page and taps "add to cart" once it has loaded its default spec. */
    private void addToCart(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", goodsId);
        addToCart(Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get());
    }

    private static void addToCart(ProductDetailActivity activity) {
        View page = activity.findViewById(R.id.viewPager);
        // Waits for the 已选 label, the sign that the default spec has loaded.
        until(() -> ((TextView) page.findViewById(R.id.selectSizeTv)).getText().toString().startsWith("已选"));
        activity.findViewById(R.id.addcart).performClick();
    }

    @Test
    public void localCartWhileLoggedOutMergesAtLoginThenAddsGoToServer() throws Exception {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());

        addToCart("6");
        // While logged out, the add is stored in the local database.
        assertEquals(1, db.getCartSum());
        ShopCartActivity cartPage = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        // The cart page totals the local line as well.
        CheckoutHelp.waitTotal(cartPage, "¥ 99.00");

        AccountScreens.logIn("13800000000", "abcd1234");
        String token = BaseApplication.getUser_2().getAccessToken();
        // The login merged the local line into the server cart and cleared the local one.
        assertTrue(GoodsCartHelp.serverGoods(token).contains("6"));
        assertEquals(0, db.getCartSum());

        addToCart("9");
        // While logged in, the add goes to the server, and the wait covers the request.
        until(() -> GoodsCartHelp.serverGoods(token).contains("9"));
        assertEquals(0, db.getCartSum());
    }

    @Test
    public void afterAFailedLoadTheRetriedPageStillAddsToTheCart() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        System.setProperty("http.proxyPort", "1"); // nothing listens there: the page fails to load
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", "9");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        until(() -> OrdersHelp.onScreen(activity.findViewById(R.id.btn_refresh)));
        // The proxy port points back at the test server before the retry.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        activity.findViewById(R.id.btn_refresh).performClick();
        addToCart(activity);
        until(() -> GoodsCartHelp.serverGoods(token).contains("9"));
    }
}
