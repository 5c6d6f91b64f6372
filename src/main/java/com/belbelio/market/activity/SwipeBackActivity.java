/*
 * Closes the activity when a touch goes down within 24 dp of the left edge and is lifted at least
 * 100 dp further right. dispatchTouchEvent checks this before any child view sees the events. Only
 * the down and up positions count; the path between them is ignored.
 */
package com.belbelio.market.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * A swipe to the right that starts at the left edge closes the page, while enabled.
 */
public class SwipeBackActivity extends FragmentActivity {
    private static final int EDGE_DP = 24;
    private static final int DISTANCE_DP = 100;

    private boolean swipeBackEnable = true;
    /**
     * -1 means the current touch did not start at the edge.
     */
    private float downX = -1;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // At density 2 the edge is 48 px and the distance 200 px, so a down at x 30
                    // and an up at x 250 covers 220 px: the page closes and the up event is
                    // consumed.
                    if (downX >= 0 && ev.getX() - downX >= DISTANCE_DP * density) {
                        downX = -1;
                        finish();
                        return true;
                    }
                    downX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
