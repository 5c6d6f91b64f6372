/*
 * Drives the province `WheelView` from the `address_dialog` layout with raw touch events, set up
 * as the address dialog does. `setUp` inflates and lays out the dialog at a fixed size, so
 * `getHeight()` is real. It also fills the wheel with six provinces at five visible rows and
 * counts every change reported to the listener. `touch` sends one event at the wheel's horizontal
 * centre, and the tests derive row positions from the height divided by five.
 */
package com.belbelio.market.custom.kankan.wheel.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.belbelio.market.R;
import com.belbelio.market.custom.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Positions in this array match the adapter's item indexes, so the listener maps `newValue`
     * straight to the picked name.
     */
    private final String[] provinces = {"北京", "上海", "广东", "浙江", "江苏", "四川"};
    private WheelView wheel;
    private String picked;
    private int changes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View dialog = LayoutInflater.from(activity).inflate(R.layout.address_dialog, null);
        activity.setContentView(dialog);
        wheel = (WheelView) dialog.findViewById(R.id.id_province);
        // Driven as AddressDialogUtils drives the province wheel.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                picked = provinces[newValue];
                changes++;
            }
        });
        // Five visible items make one row a fifth of the wheel height, which the tests rely on
        // when they compute touch positions.
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinces));
        dialog.findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
        // Measuring at exactly 1080 wide and at most 1920 tall, then laying out, gives the wheel a
        // non-zero size before any touch is sent.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
    }

    private void touch(int action, float y) {
        // Down and event time are both "now", and x is the wheel's centre. The event is recycled
        // after dispatch because `obtain` takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, wheel.getWidth() / 2f, y, 0);
        wheel.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void draggingUpTwoRowsPicksTheSecondItemBelow() {
        // For a 500 px wheel, row is 100 and y starts at 250. Eight moves of 25 px end at 50, two
        // rows up.
        float row = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, y);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, y - row * 2 * i / 8);
        }
        touch(MotionEvent.ACTION_UP, y - row * 2);

        assertEquals(2, wheel.getCurrentItem());
        assertEquals("广东", picked);
        // Two changes, not one: the drag passes item 1 before settling on item 2, and each step is
        // reported.
        assertEquals(2, changes);
    }

    @Test
    public void tappingARowPicksIt() {
        float row = wheel.getHeight() / 5f;
        // One row below the centre row maps to item 1, which is "上海".
        float y = wheel.getHeight() / 2f + row;
        touch(MotionEvent.ACTION_DOWN, y);
        touch(MotionEvent.ACTION_UP, y);

        assertEquals("上海", picked);

        // A tap on the middle row keeps the item and reports nothing.
        touch(MotionEvent.ACTION_DOWN, wheel.getHeight() / 2f);
        touch(MotionEvent.ACTION_UP, wheel.getHeight() / 2f);
        // Tapping the centre row leaves the current item unchanged, so the counter stays at the
        // single change from the first tap.
        assertEquals(1, changes);
    }
}
