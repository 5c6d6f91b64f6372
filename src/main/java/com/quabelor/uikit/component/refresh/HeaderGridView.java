/*
 * Wraps the adapter given to the grid so that each added header fills one whole row ahead of the
 * data. For each header the wrapper reports one cell per column. The first cell returns the header
 * inside a holder that measures itself to the grid's full inner width. The other cells return
 * blank placeholders as tall as that header. Header holders and cached placeholders live on the
 * grid and are read by the wrapper, so addHeaderView clears the cache and tells the wrapper to
 * refresh.
 */
package com.quabelor.uikit.component.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部的 GridView：每个头部占满一整行，排在数据之前。
 */
public class HeaderGridView extends GridView {

    /**
     * One holder per header, in row order, so index i is the header for grid row i.
     */
    private final ArrayList<FrameLayout> mHeaderViews = new ArrayList<FrameLayout>();
    /**
     * Placeholders keyed by adapter position, so a position keeps getting the same view until the
     * header list changes.
     */
    private final SparseArray<View> mPlaceholders = new SparseArray<View>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        FrameLayout holder = new FullWidthLayout(getContext());
        holder.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mHeaderViews.add(holder);
        // Adding a header shifts every header cell position, so cached placeholders would belong
        // to the wrong row.
        mPlaceholders.clear();
        if (getAdapter() instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper from the adapter it wrapped, so changes there no longer
        // reach this grid.
        if (getAdapter() instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) getAdapter()).release();
        }
        super.setAdapter(adapter == null ? null : new HeaderViewGridAdapter(adapter));
    }

    private int columns() {
        // At least 1, so the header cell count and the division and remainder in getView never use
        // zero or a negative column count.
        return Math.max(1, getNumColumns());
    }

    /** 头部所在格子：宽度撑满整个网格。 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's width minus its padding and ignores the cell width offered, so the
            // header draws across the whole row while the grid still places it as one cell.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** 头部同一行的其余格子：空白，高度与头部相同。 */
    private static class PlaceholderView extends View {
        private final View mHeader;

        PlaceholderView(Context context, View header) {
            super(context);
            mHeader = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Copies the holder's last measured height, so the row stays as tall as its header
            // once that header has been measured.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    private class HeaderViewGridAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver;

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Relays the wrapped adapter's change and invalidation to the observers of this
            // wrapper, which include the grid.
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            mAdapter.registerDataSetObserver(mObserver);
        }

        private void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            // Example: 2 headers on a 3-column grid give 6 header cells, at positions 0 to 5.
            return mHeaderViews.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Data positions are shifted by the header cells; with 6 header cells, position 7 is
            // data item 1.
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and placeholder cells can't be clicked or selected.
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // A negative type that the list does not recycle, so header cells are never passed to
            // the wrapped adapter as convertView.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // With 3 columns, position 4 is in row 1, so it uses header 1. Since 4 % 3 = 1 it
                // gets a placeholder, while position 3 gets the header itself.
                FrameLayout header = mHeaderViews.get(position / columns());
                if (position % columns() == 0) {
                    return header;
                }
                View placeholder = mPlaceholders.get(position);
                if (placeholder == null) {
                    placeholder = new PlaceholderView(getContext(), header);
                    mPlaceholders.put(position, placeholder);
                }
                return placeholder;
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
