/*
 * Wires the two views together in the constructor: tab clicks drive the pager, and the pager's
 * callbacks move the strip's bar and current tab and then tell the optional listener. setAdapter
 * gives one adapter to both views and links it to the strip, so a later notifyDataSetChanged also
 * rebuilds the tabs. The pager's page is the reference; the strip's copy is set from the pager's
 * callbacks, from setAdapter and from setCurrentItem.
 */
package com.belbelio.market.custom.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins a tab strip (ScrollIndicatorView) to a ViewPager of fragments: a tab tap turns the pager,
 * a page turn moves the strip's bar and tab colours and is reported to the page change listener.
 */
public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener pageChangeListener;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, final ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        indicatorView.setOnTabClickListener(new ScrollIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // A smooth turn. The pager's onPageSelected then moves the strip, so the strip is
                // not set here.
                viewPager.setCurrentItem(position, true);
            }
        });
        // setOnPageChangeListener replaces any listener already on the pager, so page changes must
        // be observed through OnIndicatorPageChangeListener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes the fraction of the turn, so the bar and tab colours move with the
                // finger.
                IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The strip's item is read before it is updated, so it gives the previous page to
                // the listener.
                int pre = IndicatorViewPager.this.indicatorView.getCurrentItem();
                IndicatorViewPager.this.indicatorView.setCurrentItem(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onIndicatorPageChange(pre, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        // Links the adapter to the strip before either view uses it, so notifyDataSetChanged can
        // rebuild the tabs.
        adapter.indicatorView = indicatorView;
        indicatorView.setAdapter(adapter);
        viewPager.setAdapter(adapter);
        // Brings the strip's tab in line with the pager's current page right away.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setPageOffscreenLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setCurrentItem(int item, boolean anim) {
        // The pager turns first; the strip is then set to the same item, which also scrolls its
        // tab into view.
        viewPager.setCurrentItem(item, anim);
        indicatorView.setCurrentItem(item);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Gives each position both its tab view and its page fragment.
     */
    public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set by IndicatorViewPager.setAdapter. Until then it is null, and notifyDataSetChanged
         * refreshes only the pages.
         */
        private ScrollIndicatorView indicatorView;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
            // fragments it already holds are reused.
            return getFragmentForPage(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // The pages update first, then the tabs are rebuilt to the new count.
            super.notifyDataSetChanged();
            if (indicatorView != null) {
                indicatorView.refreshTabs();
            }
        }
    }
}
