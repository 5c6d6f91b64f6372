/*
 * Wraps a ViewPager and an IndicatorView in a FrameLayout and turns pages automatically.
 * mTurnRunnable is posted every TURN_DELAY ms. Each run advances the pager by one, wrapping to
 * page 0 when looping; otherwise it stops at the last page and calls pageChangeLastIndex. A touch
 * down removes the pending turn, and up or cancel restarts the timer. Attaching to the window,
 * setAdapter and setmLoopEnable also restart it, and detaching removes it. Page selections update
 * the indicator and the listener.
 */
package com.quabelor.uikit.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 轮播图：每隔几秒自动翻到下一页，手指按住时暂停；页面的点击由各页自己的监听处理。
 */
public class Banner extends FrameLayout {

    public interface IPageChangeListener {
        /** 翻到第 index 页（从 0 开始），共 allSize 页 */
        void pageChangeIndex(int index, int allSize);

        /** 翻页后的页码文字，如 "2/5" */
        void pageChangeIndex(String index);

        /** 不循环时，在最后一页停留到下一次翻页的时候 */
        void pageChangeLastIndex();
    }

    /**
     * Milliseconds between automatic turns, and also the wait after a touch ends before the next
     * turn.
     */
    private static final long TURN_DELAY = 4000;

    private final ViewPager mViewPager;
    private final IndicatorView mIndicatorView;
    private boolean mShowIndicator = true;
    /** 手指能否拖动翻页 */
    private boolean mInTouchEnable = true;
    /** 自动翻过最后一页后是否回到第一页 */
    private boolean mLoopEnable = true;
    private IPageChangeListener mListener;

    private final Runnable mTurnRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            // Example with 3 pages and looping: from page 2, next is 3, which wraps to 0.
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                if (!mLoopEnable) {
                    if (mListener != null) {
                        mListener.pageChangeLastIndex();
                    }
                    // Without looping the runnable does not repost, so turning stays stopped until
                    // startTurning runs again.
                    return;
                }
                next = 0;
            }
            mViewPager.setCurrentItem(next, true);
            // Reposts only after a turn has been made.
            postDelayed(this, TURN_DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorView = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mIndicatorView, lp);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndicatorView.setCurrent(position);
                if (mListener != null) {
                    int count = mViewPager.getAdapter().getCount();
                    mListener.pageChangeIndex(position, count);
                    // The page text is 1-based: position 1 of 5 gives "2/5".
                    mListener.pageChangeIndex((position + 1) + "/" + count);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        setAdapter(adapter, true);
    }

    public void setAdapter(PagerAdapter adapter, int currentItem) {
        setAdapter(adapter, true);
        // Jumps without animation, then syncs the indicator to whatever item the pager accepted.
        mViewPager.setCurrentItem(currentItem, false);
        mIndicatorView.setCurrent(mViewPager.getCurrentItem());
    }

    public void setAdapter(PagerAdapter adapter, boolean showIndicator) {
        mShowIndicator = showIndicator;
        mViewPager.setAdapter(adapter);
        mIndicatorView.setCount(adapter.getCount());
        mIndicatorView.setCurrent(0);
        // The dots are hidden for a single page as well as when not requested.
        mIndicatorView.setVisibility(showIndicator && adapter.getCount() > 1 ? VISIBLE : GONE);
        startTurning();
    }

    public IndicatorView getIndicatorView() {
        // Returns null when the last setAdapter call turned the indicator off.
        return mShowIndicator ? mIndicatorView : null;
    }

    public void setmInTouchEnable(boolean inTouchEnable) {
        mInTouchEnable = inTouchEnable;
    }

    public void setmLoopEnable(boolean loopEnable) {
        mLoopEnable = loopEnable;
        startTurning();
    }

    public void setOnIPageChangeListener(IPageChangeListener listener) {
        mListener = listener;
    }

    private void startTurning() {
        // Removing first keeps at most one turn pending, however often this is called.
        removeCallbacks(mTurnRunnable);
        PagerAdapter adapter = mViewPager.getAdapter();
        // Turning is scheduled for two or more pages, or for a single page without looping so that
        // the last-page callback still fires.
        if (adapter != null && (adapter.getCount() > 1 || (!mLoopEnable && adapter.getCount() > 0))) {
            postDelayed(mTurnRunnable, TURN_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Holding a finger down pauses automatic turning.
            removeCallbacks(mTurnRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging off, the frame intercepts every gesture and consumes it itself, so neither
        // the pager nor its pages receive touches; dispatchTouchEvent still pauses and restarts
        // the timer.
        return !mInTouchEnable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mInTouchEnable || super.onTouchEvent(ev);
    }
}
