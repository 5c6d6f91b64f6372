/*
 * Covers coupon activation from the user's coupon screen and from the standalone activation
 * screen. The first test waits for the empty unused tab and activates a code through
 * ActivationActivity. It then expects exactly one coupon on the unused tab and none on the second
 * tab, whose page exists only after its header is tapped. The second test enters an unknown code
 * and expects the server's message as a toast, with an empty list.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.CouponsHelp.row;
import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineCouponActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /** The list of the tab fragment added i-th to the screen. */
    private static ListView tab(MineCouponActivity a, int i) {
        // Pages are children of fl_content in the order their tabs were first shown, so index 1
        // exists only once the second tab has been opened.
        View page = ((ViewGroup) a.findViewById(R.id.fl_content)).getChildAt(i);
        return ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
    }

    @Test
    public void aCodeActivatesACouponThatIsListedAsUnusedOnly() throws Exception {
        OrdersHelp.login(RuntimeEnvironment.getApplication());
        MineCouponActivity mine = Robolectric.buildActivity(MineCouponActivity.class).setup().get();
        View firstPage = ((ViewGroup) mine.findViewById(R.id.fl_content)).getChildAt(0);
        // red_null is the empty-list marker, and waiting for it makes sure the first load has
        // ended before a coupon is activated.
        until(15000, () -> firstPage.findViewById(R.id.red_null).getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.btn_activation).performClick();
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) activation.findViewById(R.id.et_activation)).setText("ALPINE20");
        activation.findViewById(R.id.btn_activation).performClick();

        ListView unused = tab(mine, 0);
        // The adapter can still be null while the reload is in flight, so it is checked before the
        // count.
        until(15000, () -> unused.getAdapter() != null && unused.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, unused.getVisibility());
        assertEquals("20 off orders over 199", row(unused.getAdapter(), 0, R.id.tv_coupon_name));
        assertEquals("满199.00元使用", row(unused.getAdapter(), 0, R.id.tv_condition));

        mine.findViewById(R.id.tv_center).performClick();
        // Both checks are needed, because the page has to be added before its empty marker can be
        // read.
        until(15000, () -> ((ViewGroup) mine.findViewById(R.id.fl_content)).getChildCount() == 2
                && ((ViewGroup) mine.findViewById(R.id.fl_content)).getChildAt(1).findViewById(R.id.red_null).getVisibility() == View.VISIBLE);
        // The second tab shows its empty marker with no adapter at all, so the new coupon is not
        // listed there.
        assertEquals(null, tab(mine, 1).getAdapter());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        OrdersHelp.login(RuntimeEnvironment.getApplication());
        CouponActivationActivity activation = Robolectric.buildActivity(CouponActivationActivity.class).setup().get();
        ((EditText) activation.findViewById(R.id.et_activation)).setText("NOPE1");
        activation.findViewById(R.id.btn_activation).performClick();
        until(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("券码无效：NOPE1", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the screen's own list with zero rows.
        assertEquals(0, ((ListView) activation.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
