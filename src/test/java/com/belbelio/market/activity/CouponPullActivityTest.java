/*
 * Checks pulling a goods coupon on CouponPullActivity for goods 2. The cart helper's reset and a
 * login run first. The first coupon row must offer 领取 (take), a tap must be confirmed by a toast,
 * and a second tap must leave the row reading 已领取 (taken).
 */
package com.belbelio.market.activity;

import static com.belbelio.market.GoodsCartHelp.firstRow;
import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.GoodsCartHelp;
import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.model.GoodsCoupon;
import com.quabelor.uikit.component.refresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponPullActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void goodsCouponIsPulledOnce() throws Exception {
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        OrdersHelp.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponPullActivity.class).putExtra("goods_id", "2");
        CouponPullActivity activity = Robolectric.buildActivity(CouponPullActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // The row appears only after the coupons load from the server.
        until(() -> firstRow(list, GoodsCoupon.class) != null);
        View row = firstRow(list, GoodsCoupon.class);
        assertEquals("20 off orders over 199", ((TextView) row.findViewById(R.id.tv_coupon_pull_name)).getText().toString());
        assertEquals("领取", ((TextView) row.findViewById(R.id.tv_coupon_pull_state)).getText().toString());

        row.performClick();
        until(() -> "领取成功，点击继续领取".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again instead of reusing the earlier view, so the second tap
        // reaches whatever row the list shows now.
        firstRow(list, GoodsCoupon.class).performClick();
        // After the second tap, the pulled coupon's state text must read taken.
        until(() -> "已领取".equals(((TextView) firstRow(list, GoodsCoupon.class).findViewById(R.id.tv_coupon_pull_state)).getText().toString()));
    }
}
