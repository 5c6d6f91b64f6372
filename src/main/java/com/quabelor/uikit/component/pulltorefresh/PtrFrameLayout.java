/*
 * Implements pull-to-refresh with two children, the header at index 0 and the content at 1, both
 * shifted down by mCurrentPos. dispatchTouchEvent moves the position by a damped finger delta
 * while PtrHandler says the content can be pulled or a pull is already showing. movePos shifts
 * both children and reports to every PtrUIHandler. Status goes from INIT to PREPARE on leaving 0,
 * to LOADING on release at or past the header height, to COMPLETE on refreshComplete, and back to
 * INIT on reaching 0. scrollToPos animates the position in 16 ms steps over DURATION ms.
 */
package com.quabelor.uikit.component.pulltorefresh;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 下拉刷新容器：第一个子视图是头部，第二个是内容。内容能下拉时（PtrHandler.checkCanDoRefresh）
 * 跟手拉出头部，松手超过头部高度即开始刷新，refreshComplete 后收回。
 */
public class PtrFrameLayout extends ViewGroup {

    public final static byte PTR_STATUS_INIT = 1;
    public final static byte PTR_STATUS_PREPARE = 2;
    public final static byte PTR_STATUS_LOADING = 3;
    public final static byte PTR_STATUS_COMPLETE = 4;

    /**
     * Finger travel is divided by this, so a 17 px move shows 10 px of header.
     */
    private static final float RESISTANCE = 1.7f;
    private static final int DURATION = 200;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final ArrayList<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private byte mStatus = PTR_STATUS_INIT;
    private int mCurrentPos;
    private float mLastY;
    private boolean mUnderTouch;
    private boolean mHasSentCancel;
    /**
     * The running animation step, kept so that a new touch or a new animation can remove it.
     */
    private Runnable mScroller;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken only when there are exactly two; otherwise both stay null and touches
        // pass straight through.
        if (getChildCount() == 2) {
            mHeaderView = getChildAt(0);
            mContent = getChildAt(1);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    public void refreshComplete() {
        // Ignored unless a refresh is in progress. If the header is already at 0 the reset happens
        // at once; otherwise it happens when the scroll back brings movePos to 0.
        if (mStatus == PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_COMPLETE;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIRefreshComplete(this);
            }
            if (mCurrentPos == 0) {
                mStatus = PTR_STATUS_INIT;
                for (PtrUIHandler h : mUIHandlers) {
                    h.onUIReset(this);
                }
            } else {
                scrollToPos(0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        // The header ends where the content starts, so at position 0 it lies fully above the
        // visible area.
        int top = getPaddingTop() + mCurrentPos;
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mUnderTouch = true;
                mHasSentCancel = false;
                mLastY = e.getY();
                // A new touch stops any running animation and leaves the header where it is, so
                // the finger can take it over.
                removeCallbacks(mScroller);
                // Down always reaches the children and is always reported handled, so this view
                // receives the rest of the gesture.
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                boolean canPullDown = dy > 0 && mPtrHandler != null
                        && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
                if (mCurrentPos > 0 || canPullDown) {
                    // Example: a 34 px move down adds round(34/1.7) = 20; moving up while the
                    // header shows reduces the position, clamped at 0.
                    movePos(Math.max(0, mCurrentPos + Math.round(dy / RESISTANCE)));
                    // The children get a single ACTION_CANCEL when the pull begins, ending any
                    // press or scroll they started; later moves are not passed to them.
                    if (!mHasSentCancel) {
                        mHasSentCancel = true;
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                if (mCurrentPos > 0) {
                    onRelease();
                    // If the pull happened in this gesture the up is consumed; otherwise the
                    // children still receive it.
                    if (mHasSentCancel) {
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void onRelease() {
        int headerHeight = mHeaderView.getMeasuredHeight();
        // A refresh starts only from PREPARE at or past the header height, and the UI handlers
        // hear of it before the PtrHandler. While loading, the header settles at its full height;
        // otherwise it scrolls back to 0.
        if (mStatus == PTR_STATUS_PREPARE && mCurrentPos >= headerHeight) {
            mStatus = PTR_STATUS_LOADING;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIRefreshBegin(this);
            }
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        }
        scrollToPos(mStatus == PTR_STATUS_LOADING ? headerHeight : 0);
    }

    private void movePos(int to) {
        int last = mCurrentPos;
        if (to == last) {
            return;
        }
        // Leaving 0 from INIT enters PREPARE and fires onUIRefreshPrepare before the position
        // change is reported.
        if (last == 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        mCurrentPos = to;
        // offsetTopAndBottom moves both children by the delta without a new layout, and onLayout
        // uses mCurrentPos, so a later layout keeps them in place.
        mHeaderView.offsetTopAndBottom(to - last);
        mContent.offsetTopAndBottom(to - last);
        invalidate();
        // The height is at least 1 so the ratios never divide by zero; with a 100 px header,
        // position 150 reports 1.5.
        float headerHeight = Math.max(1, mHeaderView.getMeasuredHeight());
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, mUnderTouch, mStatus, to, last, to / headerHeight, last / headerHeight);
        }
        // Reaching 0 resets to INIT except while loading, when the refresh keeps its status even
        // though the header is hidden.
        if (to == 0 && mStatus != PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : mUIHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void scrollToPos(final int to) {
        removeCallbacks(mScroller);
        final int from = mCurrentPos;
        final long start = SystemClock.uptimeMillis();
        mScroller = new Runnable() {
            @Override
            public void run() {
                // Example: from 120 to 0, at 50 ms the fraction is 0.25 and the position 90; steps
                // repeat every 16 ms until the fraction reaches 1.
                float fraction = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
                movePos(Math.round(from + (to - from) * fraction));
                if (fraction < 1f) {
                    postDelayed(this, 16);
                }
            }
        };
        // The first step is posted at once rather than after a delay.
        post(mScroller);
    }
}
