/*
 * Tests picking and activating red packets. The first test opens the picker with nothing chosen
 * and activates a code through ActivationActivity. It checks that the new packet is listed and
 * counted on the MINE tab of BottomNavActivity. The second test activates two packets over HTTP
 * and opens the picker with packet 1 already chosen. It then selects all and checks that both ids
 * come back with RESULT_OK. The PACKET extra carries the chosen ids in and out.
 */
package com.belbelio.market.activity;

import static com.belbelio.market.CouponsHelp.row;
import static com.belbelio.market.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belbelio.market.OrdersHelp;
import com.belbelio.market.R;
import com.belbelio.market.ShopServerRule;
import com.belbelio.market.model.RedPacket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RedPaperActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void anActivatedPacketIsListedAndCountedOnTheMineTab() throws Exception {
        OrdersHelp.login(RuntimeEnvironment.getApplication());
        // An empty PACKET list and a MONEY of 0 mean nothing is chosen yet.
        RedPaperActivity pick = Robolectric.buildActivity(RedPaperActivity.class, new Intent()
                .putStringArrayListExtra("PACKET", new ArrayList<String>()).putExtra("MONEY", "0")).setup().get();
        // The picker has to show its empty marker before activation, so the later count of 1 is
        // the new packet.
        until(15000, () -> pick.findViewById(R.id.red_null).getVisibility() == View.VISIBLE);

        pick.findViewById(R.id.btn_activation).performClick();
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        ((EditText) activation.findViewById(R.id.et_activation)).setText("HELLO5");
        activation.findViewById(R.id.btn_activation).performClick();
        ListView list = (ListView) pick.findViewById(R.id.listview);
        until(15000, () -> list.getAdapter().getCount() == 1);
        assertEquals("￥5.00", row(list.getAdapter(), 0, R.id.red_money));
        assertEquals("Welcome packet", row(list.getAdapter(), 0, R.id.red_detail));

        BottomNavActivity nav = Robolectric.buildActivity(BottomNavActivity.class,
                new Intent().putExtra("tabIndex", BottomNavActivity.MINE)).setup().get();
        // The count loads from the server, so the wait polls until it reads 1.
        until(15000, () -> "1".equals(OrdersHelp.text(nav, R.id.tv_bonuses_count)));
    }

    @Test
    public void aPacketChosenBeforeStaysChosenAndSelectAllHandsBackEveryPacket() throws Exception {
        String token = OrdersHelp.login(RuntimeEnvironment.getApplication());
        OrdersHelp.post(OrdersHelp.MY + "redpacket/activeRedPacket", "accessToken=" + token + "&packet_code=HELLO5");
        OrdersHelp.post(OrdersHelp.MY + "redpacket/activeRedPacket", "accessToken=" + token + "&packet_code=MUM15");
        RedPaperActivity pick = Robolectric.buildActivity(RedPaperActivity.class, new Intent()
                .putStringArrayListExtra("PACKET", new ArrayList<String>(Arrays.asList("1"))).putExtra("MONEY", "5.00")).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.listview);
        until(15000, () -> list.getAdapter().getCount() == 2);
        // Preselection shows in each row's model flag.
        assertTrue(((RedPacket) list.getAdapter().getItem(0)).isSelect_tpye());
        assertFalse(((RedPacket) list.getAdapter().getItem(1)).isSelect_tpye());

        // the select-all box beside the tip (each shown row has a box of the same id)
        CheckBox all = (CheckBox) ((View) pick.findViewById(R.id.redpaper_tip).getParent()).findViewById(R.id.redpaper_cb);
        // A down event reaches the box before it is checked, as it would in a real tap.
        all.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        all.setChecked(true);
        // The first packet's 5.00 plus the second's 15 make the 20.0 total.
        assertEquals("已选择2红包共20.0元", OrdersHelp.text(pick, R.id.redpaper_tip));
        pick.findViewById(R.id.redpaper_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The ids come back in list order.
        assertEquals(Arrays.asList("1", "2"), shadowOf(pick).getResultIntent().getStringArrayListExtra("PACKET"));
    }
}
