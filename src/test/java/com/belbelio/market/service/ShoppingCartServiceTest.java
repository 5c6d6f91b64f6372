/*
 * Robolectric test of the cart service against the test shop server: log in, add two goods, then
 * fetch the cart and check its totals. The login result arrives as an EventBus event. Each cart
 * call reports through a Result whose ok field stays null until its callback runs. Every step
 * waits on that before the next begins, because the cart calls depend on the saved login.
 */
package com.belbelio.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belbelio.market.Loop;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.model.CartOrdeInfo;
import com.belbelio.market.model.SpecGoodsItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartServiceTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /**
     * onEvent is public because this EventBus finds subscriber methods by their onEvent name among
     * public methods.
     */
    public static class LoginSubscriber {
        LoginEvent event;

        public void onEvent(LoginEvent e) {
            event = e;
        }
    }

    /**
     * One class serves both the add and the get listener; ok is a Boolean so that null can mean no
     * reply yet.
     */
    static class Result implements ShoppingCartService.CartListener, ShoppingCartService.GetCartListener {
        Boolean ok;
        Object data;

        public void beforeModifyCart() {
        }

        public void afterModifyCart(boolean isSuccess, JSONObject obj) {
            data = obj;
            ok = isSuccess;
        }

        public void afterModifyCart(boolean isSuccess, Object obj) {
            data = obj;
            ok = isSuccess;
        }
    }

    private static SpecGoodsItem sku(String id, int n) {
        SpecGoodsItem item = new SpecGoodsItem();
        item.setGoods_id(id);
        item.setAddNum(n);
        return item;
    }

    @Test
    public void goodsAddedAfterLoginComeBackInCartWithTotals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginSubscriber login = new LoginSubscriber();
        EventBus.getDefault().register(login);
        LoginService.login(context, "13800000000", "abcd1234");
        Loop.until(() -> login.event != null);
        EventBus.getDefault().unregister(login);
        assertTrue(login.event.isLoginSuccess);
        // The logged-in user is cached before any cart call, so the cart calls that follow run
        // after login.
        CacheService.saveLoginUser(context, login.event.user);

        Result wipes = new Result();
        // Goods 9 twice and goods 1 once give the expected goods count of 2 + 1 = 3, split by the
        // cart into 2 store lists.
        ShoppingCartService.addToCart(context, sku("9", 2), wipes);
        Loop.until(() -> wipes.ok != null);
        Result formula = new Result();
        ShoppingCartService.addToCart(context, sku("1", 1), formula);
        Loop.until(() -> formula.ok != null);

        Result cart = new Result();
        ShoppingCartService.getCartData_new(context, cart);
        Loop.until(() -> cart.ok != null);
        assertTrue(cart.ok);
        CartOrdeInfo info = (CartOrdeInfo) cart.data;
        assertEquals(2, info.getStore_cart_list().size());
        // The pay amount is compared as the server's formatted string, so both decimal places must
        // match.
        assertEquals("278.80", info.getPay_amount());
        assertEquals(3, info.getGoods_count());
    }
}
