/*
 * Places a HeaderGridView under the pull-to-refresh container, which uses the list-style edge
 * checks from its base class.
 */
package com.quabelor.uikit.component.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新、上拉加载的网格，网格可加头部（HeaderGridView）。
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gv = new HeaderGridView(context, attrs);
        // Gives the grid a fixed id from the library's resources.
        gv.setId(com.quabelor.geetionlib.R.id.gridview);
        return gv;
    }
}
