/*
 * Places a ListView under the pull-to-refresh container, which uses the list-style edge checks
 * from its base class. Callers can set the list's empty view through EmptyViewMethodAccessor.
 */
package com.quabelor.uikit.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        InternalListView lv = new InternalListView(context, attrs);
        // Uses the platform's standard list id, so code that looks for android.R.id.list finds
        // this one.
        lv.setId(android.R.id.list);
        return lv;
    }

    static class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // Passes the empty view straight to ListView's own setEmptyView.
            super.setEmptyView(emptyView);
        }
    }
}
