package com.belbelio.market.fragment;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.OrdersHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.activity.OrderDetailActivity;
import com.belbelio.market.custom.view.indicator.IndicatorViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MyOrderFragmentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void ordersListByStateAndTheDetailConfirmsReceiptAndDeletesOnTheServer() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        FragmentNavActivity page = Robolectric.buildActivity(FragmentNavActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.mall.example/my_order.html"))).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.order_moretab_viewPager);
        IndicatorViewPager.IndicatorFragmentPagerAdapter tabs = (IndicatorViewPager.IndicatorFragmentPagerAdapter) pager.getAdapter();
        OrderListFragment all = (OrderListFragment) tabs.getFragmentForPage(0);
        OrderListFragment unpaid = (OrderListFragment) tabs.getFragmentForPage(1);
        OrderListFragment shipped = (OrderListFragment) tabs.getFragmentForPage(2);
        OrderListFragment done = (OrderListFragment) tabs.getFragmentForPage(3);
        until(() -> all.mList.size() == 3 && shipped.mList.size() == 1 && done.mList.size() == 1);
        assertEquals(0, unpaid.mList.size());

        View row = shipped.adapter.getView(0, null, pager);
        assertEquals("待收货", text(row, R.id.pay_status));
        ListView goods = (ListView) row.findViewById(R.id.list);
        goods.getAdapter().getView(0, null, goods).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        String orderId = open.getData().getQueryParameter("order_id");

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        View confirm = detail.findViewById(R.id.gray_button);
        until(() -> confirm.getVisibility() == View.VISIBLE && "确认收货".equals(text(detail, R.id.gray_button)));
        confirm.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "交易完成".equals(text(detail, R.id.status)));
        assertEquals("40", OrdersHelp.order(token, orderId).getString("order_state"));

        // deleteOrder has no caller in the screen; it is run as the page would run it
        Method delete = OrderDetailActivity.class.getDeclaredMethod("deleteOrder");
        delete.setAccessible(true);
        delete.invoke(detail);
        until(detail::isFinishing);
        assertNull(OrdersHelp.order(token, orderId));
    }
}
