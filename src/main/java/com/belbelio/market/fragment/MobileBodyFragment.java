/*
 * Shows a product's detail body as a web page inside a WebView. onCreateView inflates the layout,
 * registers with the event bus and sets up the WebView through initData. The host later calls
 * refreshView with a URL and a product id. That method picks the URL to show, turns on the loading
 * indicator and starts the load. When a page finishes, the WebViewClient sets isSuccess and hides
 * the indicator, and refreshView uses that flag and the stored URL to avoid reloading a page that
 * is already shown.
 */
package com.belbelio.market.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.event.ShareRedPaket;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * <p/>
 * 功能：产品详情底部
 */

public class MobileBodyFragment extends BaseFragment {
	private View view;
    private WebView webview;
    private String mobileBobyUrl;
    /**
     * True only once onPageFinished has run for the current load; it is reset in onCreateView and
     * before every load that refreshView starts.
     */
    private boolean isSuccess = false;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mobile_body, null);
        webview = (WebView) view.findViewById(R.id.web_mobile_boby);
        isSuccess = false;
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }

		initData();

		return view;
	}

	@Override
	public void onClick(View v) {

	}



    /**
     * 初始化数据
     */

    private void initData() {
        //设置webview 属性
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setSupportZoom(false);
        // Appends an app marker and the app version to the default user agent, so pages can tell
        // they are running inside the app.
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + "BelbeLioApp_Android/" + BaseApplication.version);

        //创建ＷebViewClient
        WebViewClient mClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks the stored URL as fully loaded, which lets the next refreshView with the
                // same URL return early.
                isSuccess = true;
                hideLoading();
                super.onPageFinished(view, url);
            }

        };
        //添加
        webview.setWebViewClient(mClient);
    }
    /**
     * With no URL stored yet, it always loads, using bobyUrl or, when that is empty, a URL built
     * from productId; for example, an empty bobyUrl with productId "42" loads the page ending
     * goods_id=42&from=app.
     */
    public void refreshView(String bobyUrl,String productId){
        if(TextUtils.isEmpty(mobileBobyUrl)){
            if(TextUtils.isEmpty(bobyUrl)){
                mobileBobyUrl= "http://m.shop.example/product_info_app.html?goods_id="+productId+"&from=app";
            }else{
                mobileBobyUrl= bobyUrl;
            }
        }else{
            if(TextUtils.isEmpty(bobyUrl)){
                bobyUrl= "http://m.shop.example/product_info_app.html?goods_id="+productId+"&from=app";
            }
            // Skips only when the previous load has finished and the URL is unchanged, so a page
            // that is still loading is loaded again.
            if(isSuccess && mobileBobyUrl.equals(bobyUrl)){
                return;
            }else{
                mobileBobyUrl= bobyUrl;
            }
        }
        isSuccess = false;
        showLoading(false);
        webview.loadUrl(mobileBobyUrl);
    }
    public void onEventMainThread(ShareRedPaket obj) {
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public String getMobileBobyUrl() {
        return mobileBobyUrl;
    }

    /**
     * Stores the URL without loading it; the next refreshView compares its URL against this value.
     */
    public void setMobileBobyUrl(String mobileBobyUrl) {
        this.mobileBobyUrl = mobileBobyUrl;
    }
    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("MobileBodyFragment");
        // Page start and end are reported to both analytics services, in matching onResume/onPause
        // pairs under the same page name.
        TCAgent.onPageStart(getActivity(), "MobileBodyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MobileBodyFragment");
        TCAgent.onPageEnd(getActivity(), "MobileBodyFragment");

    }
}
