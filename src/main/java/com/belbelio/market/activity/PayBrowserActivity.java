package com.belbelio.market.activity;

/**
 * The web payment page ("html_url"). Closing it returns to PayStatusActivity, which re-renders
 * the order's status when it resumes.
 */
public class PayBrowserActivity extends BrowserActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("html_url");
    }
}
