/*
 * Builds one text tab per page of a ViewPager's adapter inside a horizontal scroller, marks the
 * current page's tab and scrolls that tab to the middle. The indicator sets itself as the pager's
 * page change listener and forwards each callback to an optional outer listener. A page selection,
 * a tab click or a call to setCurrentItem all end up marking the tab. setViewPager must come
 * before notifyDataSetChanged or setCurrentItem, because both read the pager.
 */
package com.quabelor.uikit.component.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方可横向滚动的标签栏：标签文字取自 PagerAdapter.getPageTitle，点标签翻到对应页，
 * 翻页时选中的标签滚到中间。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = 0xFFFF4965;
    private static final int NORMAL_COLOR = 0xFF333333;

    private final LinearLayout mTabLayout;
    /**
     * Set by setViewPager; notifyDataSetChanged and setCurrentItem read it.
     */
    private ViewPager mViewPager;
    /**
     * Outer listener that each page callback is forwarded to; may be null.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Read when the posted scroll runs, so if several selections are queued, each scroll goes to
     * the latest one.
     */
    private int mSelectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces any page change listener already on the pager; an outer listener goes through
        // setOnPageChangeListener instead.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter, so the titles and page count follow the adapter's
        // current data.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local, so each click listener keeps its own page index.
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the current page again, since the new tabs start unselected.
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            // Only the tab at item is selected and colored; an item outside the tab range leaves
            // all tabs unselected.
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // Posted so it runs after layout, when the tabs have their positions and widths.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabLayout.getChildAt(mSelectedIndex);
                if (tab != null) {
                    // The scroll x puts the tab's center at the scroller's center: a tab at left
                    // 400 and width 100 in a 300 px scroller gives 400 - 100 = 300.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe marks and centers the tab before the outer listener is told.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
