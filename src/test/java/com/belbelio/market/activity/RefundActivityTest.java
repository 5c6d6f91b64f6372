/*
 * Walks refunds and returns through their screens against the test server. The long test asks for
 * a refund on a paid order and a return on a shipped line, then finds both in the refund list. It
 * opens each one's progress, ships the return back and reloads to see that step. The other tests
 * check that the return form refuses an amount above the paid price and an empty count, and that a
 * pull answered for an expired token still stops. choose serves every choice dialog.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.Loop.drag;
import static com.belbelio.market.Loop.until;
import static com.belbelio.market.OrdersHelp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.application.BaseApplication;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** Picks a row of the choice dialog the last click opened. */
    private static void choose(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The dialog's list fills asynchronously, and the wait needs at least position + 1 rows,
        // so choose(1) waits for two.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // The row view is built by the adapter, and the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aRefundAndAReturnAreAskedTheReturnIsShippedAndTheirProgressShows() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());

        // refund of the paid order ("待发货" is listed under state_send's label)
        JSONObject paid = null;
        org.json.JSONArray all = OrdersHelp.payments(token, "");
        // The loop keeps the last order in state 20; if there is none, paid stays null.
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i).getJSONArray("order_Info").getJSONObject(0);
            if ("20".equals(o.getString("order_state"))) {
                paid = o;
            }
        }
        OrderDetailActivity paidDetail = OrdersHelp.openDetail(paid, "state_send", "待发货");
        // Both the label and the enabled state are waited for, because a matching label alone
        // could still be a disabled button.
        until(() -> "退款".equals(text(paidDetail, R.id.btn)) && paidDetail.findViewById(R.id.btn).isEnabled());
        paidDetail.findViewById(R.id.btn).performClick();
        // The form is built from the intent the detail started for a result, so it gets the extras
        // the button set.
        MoneyReturnActivity refund = Robolectric.buildActivity(MoneyReturnActivity.class,
                shadowOf(paidDetail).getNextStartedActivityForResult().intent).setup().get();
        refund.findViewById(R.id.tv_return_reason).performClick();
        // Reason row 1 is the one the refund's detail later shows as 拍错了.
        choose(1);
        ((EditText) refund.findViewById(R.id.et_memo)).setText("Ordered twice");
        refund.findViewById(R.id.btn_upload).performClick();
        until(refund::isFinishing);
        // The form finishes with result code 273.
        assertEquals(273, shadowOf(refund).getResultCode());

        // return of a shipped line, with goods sent back
        OrderDetailActivity shipped = OrdersHelp.openDetail(OrdersHelp.firstOrder(token, "state_send"), "state_send", "待收货");
        ListView goods = (ListView) shipped.findViewById(R.id.list);
        until(() -> goods.getAdapter() != null);
        View returnButton = goods.getAdapter().getView(0, null, goods).findViewById(R.id.btn_return);
        assertEquals(true, returnButton.isEnabled());
        returnButton.performClick();
        GoodsReturnActivity ask = Robolectric.buildActivity(GoodsReturnActivity.class,
                shadowOf(shipped).getNextStartedActivityForResult().intent).setup().get();
        // The form is usable once the line's maximum of 89.0 has loaded.
        until(() -> text(ask, R.id.tv_max_price).contains("89.0"));
        ask.findViewById(R.id.tv_return_type).performClick();
        choose(1);
        assertEquals("退货退款", text(ask, R.id.tv_return_type));
        ask.findViewById(R.id.tv_return_reason).performClick();
        choose(0);
        ((EditText) ask.findViewById(R.id.et_memo)).setText("Torn packet");
        ((EditText) ask.findViewById(R.id.et_return_money)).setText("89");
        ask.findViewById(R.id.btn_upload).performClick();
        until(ask::isFinishing);

        // both show in the list; the return takes its shipping number and its progress shows it
        RefundActivity list = Robolectric.buildActivity(RefundActivity.class).setup().get();
        ListView refunds = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // At least two rows, because the refund and the return were both just asked for.
        until(() -> refunds.getAdapter() != null && refunds.getAdapter().getCount() >= 2);
        // Row 0 is the return, asked for last, and row 1 is the earlier refund.
        View returnRow = refunds.getAdapter().getView(0, null, refunds);
        View refundRow = refunds.getAdapter().getView(1, null, refunds);
        assertEquals("退货状态:处理中", text(returnRow, R.id.refund_status));

        refundRow.findViewById(R.id.btn_speed).performClick();
        RefundDetailActivity refundView = Robolectric.buildActivity(RefundDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        until(() -> "审核状态:待审核".equals(text(refundView, R.id.shop_status)));
        assertEquals("退货原因:拍错了", text(refundView, R.id.refund_reason));

        returnRow.findViewById(R.id.btn_speed).performClick();
        RefundDetailActivity returnView = Robolectric.buildActivity(RefundDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // For the return, the page shows the shipping form once it has loaded.
        until(() -> returnView.findViewById(R.id.ll_address_select).getVisibility() == View.VISIBLE);
        ListView progress = (ListView) returnView.findViewById(R.id.list);
        // Two progress steps appear before the goods are sent.
        assertEquals(2, progress.getAdapter().getCount());
        returnView.findViewById(R.id.tv_return_type).performClick();
        // Row 0 of the carrier choice gives Swift Express, as the step text later shows.
        choose(0);
        ((EditText) returnView.findViewById(R.id.ems_id_select)).setText("SE777");
        returnView.findViewById(R.id.btn_submit).performClick();
        until(() -> returnView.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE);

        // The same intent rebuilds the page, so it loads the return again from the server.
        RefundDetailActivity again = Robolectric.buildActivity(RefundDetailActivity.class, returnView.getIntent()).setup().get();
        until(() -> "物流单号：SE777".equals(text(again, R.id.ems_name)));
        ListView after = (ListView) again.findViewById(R.id.list);
        // A third step is added, and it sits at index 0 as the newest.
        assertEquals(3, after.getAdapter().getCount());
        assertEquals("买家已寄回商品：Swift Express SE777", text(after.getAdapter().getView(0, null, after), R.id.content));
    }

    @Test
    public void aReturnAskingMoreThanWasPaidIsRefused() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        GoodsReturnActivity ask = askReturn(token);
        ask.findViewById(R.id.tv_return_reason).performClick();
        choose(0);
        ((EditText) ask.findViewById(R.id.et_memo)).setText("Torn packet");
        ((EditText) ask.findViewById(R.id.et_return_money)).setText("90");
        ask.findViewById(R.id.btn_upload).performClick();
        // 90 is above the 89.0 maximum, so the form refuses it with a toast right after the click.
        assertEquals("你输入的退款金额有误", ShadowToast.getTextOfLatestToast());
        // The server's refund list stays empty, so nothing was sent.
        assertEquals(0, OrdersHelp.post(OrdersHelp.MY + "refund/index", "accessToken=" + token)
                .getJSONObject("data").getJSONArray("refund_return_list").length());
    }

    @Test
    public void anEmptyReturnCountIsRefusedByTheMinusButton() throws Exception {
        GoodsReturnActivity ask = askReturn(OrdersHelp.login(RuntimeEnvironment.getApplication()));
        ((EditText) ask.findViewById(R.id.et_return_num)).setText("");
        // An empty count field is treated as 0 by the minus button.
        ask.findViewById(R.id.iv_num_delete).performClick();
        assertEquals("退货数量不得等于0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPullAnsweredWithAnExpiredTokenStopsRefreshing() throws Exception {
        OrdersHelp.login(RuntimeEnvironment.getApplication());
        RefundActivity list = Robolectric.buildActivity(RefundActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.listView);
        // animationIV is gone once the first load ends, so the pull starts from an idle list.
        until(() -> list.findViewById(R.id.animationIV) == null);
        // the token expires, so the server answers the pull with 10003
        BaseApplication.getUser_2().setAccessToken("expired");
        drag(pull, 100, 400);
        // Right after the drag, the header shows the loading text.
        assertEquals("正在加载…", text(pull, R.id.pull_to_refresh_text));
        // Once the 10003 answer is handled, the header goes back to its idle text.
        until(() -> list.findViewById(R.id.animationIV) == null);
        assertEquals("下拉刷新", text(pull, R.id.pull_to_refresh_text));
    }

    /** Opens the return form for the first line of the user's shipped order, once its price has loaded. */
    private static GoodsReturnActivity askReturn(String token) throws Exception {
        // The first goods line of the first state_send order supplies rec_id and order_id.
        JSONObject line = OrdersHelp.firstOrder(token, "state_send").getJSONArray("goods_list").getJSONObject(0);
        GoodsReturnActivity ask = Robolectric.buildActivity(GoodsReturnActivity.class, new Intent()
                .putExtra(GoodsReturnActivity.REC_ID, line.getString("rec_id"))
                .putExtra(GoodsReturnActivity.ORDER_ID, line.getString("order_id"))).setup().get();
        // Callers use the form only after its maximum price has loaded.
        until(() -> text(ask, R.id.tv_max_price).contains("89.0"));
        return ask;
    }
}
