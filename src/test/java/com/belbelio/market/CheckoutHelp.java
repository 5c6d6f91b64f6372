package com.belbelio.market;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.activity.ShopCartActivity;

import org.json.JSONObject;

/** Sets up a signed-in shopper on the shop-server stand-in and reads the cart screen for the checkout tests. */
public final class CheckoutHelp {
    public static final String CART = "http://cart.api.store-two.example/";

    private CheckoutHelp() {
    }

    /** Signs the seeded user in; with an identity (may be "") also saves a default address for them. */
    public static String shopper(Context context, String identity) throws Exception {
        String token = OrdersHelp.login(context);
        if (identity != null) {
            OrdersHelp.post(OrdersHelp.MY + "users/saveAddress", "accessToken=" + token
                    + "&true_name=Li&phone=13800000001&address=Road 1&province_id=1&city_id=36&identity=" + identity);
        }
        return token;
    }

    /** Puts goods into the server cart and returns the cart line's id. */
    public static int add(String token, int goodsId, int quantity) throws Exception {
        return OrdersHelp.post(CART + "cart/add", "accessToken=" + token + "&goods_id=" + goodsId + "&quantity=" + quantity)
                .getJSONObject("data").getInt("cart_id");
    }

    /** The state of the user's newest payment's first order, e.g. "10" (unpaid), and its pay_sn. */
    public static JSONObject newestPayment(String token) throws Exception {
        return OrdersHelp.payments(token, "").getJSONObject(0);
    }

    /** Runs the main looper until the cart screen shows that total to pay. */
    public static void waitTotal(ShopCartActivity cart, String total) {
        Loop.until(() -> total.equals(text(cart, R.id.tv_shopping_cart_total_pay)));
    }

    /** The cart list's footer (address, coupon, payment ways), as the list adapter hands it out. */
    public static View footer(ShopCartActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.cart_detail_list);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }
}
