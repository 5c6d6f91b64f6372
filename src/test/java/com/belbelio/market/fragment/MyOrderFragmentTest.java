/*
 * Robolectric tests of the order flow: signing in from the Mine tab, listing orders by state,
 * opening one order's detail page and confirming receipt. No activity is launched for real; each
 * started intent is read from the shadow and the next activity is built from it by hand, so the
 * steps must run in order. The first test keeps its BottomNavActivity controller in a field so the
 * @After method can run it to destroy. The second test reaches the detail page through OrdersHelp
 * without the navigation screens.
 */
package com.belbelio.market.fragment;

import static com.belbelio.market.Loop.until;
import static com.belbelio.market.OrdersHelp.onScreen;
import static com.belbelio.market.OrdersHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belbelio.market.Loop;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.activity.OrderDetailActivity;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.custom.view.indicator.IndicatorViewPager;
import com.belbelio.market.view.DeleteBtnEditText;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyOrderFragmentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /**
     * Set only by the first test; JUnit makes a new instance per test, so it is null in the second
     * test and the teardown skips it.
     */
    private ActivityController<BottomNavActivity> main;

    @After
    public void close() {
        // a live BottomNavActivity stays on the shared event bus
        if (main != null) {
            // Running the lifecycle through pause, stop and destroy in that order ends this
            // activity before the next test starts.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void afterALoginFromTheMineTabTheOrdersAndADetailAreOnScreenAndItConfirmsReceipt() throws Exception {
        main = Robolectric.buildActivity(BottomNavActivity.class, new Intent());
        BottomNavActivity nav = main.setup().get();
        // Each click in this test comes after an onScreen check, so the test only presses views a
        // user could actually see.
        until(() -> onScreen(nav.findViewById(R.id.lay15)));
        nav.findViewById(R.id.lay15).performClick();
        Loop.run(100);
        View mine = nav.getSupportFragmentManager().findFragmentByTag(MineFragment.TAG).getView();
        assertTrue(onScreen(mine.findViewById(R.id.login_button)));
        mine.findViewById(R.id.login_button).performClick();
        // The login button starts LoginActivity; the test takes that intent and builds the
        // activity from it itself.
        Intent signIn = shadowOf(nav).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        ((DeleteBtnEditText) login.findViewById(R.id.ebe_acount)).getEdittext().setText("13800000000");
        ((EditText) login.findViewById(R.id.et_psw)).setText("abcd1234");
        login.findViewById(R.id.login).performClick();
        // LoginActivity finishing marks a completed sign-in; the token read after it is used at
        // the end to query the order on the server.
        until(login::isFinishing);
        String token = BaseApplication.getUser_2().getAccessToken();

        // The Mine view was fetched before login and is reused, so the test expects the fragment
        // to update that same view rather than replace it.
        assertTrue(onScreen(mine.findViewById(R.id.rl_all)));
        mine.findViewById(R.id.rl_all).performClick();
        Intent orders = shadowOf(nav).getNextStartedActivity();
        assertEquals(FragmentNavActivity.class.getName(), orders.getComponent().getClassName());
        FragmentNavActivity page = Robolectric.buildActivity(FragmentNavActivity.class, orders).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.order_moretab_viewPager);
        IndicatorViewPager.IndicatorFragmentPagerAdapter tabs = (IndicatorViewPager.IndicatorFragmentPagerAdapter) pager.getAdapter();
        OrderListFragment all = (OrderListFragment) tabs.getFragmentForPage(0);
        OrderListFragment unpaid = (OrderListFragment) tabs.getFragmentForPage(1);
        OrderListFragment shipped = (OrderListFragment) tabs.getFragmentForPage(2);
        OrderListFragment done = (OrderListFragment) tabs.getFragmentForPage(3);
        // The seeded orders are expected to give 3 rows under all, 1 each under shipped and done,
        // and none under unpaid; the wait covers the three lists that load non-empty.
        until(() -> all.mList.size() == 3 && shipped.mList.size() == 1 && done.mList.size() == 1);
        assertEquals(0, unpaid.mList.size());
        ListView rows = ((PullToRefreshListView) all.getView().findViewById(R.id.list)).getRefreshableView();
        until(() -> rows.getChildCount() > 0 && onScreen(rows.getChildAt(0)));

        // the shipped order is the second row, below the fold: the list is scrolled up to it
        rows.scrollListBy(250);
        // getChildAt indexes visible children only, so list position 1 is offset by the first
        // visible position: if scrolling made position 1 the first visible row, its child index is
        // 0.
        View row = rows.getChildAt(1 - rows.getFirstVisiblePosition());
        assertTrue(onScreen(row.findViewById(R.id.pay_status)));
        assertEquals("待收货", text(row, R.id.pay_status));
        ListView goods = (ListView) row.findViewById(R.id.list);
        assertTrue(onScreen(goods.getChildAt(0)));
        goods.getChildAt(0).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        // The order id travels as a query parameter of the intent's data URI.
        String orderId = open.getData().getQueryParameter("order_id");

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        View confirm = detail.findViewById(R.id.gray_button);
        until(() -> onScreen(confirm) && "确认收货".equals(text(detail, R.id.gray_button)));
        assertTrue(onScreen(detail.findViewById(R.id.status)));
        assertEquals("待收货", text(detail, R.id.status));
        confirm.performClick();
        // Confirming receipt first asks in an alert dialog; only its positive button goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "交易完成".equals(text(detail, R.id.status)));
        // The order's state is also checked on the server, so the change must reach it and not
        // only the screen; 40 is the value the test expects after confirmation.
        assertEquals("40", OrdersHelp.order(token, orderId).getString("order_state"));
    }

    @Test
    public void aDetailLinkWithoutATypeStillShowsTheOrderAsTheTimerTicks() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        // Opens the first order the server lists under state_send, with null as the second
        // argument, and expects the same status text the shipped row showed in the first test.
        OrderDetailActivity detail = OrdersHelp.openDetail(OrdersHelp.firstOrder(token, "state_send"), null, "待收货");
        // the timer's tick sets the buttons once the order has loaded
        until(() -> onScreen(detail.findViewById(R.id.gray_button)) && "确认收货".equals(text(detail, R.id.gray_button)));
        assertTrue(onScreen(detail.findViewById(R.id.status)));
        assertEquals("待收货", text(detail, R.id.status));
    }
}
