/*
 * Supplies the pull-readiness checks for list-like views. Pulling from the start is allowed when
 * the first item sits at the top edge, and pulling from the end when the last item sits at the
 * bottom edge. An empty or missing adapter counts as ready both ways. Adapter and listener calls
 * are passed through to the wrapped view.
 */
package com.quabelor.uikit.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 列表类（ListView、GridView）下拉刷新的公共部分：到顶可下拉，到底可上拉。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    /**
     * Gates only pulling from the start; the end check ignores it.
     */
    private boolean mOverScrollEnabled = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    /**
     * false 时列表顶部不再拉出头部刷新。
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mOverScrollEnabled = enabled;
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (!mOverScrollEnabled) {
            return false;
        }
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = mRefreshableView.getChildAt(0);
        // Position 0 alone isn't enough: the first child must also sit at or below the top
        // padding, not partly scrolled off.
        return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int count = mRefreshableView.getCount();
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        // The last item must be showing, and its bottom must not reach past the bottom padding.
        return mRefreshableView.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
