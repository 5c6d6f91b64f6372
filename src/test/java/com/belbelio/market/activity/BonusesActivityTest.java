/*
 * Exercises the bonuses screen and its shared-bonus detail against the rule's local shop server. A
 * red packet is first activated through a direct server post. The test then reads the tabs'
 * headings and counts, follows one shared bonus into SharedBonusesDetailActivity, and checks the
 * amount, the count line and the grabbers the server returns. The detail activity is built by hand
 * from the intent the bonuses screen recorded, because Robolectric only records a started activity
 * and does not launch it.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.CouponsHelp.rowWith;
import static com.belbelio.market.CouponsHelp.shown;
import static com.belbelio.market.Loop.until;
import static com.belbelio.market.OrdersHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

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

@RunWith(RobolectricTestRunner.class)
public class BonusesActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void bonusesAndASharedBonusDetailShowWhatTheServerHolds() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        // The packet is activated before the screen is built, so the screen's first load already
        // lists it and the unused count must read 1.
        OrdersHelp.post(OrdersHelp.MY + "redpacket/activeRedPacket", "accessToken=" + token + "&packet_code=MUM15");
        BonusesActivity bonuses = Robolectric.buildActivity(BonusesActivity.class).setup().get();
        View screen = bonuses.findViewById(R.id.fl_content);
        until(15000, () -> shown(screen, "Mum day packet") && shown(screen, "未使用(1)"));

        bonuses.findViewById(R.id.tab_share).performClick();
        until(15000, () -> shown(screen, "Share Alpine Milk Week") && shown(screen, "未分享(1)"));
        assertTrue(shown(screen, "已分享(1)"));

        // The second child of the content frame holds the share page; its tv_center switches to
        // the list that holds the shared bonus.
        View shares = ((ViewGroup) screen).getChildAt(1);
        shares.findViewById(R.id.tv_center).performClick();
        until(15000, () -> shown(screen, "Mum day share"));
        rowWith(screen, "Mum day share").findViewById(R.id.redpaper_btn).performClick();

        SharedBonusesDetailActivity detail = Robolectric.buildActivity(SharedBonusesDetailActivity.class,
                shadowOf(bonuses).getNextStartedActivity()).setup().get();
        View page = detail.getWindow().getDecorView();
        until(15000, () -> "Mum day share".equals(text(page, R.id.tv_type)));
        assertEquals("10.00元", text(page, R.id.tv_money));
        assertEquals("2个人抢到10.00元", text(page, R.id.tv_count));
        // The two adapter rows match the "2个人" (two people) in the count line above.
        assertEquals(2, ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView().getAdapter().getCount());
        assertTrue(shown(page, "Lily") && shown(page, "6.50元"));
    }
}
