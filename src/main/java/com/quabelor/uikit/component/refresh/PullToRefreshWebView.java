/*
 * Places a WebView under the pull-to-refresh container. A pull from the top is ready when the page
 * is scrolled to 0. A pull from the bottom is ready when the scroll reaches the scaled content
 * height minus the view height.
 */
package com.quabelor.uikit.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的 WebView。
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        webView.setId(com.quabelor.geetionlib.R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The content height is scaled by the zoom and rounded down to compare with the scroll
        // position. Example: 1000 at scale 1.5 gives 1500, so with a 600 px view the end is ready
        // at scrollY 900.
        float contentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= contentHeight - mRefreshableView.getHeight();
    }
}
