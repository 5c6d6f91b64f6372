/*
 * Covers checkout payment and the pay-again page, with every payment answered as unpaid. The first
 * test fills a cart, taps pay and follows the intent the cart starts. Its sign extra is the newest
 * payment's pay_sn, and the status page forwards to PayBrowserActivity. On returning, the page
 * shows UNPAID and the order stays in state 10. The second test confirms a cart line over HTTP to
 * get a pay_sn and opens the status page on it. It then pays again through payAgain with alipay,
 * unionpay and wxpay in turn, expecting UNPAID after each one.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.CheckoutHelp.text;
import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;

import com.belbelio.market.CheckoutHelp;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.model.PayStatusModel;
import com.unionpay.uppay.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayStatusActivityTest {
    /**
     * The result text the page shows after any unpaid answer, and both tests compare against it.
     */
    private static final String UNPAID = "支付失败,请抓紧时间重新支付哦!";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void placingTheOrderCreatesItAndWebPaymentLeavesItUnpaid() throws Exception {
        String token = CheckoutHelp.shopper(RuntimeEnvironment.getApplication(), "");
        CheckoutHelp.add(token, 9, 3);
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        CheckoutHelp.waitTotal(cart, "¥ 119.70");

        cart.findViewById(R.id.btn_shopping_button_pay).performClick();
        until(() -> shadowOf(cart).peekNextStartedActivity() != null);
        // peek checks without taking the intent, and get then takes it, so later peeks see only
        // newer intents.
        Intent status = shadowOf(cart).getNextStartedActivity();
        String paySn = status.getStringExtra("sign");
        assertEquals(paySn, CheckoutHelp.newestPayment(token).getString("pay_sn"));
        // The amount the server recorded matches the cart total of 119.70.
        assertEquals(119.70, CheckoutHelp.newestPayment(token).getDouble("pay_amount"), 0.001);

        // The controller is kept so the page's lifecycle can be driven later with pause and
        // resume.
        ActivityController<PayStatusActivity> page = Robolectric.buildActivity(PayStatusActivity.class, status).setup();
        until(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PayBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("html_url").contains("pay_sn=" + paySn));

        // Pausing and resuming stands for coming back from the browser, after which the page shows
        // its result.
        page.pause().resume();
        assertEquals(UNPAID, text(page.get(), R.id.result));
        assertEquals("10", CheckoutHelp.newestPayment(token).getJSONArray("order_Info").getJSONObject(0).getString("order_state"));
    }

    @Test
    public void payingAgainStartsFromTheOrderAndEveryPaymentWayAnswersUnpaid() throws Exception {
        String token = CheckoutHelp.shopper(RuntimeEnvironment.getApplication(), "");
        int line = CheckoutHelp.add(token, 9, 3);
        // Confirming the cart line directly gives a pay_sn without going through the cart screen.
        String paySn = OrdersHelp.post(CheckoutHelp.CART + "v1.3/cart/confirm", "accessToken=" + token + "&cart_id=" + line)
                .getJSONObject("data").getString("pay_sn");
        // Both packages are registered with the shadow package manager before the page is built.
        install("com.eg.android.AlipayGphone");
        install("com.tencent.mm");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayStatusActivity.class)
                .putExtra("sign", paySn).putExtra("pay_amount", "119.70");
        ActivityController<PayStatusActivity> page = Robolectric.buildActivity(PayStatusActivity.class, intent).setup();
        PayStatusActivity activity = page.get();
        assertEquals("重新支付", text(activity, R.id.button_1));

        payAgain(activity, "alipay");
        // The page hid itself in payAgain and shows again once the alipay answer has arrived.
        until(() -> activity.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(UNPAID, text(activity, R.id.result));

        payAgain(activity, "unionpay");
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // UnionPay is started for a result, and its tn extra is the pay_sn with TN in front.
        Intent union = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("TN" + paySn, union.getStringExtra("tn"));
        ShadowActivity answer = shadowOf(Robolectric.buildActivity(PayActivity.class, union).setup().get());
        // The UnionPay screen's own result is fed back to the status page as if that screen had
        // returned.
        shadowOf(activity).receiveResult(union, answer.getResultCode(), answer.getResultIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root).getVisibility());
        assertEquals(UNPAID, text(activity, R.id.result));

        payAgain(activity, "wxpay");
        // As with the browser, the wxpay answer is seen through resume.
        page.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root).getVisibility());
        assertEquals(UNPAID, text(activity, R.id.result));
        assertEquals("10", CheckoutHelp.newestPayment(token).getJSONArray("order_Info").getJSONObject(0).getString("order_state"));
    }

    /** The first payment way the pay-again panel lists (a new object after each answer of the server), or null. */
    private static Object firstWay(PayStatusActivity activity) {
        GridView ways = (GridView) activity.findViewById(R.id.payStatusGridView);
        // Null covers a grid not yet inflated, an adapter not yet set and an empty list, so
        // callers can poll it.
        return ways == null || ways.getAdapter() == null || ways.getAdapter().getCount() == 0 ? null : ways.getAdapter().getItem(0);
    }

    private static void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps 重新支付, waits for the order's payment ways, picks one and taps 去支付; the page hides while it pays. */
    private static void payAgain(PayStatusActivity activity, String code) {
        // The item shown before the tap is kept, so the wait below ends only on a list from a new
        // server answer.
        Object shown = firstWay(activity);
        activity.findViewById(R.id.button_1).performClick();
        until(() -> firstWay(activity) != null && firstWay(activity) != shown);
        GridView ways = (GridView) activity.findViewById(R.id.payStatusGridView);
        // Every row whose payment code matches is tapped. If none matches, no row is tapped and
        // goPayTv is still clicked.
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            if (code.equals(((PayStatusModel) ways.getAdapter().getItem(i)).getPayment_code())) {
                ways.getAdapter().getView(i, null, ways).performClick();
            }
        }
        activity.findViewById(R.id.goPayTv).performClick();
        // Checked at once, because the page hides itself as soon as payment starts.
        assertEquals(View.GONE, activity.findViewById(R.id.root).getVisibility());
    }
}
