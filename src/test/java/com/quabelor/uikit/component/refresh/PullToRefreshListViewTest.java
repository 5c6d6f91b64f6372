/*
 * Builds a PullToRefreshListView in a Robolectric activity, with both ends pullable and a listener
 * that records which end asked to refresh, then drives it with drags. It checks that a short drag
 * asks nothing and that a long downward drag asks once. It then checks that a repeat drag while
 * still refreshing asks nothing, and that after onRefreshComplete an upward drag asks for the next
 * page. The list holds three rows.
 */
package com.quabelor.uikit.component.refresh;

import static com.belbelio.market.Loop.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    @Test
    public void pullDownRefreshesPullUpAsksNextPageAndCompleteEndsEach() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // Set up as the list screens do: adapter on the inner list, both ends pullable, listener 2.
        PullToRefreshListView listViewPull = new PullToRefreshListView(activity);
        listViewPull.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        listViewPull.setMode(PullToRefreshBase.Mode.BOTH);
        final List<String> asked = new ArrayList<String>();
        listViewPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                asked.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                asked.add("up");
            }
        });
        // The view is attached and the activity made visible, and the main looper idled, before
        // any drag so the drags act on a shown view with no posted work still waiting.
        activity.setContentView(listViewPull);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        drag(listViewPull, 100, 130);   // not past the header: nothing asked
        assertEquals(Arrays.asList(), asked);

        drag(listViewPull, 100, 400);
        assertEquals(Arrays.asList("down"), asked);
        drag(listViewPull, 100, 400);   // still refreshing: a second pull asks nothing
        assertEquals(Arrays.asList("down"), asked);
        // Ending the refresh here is needed: a refresh still in progress makes a further pull ask
        // nothing, as the repeat drag above shows.
        listViewPull.onRefreshComplete();

        // Swapping the two positions used by the pulls above turns the drag upward, so the
        // listener is expected to hear onPullUpToRefresh.
        drag(listViewPull, 400, 100);
        assertEquals(Arrays.asList("down", "up"), asked);
        listViewPull.onRefreshComplete();
        // After the second completion the view must be back out of its refreshing state.
        assertFalse(listViewPull.isRefreshing());
    }
}
