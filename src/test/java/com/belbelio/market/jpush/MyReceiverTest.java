/*
 * Robolectric tests of which activity a tapped JPush notification starts. openPush broadcasts the
 * notification-opened action to the app's own package with the given extra JSON. It then drains
 * the main looper so the receiver runs, and returns the next activity the application started.
 */
package com.belbelio.market.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private Intent openPush(String extraJson) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.setPackage(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, extraJson);
        app.sendBroadcast(push);
        // The broadcast is delivered through the main looper, so idling it is what runs the
        // receiver before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedPushOpensThePageItNames() {
        // A URI in the extras is expected to reach FragmentNavActivity as intent data, with its
        // path and query intact.
        Intent started = openPush("{\"URI\":\"http://m.mall.example/my_order.html?from_repay=1\"}");

        assertEquals(FragmentNavActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/my_order.html", started.getData().getPath());
        assertEquals("1", started.getData().getQueryParameter("from_repay"));
    }

    @Test
    public void openedPushWithoutLinkOpensTheHomeTab() {
        // With no URI in the JSON, the bottom navigation is started with the home fragment's tag
        // in its tag extra.
        Intent started = openPush("{}");

        assertEquals(BottomNavActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HomePageFragment.TAG, started.getStringExtra("tag"));
    }
}
