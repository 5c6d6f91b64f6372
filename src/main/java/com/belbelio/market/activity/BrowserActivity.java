/*
 * Loads one page in a WebView with JavaScript enabled and shows a loading indicator until the page
 * finishes. The title bar keeps the "title" extra when one is given; otherwise it follows each
 * title the page reports. The share button sends that title with the page's current address. The
 * back key steps back through the WebView's history before it leaves the screen, and subclasses
 * choose the page by overriding pageUrl.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelio.market.R;
import com.belbelio.market.custom.TitleBar;

/**
 * Shows a web page: "url" is the page, "title" a fixed title (otherwise the page's own), and
 * "isShare" offers a share of the page.
 */
public class BrowserActivity extends BaseFragmentActivity implements TitleBar.OnRightClickListener {
    protected TitleBar titlebar;
    protected WebView webView;
    private String url;
    private String fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        webView = (WebView) findViewById(R.id.webview);

        // pageUrl is read once here, so a subclass changes only the address and shares the rest of
        // the setup.
        url = pageUrl();
        fixedTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(fixedTitle)) {
            titlebar.setTitle(fixedTitle);
        }
        if (getIntent().getBooleanExtra("isShare", false)) {
            titlebar.showRight();
            titlebar.setOnRightClickListener(this);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode lays a page out at its own width and then
        // zooms it out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires for later navigations inside the WebView, so
                // hideLoading can run more than once on one screen.
                hideLoading();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // This check runs on every reported title, so the page never overwrites a fixed
                // title from the intent.
                if (TextUtils.isEmpty(fixedTitle)) {
                    titlebar.setTitle(title);
                }
            }
        });
        showLoading(false);
        webView.loadUrl(url);
    }

    /** The page this screen opens. */
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onRightClick() {
        String title = titlebar.getTitle();
        // After in-page navigation the current address is shared; getUrl can be null before any
        // load has begun, and then the starting url is used.
        showShare(title, title, webView.getUrl() != null ? webView.getUrl() : url, null, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first, and the screen closes through the default handling
        // only when no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
