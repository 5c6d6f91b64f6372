/*
 * Exercises the store and goods rows of `ShopCartActivity` against the server cart. Each test
 * resets local state, logs in, and adds goods by id. It then waits on the displayed total after
 * every tap, because quantity, selection and delete changes go to the server before the total
 * updates. `row` finds a goods row by its name inside the first store entry so the test can tap
 * its controls.
 */
package com.belbelio.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.CheckoutHelp;
import com.belbelio.market.GoodsCartHelp;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CartGroupFragmentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** The row of the server cart's goods with that name, bound afresh by the store's child adapter. */
    private static View row(ShopCartActivity activity, String name) {
        // Only the first store entry is searched. Each child view is produced by the child
        // adapter's `getView`, so taps go to a view bound from its current data.
        ListView stores = (ListView) activity.findViewById(R.id.cart_detail_list);
        View store = stores.getAdapter().getView(0, null, stores);
        ListView goods = (ListView) store.findViewById(R.id.cartChildList);
        ListAdapter adapter = goods.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, goods);
            if (name.equals(((TextView) v.findViewById(R.id.cart_details_text_name)).getText().toString())) {
                return v;
            }
        }
        // Failing with the missing name makes a changed server catalogue show up clearly in the
        // test output.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void quantitySelectionAndRemovalChangeServerTotals() throws Exception {
        // Clearing local cart state first keeps rows from earlier tests out of the totals.
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        // Adds goods 9 twice and goods 5 once, which the screen must show as "¥ 114.80".
        CheckoutHelp.add(token, 9, 2);
        CheckoutHelp.add(token, 5, 1);

        ShopCartActivity activity = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        CheckoutHelp.waitTotal(activity, "¥ 114.80");

        row(activity, "Bonny Baby Rice Cereal 250g").findViewById(R.id.cart_details_plus_logo).performClick();
        // One plus tap raises the total by 35.00, from 114.80 to 149.80.
        CheckoutHelp.waitTotal(activity, "¥ 149.80");

        row(activity, "Cloud Soft Baby Wipes 80x6").findViewById(R.id.payIv).performClick();
        // Tapping `payIv` on that row drops its goods from the total, leaving 80.00.
        CheckoutHelp.waitTotal(activity, "¥ 80.00");

        row(activity, "Bonny Baby Rice Cereal 250g").findViewById(R.id.deleteShopIv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CheckoutHelp.waitTotal(activity, "¥ 0.00");
        // With nothing selected the total reads 0.00, yet the server cart still reports a
        // `goods_count` of 2 for what remains.
        assertEquals(2, GoodsCartHelp.serverCart(token).getInt("goods_count"));
    }

    @Test
    public void decreasingTheLastOneAsksToRemoveInstead() throws Exception {
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        CheckoutHelp.add(token, 5, 1);
        ShopCartActivity activity = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        CheckoutHelp.waitTotal(activity, "¥ 45.00");

        // At quantity 1, the decrease tap opens a dialog instead of lowering the count, so the
        // server still holds 1.
        row(activity, "Bonny Baby Rice Cereal 250g").findViewById(R.id.cart_details_decrease_logo).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(1, GoodsCartHelp.serverCart(token).getInt("goods_count"));
    }
}
