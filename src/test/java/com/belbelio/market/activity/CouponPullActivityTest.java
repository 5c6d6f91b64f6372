package com.belbelio.market.activity;

import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.GoodsCartHelp;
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

    private static View couponRow(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GoodsCoupon) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void goodsCouponIsPulledOnce() throws Exception {
        GoodsCartHelp.reset(RuntimeEnvironment.getApplication());
        GoodsCartHelp.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponPullActivity.class).putExtra("goods_id", "2");
        CouponPullActivity activity = Robolectric.buildActivity(CouponPullActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        until(() -> couponRow(list) != null);
        View row = couponRow(list);
        assertEquals("20 off orders over 199", ((TextView) row.findViewById(R.id.tv_coupon_pull_name)).getText().toString());
        assertEquals("领取", ((TextView) row.findViewById(R.id.tv_coupon_pull_state)).getText().toString());

        row.performClick();
        until(() -> "领取成功，点击继续领取".equals(ShadowToast.getTextOfLatestToast()));
        couponRow(list).performClick();
        until(() -> "已领取".equals(((TextView) couponRow(list).findViewById(R.id.tv_coupon_pull_state)).getText().toString()));
    }
}
