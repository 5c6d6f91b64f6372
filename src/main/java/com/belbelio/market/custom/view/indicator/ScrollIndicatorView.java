/*
 * Keeps the tab views in one LinearLayout of FrameLayout cells inside the scroll view and tracks
 * two positions. mCurrent is the selected tab and sets the colours; mScrollPosition and
 * mScrollOffset give where the bar is drawn while the pager turns. IndicatorViewPager drives the
 * package-level methods: it sets the adapter, forwards page scrolls and selections, and receives
 * tab clicks. The bar and the colour listener are optional; without them the tabs still scroll and
 * take clicks.
 */
package com.belbelio.market.custom.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belbelio.market.custom.view.indicator.slidebar.ColorBar;
import com.belbelio.market.custom.view.indicator.transition.OnTransitionTextListener;

/**
 * A horizontally scrolling row of tabs built by the adapter, with a bar under the current tab
 * that follows the pager as it turns.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    /**
     * Package-level; IndicatorViewPager sets it to turn the pager when a tab is tapped.
     */
    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout mTabs;
    private IndicatorViewPager.IndicatorFragmentPagerAdapter mAdapter;
    private ColorBar mBar;
    private OnTransitionTextListener mTransition;
    private OnTabClickListener mTabClickListener;
    private int mCurrent;
    private int mScrollPosition;
    /**
     * The left page of a pager turn and how far into it, from 0 to 1; the bar is drawn between
     * that tab and the next.
     */
    private float mScrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // When the tabs are narrower than the strip, the row is stretched to the strip's width.
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar bar) {
        mBar = bar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransition = listener;
        updateColors();
    }

    public void setTextSelectColor(int selectColorId, int unSelectColorId) {
        setOnTransitionListener(new OnTransitionTextListener().setColorId(getContext(), selectColorId, unSelectColorId));
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        mAdapter = adapter;
        refreshTabs();
    }

    /** Rebuilds the tabs, handing each old tab view back to the adapter for reuse. */
    void refreshTabs() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Extra cells left from a longer previous count are removed from the end; cells that
        // remain keep their click listener and position.
        while (mTabs.getChildCount() > count) {
            mTabs.removeViewAt(mTabs.getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            FrameLayout cell;
            if (i < mTabs.getChildCount()) {
                cell = (FrameLayout) mTabs.getChildAt(i);
            } else {
                cell = new FrameLayout(getContext());
                // Captured once per cell. Cells are only added or removed at the end, so each
                // one's position stays right.
                final int position = i;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTabClickListener != null) {
                            mTabClickListener.onTabClick(position);
                        }
                    }
                });
                mTabs.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // The old tab view is offered to the adapter as convertView and is replaced in the
            // cell only when the adapter returns a different view.
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            View tab = mAdapter.getViewForTab(i, old, cell);
            if (tab != old) {
                cell.removeAllViews();
                cell.addView(tab);
            }
        }
        // Keeps the selected index inside the new count; with no tabs it becomes 0.
        if (mCurrent >= count) {
            mCurrent = Math.max(0, count - 1);
        }
        // Any bar movement in progress is dropped, and the bar snaps to the current tab.
        mScrollPosition = mCurrent;
        mScrollOffset = 0;
        updateColors();
        invalidate();
    }

    int getCurrentItem() {
        return mCurrent;
    }

    void setCurrentItem(int position) {
        // The position is taken as given. With no cell there, the scroll is skipped and the bar is
        // not drawn.
        mCurrent = position;
        mScrollPosition = position;
        mScrollOffset = 0;
        updateColors();
        final View cell = mTabs.getChildAt(position);
        if (cell != null) {
            // Posted to run later on the UI thread, once the sizes from a pending layout are in
            // place.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. With a 400 px strip and a 100 px cell at left 500, it
                    // scrolls to 500 - 150 = 350; smoothScrollTo clamps at the ends of the row.
                    smoothScrollTo(cell.getLeft() - (getWidth() - cell.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    void onPageScrolled(int position, float offset) {
        mScrollPosition = position;
        mScrollOffset = offset;
        if (mTransition != null) {
            for (int i = 0; i < mTabs.getChildCount(); i++) {
                // The leaving tab gets 1 - offset and the arriving one gets offset: turning from
                // tab 2 to tab 3 at 0.25 gives tab 2 0.75, tab 3 0.25 and every other tab 0.
                float percent = i == position ? 1 - offset : i == position + 1 ? offset : 0;
                mTransition.onTransition(mTabs.getChildAt(i), percent);
            }
        }
        invalidate();
    }

    private void updateColors() {
        if (mTransition == null) {
            return;
        }
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // Snaps each tab to fully selected or fully unselected, according to mCurrent.
            mTransition.onTransition(mTabs.getChildAt(i), i == mCurrent ? 1 : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children, so it lies on top of the tabs.
        super.dispatchDraw(canvas);
        View cell = mTabs.getChildAt(mScrollPosition);
        if (mBar == null || cell == null) {
            return;
        }
        float left = cell.getLeft();
        float right = cell.getRight();
        View next = mTabs.getChildAt(mScrollPosition + 1);
        // Moves both edges from this tab toward the next by the offset: a tab spanning 0 to 100
        // with the next spanning 100 to 200 gives 50 to 150 at 0.5.
        if (next != null && mScrollOffset > 0) {
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        // The bottom of the tab row, in the same coordinates as the tab edges, so the bar scrolls
        // with the tabs.
        mBar.draw(canvas, left, right, mTabs.getBottom());
    }
}
