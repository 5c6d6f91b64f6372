/*
 * Extends ScrollView to report touch and scroll activity to one optional listener. Every event
 * passes through a GestureDetector before normal dispatch, so the listener sees scroll gestures
 * even when a child handles the touch. Interception needs the approval of both ScrollView and the
 * listener, and scroll offset changes are forwarded before the base handling runs.
 */
package com.belbelio.market.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchCallbackScrollView extends ScrollView {

    public interface OnTouchEventListener {

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        public boolean onScrollViewInterceptTouchEvent(MotionEvent ev);

        public void onScrollChanged(int l, int t, int oldl, int oldt);

    }

    /**
     * Optional, so each use checks it for null; with no listener the view acts as a plain
     * ScrollView.
     */
    private OnTouchEventListener mTouchEventListener;

    public void setOnTouchEventListener(OnTouchEventListener touchEventListener) {
        mTouchEventListener = touchEventListener;
    }

    public TouchCallbackScrollView(Context context) {
        this(context, null);
    }

    public TouchCallbackScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private GestureDetector mGestureDetector;

    /**
     * The other constructors end here with defStyleAttr 0, so the gesture detector is always
     * created.
     */
    public TouchCallbackScrollView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With no listener the gesture is reported as consumed.
                return mTouchEventListener != null ? mTouchEventListener
                        .onScroll(e1, e2, distanceX, distanceY) : true;
            }

        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
       // The detector's return value is ignored; dispatch continues normally so scrolling
       // behaviour is unchanged.
       mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener can only veto interception. If super returns false the listener is not
        // consulted, because && short-circuits.
        return mTouchEventListener != null ? super.onInterceptTouchEvent(ev)
                && mTouchEventListener.onScrollViewInterceptTouchEvent(ev) : super
                .onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mTouchEventListener != null) {
            // The listener gets the new and old offsets before the base class handles the change.
            mTouchEventListener.onScrollChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
