/*
 * Wraps a ListView in a FrameLayout and lays one floating header view over its top. Rows come from
 * WrapperAdapter, which passes calls to the StickyListHeadersAdapter and puts each item in a
 * SectionRow that also shows the group header when startsSection is true. On each scroll callback
 * updateHeader takes the group of the first visible position, asks the adapter for a header only
 * when mHeader is missing or the group id changed, and shifts it up by how far the next group's
 * first row has come under it. Groups are judged only by neighbouring positions having equal
 * getHeaderId values.
 */
package com.quabelor.widget.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表：每组第一项上方显示该组的头部，当前最上面一组的头部固定在列表顶端，
 * 下一组的头部上来时把它顶走。
 */
public class StickyListHeadersListView extends FrameLayout {

    /**
     * Added first, so the floating header added later is drawn above it.
     */
    private final ListView mList;
    private StickyListHeadersAdapter mAdapter;
    private View mHeader;
    /**
     * The group id the floating header was last bound for; only meaningful while mHeader is
     * non-null.
     */
    private long mHeaderId;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating header is only repositioned from here.
                updateHeader();
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // The old floating header was bound to the old adapter's data; clearing it makes the next
        // updateHeader ask the new adapter for one.
        if (mHeader != null) {
            removeView(mHeader);
            mHeader = null;
        }
        mList.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    private boolean startsSection(int position) {
        // Position 0 always starts a group; for ids [1, 1, 2] positions 0 and 2 start groups.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private void updateHeader() {
        if (mAdapter == null || mList.getChildCount() == 0) {
            if (mHeader != null) {
                mHeader.setVisibility(GONE);
            }
            return;
        }
        int first = mList.getFirstVisiblePosition();
        // At the very top the first row's own header is fully visible, so a floating copy would
        // show it twice.
        if (first == 0 && mList.getChildAt(0).getTop() >= 0) {
            // 第一组的头部完整可见，不需要固定的头部
            if (mHeader != null) {
                mHeader.setVisibility(GONE);
            }
            return;
        }
        long id = mAdapter.getHeaderId(first);
        if (mHeader == null || id != mHeaderId) {
            // The current header is passed as the convertView so the adapter can rebind it; if the
            // same view comes back it stays where it is.
            View header = mAdapter.getHeaderView(first, mHeader, this);
            if (header != mHeader) {
                if (mHeader != null) {
                    removeView(mHeader);
                }
                mHeader = header;
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
            mHeaderId = id;
        }
        mHeader.setVisibility(VISIBLE);
        int offset = 0;
        // Finds the first visible row below the top one that starts a group. With a header 40 px
        // high and that row's top at 25, offset is 25 - 40 = -15, so the header's bottom meets the
        // incoming one; at top 60 offset stays 0.
        for (int i = 1; i < mList.getChildCount(); i++) {
            View row = mList.getChildAt(i);
            if (startsSection(first + i)) {
                if (row.getTop() < mHeader.getHeight()) {
                    offset = row.getTop() - mHeader.getHeight();
                }
                break;
            }
        }
        // offset starts at 0, so the header returns to its place when no group start is close.
        mHeader.setTranslationY(offset);
    }

    /** 一行：上面是组头（只在每组第一项显示），下面是数据项。 */
    private static class SectionRow extends LinearLayout {
        /**
         * Kept so they can be handed back to the adapter as convertViews.
         */
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setItem(View view) {
            // An unchanged view is left attached, so a recycled row keeps its child.
            if (view != item) {
                if (item != null) {
                    removeView(item);
                }
                item = view;
                addView(view);
            }
        }

        void setHeader(View view) {
            if (view != header) {
                if (header != null) {
                    removeView(header);
                }
                header = view;
                // Index 0 keeps the header above the item in the vertical layout.
                addView(view, 0);
            }
            // A recycled row may have had its header hidden, so it is shown again each time.
            header.setVisibility(VISIBLE);
        }

        void hideHeader() {
            if (header != null) {
                header.setVisibility(GONE);
            }
        }
    }

    private class WrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;

        WrapperAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the delegate so its data-change notices reach the ListView.
            mDelegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDelegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is always a SectionRow made here; its previous item and header go
            // back to the delegate as convertViews.
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(parent.getContext());
            row.setItem(mDelegate.getView(position, row.item, row));
            if (startsSection(position)) {
                row.setHeader(mDelegate.getHeaderView(position, row.header, row));
            } else {
                row.hideHeader();
            }
            return row;
        }
    }
}
