/*
 * Checks the delivery-tracking screen against the test shop server that ShopServerRule gives each
 * test. The first test logs in and opens the detail of the first state_send order. It taps that
 * order's 查看物流 button and starts ExpressActivity with the intent the tap produced, then checks the
 * carrier row and its list of tracking steps. The second test opens ExpressActivity directly for
 * an order in state 20 and expects the empty view instead of the list. Every check of the UI waits
 * through until, because the screens fill from server answers.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.OrdersHelp.onScreen;
import static com.belbelio.market.OrdersHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.quabelor.widget.stickylist.StickyListHeadersListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpressActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void aShippedOrdersDeliveryShowsItsTrackingSteps() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        OrderDetailActivity detail = OrdersHelp.openDetail(OrdersHelp.firstOrder(token, "state_send"), "state_send", "待收货");
        until(() -> onScreen(detail.findViewById(R.id.btn)) && "查看物流".equals(text(detail, R.id.btn)));
        detail.findViewById(R.id.btn).performClick();
        // The intent comes from the detail screen rather than being built by hand, so
        // ExpressActivity receives exactly the extras the button set.
        Intent open = shadowOf(detail).getNextStartedActivity();

        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class, open).setup().get();
        StickyListHeadersListView sticky = (StickyListHeadersListView) express.findViewById(R.id.list);
        // The sticky-header widget holds a plain ListView as its first child, and the rows are
        // read from that inner list.
        ListView list = (ListView) sticky.getChildAt(0);
        until(() -> list.getChildCount() > 0 && onScreen(list.getChildAt(0)));
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        for (int id : new int[] {R.id.express_name, R.id.num, R.id.order_status}) {
            assertTrue(onScreen(row.findViewById(id)));
        }
        assertEquals("Swift Express", text(row, R.id.express_name));
        assertEquals("SE100200300", text(row, R.id.num));
        assertEquals("运输中", text(row, R.id.order_status));
        // The row's second child holds the nested list of tracking steps for this shipment.
        View item = row.getChildAt(1);
        ListView steps = (ListView) item.findViewById(R.id.list);
        // All four steps are laid out at once, newest at index 0, so index 3 is the oldest.
        assertEquals(4, steps.getChildCount());
        assertTrue(onScreen(steps.getChildAt(0).findViewById(R.id.content)));
        assertEquals("派送途中，快递员电话 13900000001", text(steps.getChildAt(0), R.id.content));
        // the oldest step is below the fold: the list is scrolled down to it
        list.scrollListBy(200);
        assertTrue(onScreen(steps.getChildAt(3).findViewById(R.id.content)));
        assertEquals("商家已发货，快递已揽收", text(steps.getChildAt(3), R.id.content));
    }

    @Test
    public void anOrderNotShippedYetShowsNoTracking() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        JSONObject paid = OrdersHelp.firstOrder(token, "");
        // Guards that the picked order is in state 20, which this test needs to have no tracking.
        assertEquals("20", paid.getString("order_state"));
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class,
                new Intent().putExtra("order_id", paid.getString("order_id"))).setup().get();
        until(() -> onScreen(express.findViewById(R.id.empty)));
        // With no tracking data the list is hidden as GONE, not just left empty.
        assertEquals(View.GONE, express.findViewById(R.id.list).getVisibility());
    }
}
