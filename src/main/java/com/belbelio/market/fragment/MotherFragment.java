/*
 * Hosts the mother tab as a pull-to-refresh WebView with a title bar. onCreateView inflates the
 * layout and registers with the event bus. onActivityCreated builds reusable intents, then
 * initView sets up the title bar, a UI-thread handler, WebView settings, the JavaScript bridge and
 * the clients. initData then chooses the start URL from the cached bottom adverts and loads it.
 * Link taps inside the page are routed to native screens or to the browser activity. After each
 * page finishes, or after login or a share event, the user's token and id are passed into the page
 * through JavaScript, but only when the page is on the host of url.
 */
package com.belbelio.market.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabelor.event.bus.EventBusManager;
import com.quabelor.uikit.component.refresh.PullToRefreshBase;
import com.quabelor.uikit.component.refresh.PullToRefreshWebView;
import com.quabelor.util.BitmapUtil;
import com.google.gson.reflect.TypeToken;
import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.activity.RegisterActivity;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.event.ShareRedPaket;
import com.belbelio.market.model.BottomAdvert;
import com.belbelio.market.model.ShareInfo;
import com.belbelio.market.service.CacheService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * <p/>
 * 功能：妈妈页面Fragment
 */

public class MotherFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<WebView>, TitleBar.OnRightClickListener {
    public static String TAG = MotherFragment.class.getName();
    public static String DATA_ADVERT = "advert";
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private Intent intent;
    private Intent intentBr;
    private View view;
    //自定义TitleBar
    private TitleBar titlebar;
    /**
     * Starts as the tab name and is replaced by each page title that onReceivedTitle reports.
     */
    private String mTitle = "妈妈";//标题
    private WebView mWebView;
    private PullToRefreshWebView pullRefreshWebView;
    private BottomAdvert monAdv;
    private Handler mhandler;
    private static final int URL_LOADING = 0;
    private static final int URL_OVER = 1;
    /**
     * Handler code that hides the loading indicator and passes the access token and user id into
     * the current page.
     */
    private final int TO_WAP_TOKEN = 4;
    /**
     * Default start page, replaced by the advert target in initData; isOnSiteHost also compares
     * against this URL's host.
     */
    private String url = "http://www.shop.example";
    private ShareInfo shareInfo = new ShareInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mother, null);
        if (!EventBusManager.getEventBust().isRegistered(this)) {
            EventBusManager.getEventBust().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intent = new Intent(getActivity(), ProductDetailActivity.class);
        intentBr = new Intent(getActivity(), BrowserActivity.class);
        initView();
        initData();
    }

    /**
     * [设置界面]
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        titlebar = (TitleBar) view.findViewById(R.id.titlebar);
        pullRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.monWebView);
        pullRefreshWebView.setOnRefreshListener(this);
        mWebView = pullRefreshWebView.getRefreshableView();
        titlebar.hideLeft();
        titlebar.showRight();
        titlebar.setOnRightClickListener(this);
        // Created while initView runs from onActivityCreated, so handleMessage runs on the UI
        // thread; the loading, finished and token codes are all sent through it.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case URL_LOADING: {
                            showLoading(false);
                            break;
                        }
                        case URL_OVER: {
                            hideLoading();
                            break;
                        }
                        case TO_WAP_TOKEN: {
                            hideLoading();
                            // 登陆成功后,调用js,传递TOKEN和userid
                            String accessToken = "0";
                            String userId = "0";
                            try {
                                accessToken = BaseApplication.getUser_2().getAccessToken();
                                userId = BaseApplication.getUser_2().getUserId();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashHandler.saveCrashInfo2File(e, getClass().getName());
                            }
                            // Only a page on the tab's own host gets the token, checked against
                            // the URL that is current when the delayed message runs.
                            if (isOnSiteHost(mWebView.getUrl())) {
                                appCallWapTokenId(mWebView, accessToken, userId);
                            }
                            break;
                        }
                    }
                }
                super.handleMessage(msg);
            }


        };
        mWebView.setBackgroundColor(0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(0);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Exposes this fragment's @JavascriptInterface methods to page scripts under the name
        // BelbeLioJsInterface.
        mWebView.addJavascriptInterface(this, "BelbeLioJsInterface");

        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "BelbeLioApp_Android/" + BaseApplication.version);
        // Downloads are not handled in the WebView; the link is passed to whatever app handles
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("product_detail.html")) {
                    String productId = Uri.parse(url).getQueryParameter("goods_id");
                    if (productId == null) {
                        // Falls back to the text after the last '='; for example,
                        // ".../product_detail.html?id=77" has no goods_id, so productId becomes
                        // "77".
                        productId = url.substring(url.lastIndexOf("=") + 1, url.length());
                    }
                    intent.putExtra("productId", productId);
                    // The intent is reused, so each tap overwrites the extras set by the previous
                    // one.
                    intent.putExtra("umengEvent", "首页;底部左起2;unknown;unknown");
                    startActivity(intent);
                } else if (url.contains("/member/register.html")) {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                } else if (url.contains("/member/login.html")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Any other link opens in the browser activity with sharing turned on.
                    intentBr.putExtra("url", url);
                    intentBr.putExtra("isShare", true);
                    startActivity(intentBr);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs 500 ms after every finished page, including reloads, and is the step that
                // hides the loading indicator that loadurl showed.
                mhandler.sendEmptyMessageDelayed(TO_WAP_TOKEN, 500);
                mWebView.requestFocus();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The share text reads the title back from the title bar, so it follows the latest
                // page title.
                mTitle = title;
                titlebar.setTitle(mTitle);
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The cached advert JSON holds a list, and the entry at index 3 is this tab's advert; the
        // size check of more than 3 keeps the get(3) call in range.
        String advStr = CacheService.getBottomAdvert(getActivity());
        if (!TextUtils.isEmpty(advStr)) {
            List<BottomAdvert> list = BottomAdvert.<BottomAdvert>parseList(advStr, new TypeToken<List<BottomAdvert>>() {
            });
            if (list != null && list.size() > 3) {//获取妈妈广告。3为位置
                monAdv = list.get(3);
            }
        }

        if (monAdv != null) {
            if (TextUtils.isEmpty(mTitle))
                mTitle = monAdv.getTitle();

            // The advert's target replaces the default URL and becomes the reference host for
            // isOnSiteHost.
            url = monAdv.getTargetUrl();
        }
        loadurl(mWebView, url);
    }

    /**
     * [加载网页]
     *
     * @param view
     * @param url
     */
    public void loadurl(final WebView view, final String url) {
        // Posting URL_LOADING shows the indicator through the handler before the load starts.
        mhandler.sendEmptyMessage(URL_LOADING);
        mWebView.loadUrl(url);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        hideLoading();
        MobclickAgent.onPageStart("MotherFragment");
    }

    @JavascriptInterface
    public void shareReceiveRedPaket(WebView webView, String accessToken, String userId) {
        if (webView != null) {
            webView.loadUrl("javascript:sharereceiveredpaket('" + accessToken + "','" + userId + "')");
        }
    }

    @JavascriptInterface
    public void wapCallAppLogin() {
        // Bridge calls arrive off the UI thread, so starting the activity is posted to the UI
        // thread; request code 103 is matched in onActivityResult.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 103);
            }

        });
    }

    @JavascriptInterface
    public void wapCallAppLOpenUrl(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A same-host URL loads in place with the indicator shown; any other non-null URL
                // opens in the browser activity, and a null URL is ignored because isOnSiteHost
                // returns false for it.
                if (isOnSiteHost(url)) {
                    showLoading(false);
                    mWebView.loadUrl(url);
                } else if (url != null) {
                    intentBr.putExtra("url", url);
                    intentBr.putExtra("isShare", true);
                    startActivity(intentBr);
                }
            }

        });
    }

    // A page on the tab's own host loads in place, whatever the scheme or port, and is the only one
    // handed the sign-in token; other pages open in the browser, without the bridge.
    private boolean isOnSiteHost(String target) {
        String host = target == null ? null : Uri.parse(target).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request (code 103) that comes back as RESULT_CANCELED while a user with a
        // token exists schedules the token push, after 500 ms.
        if (resultCode == getActivity().RESULT_CANCELED) {
            if (requestCode == 103) {
                if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
                    mhandler.sendEmptyMessageDelayed(TO_WAP_TOKEN,500);
                }
            }
        }
    }

    /**
     * The event bus delivers this on the main thread, so the page can be called directly; nothing
     * happens unless the event reports success.
     */
    public void onEventMainThread(ShareRedPaket obj) {
        if (obj.isSuccess) {
            //登陆成功后,调用js,传递TOKEN和userid
            String accessToken = "0";
            String userId = "0";
            try {
                accessToken = BaseApplication.getUser_2().getAccessToken();
                userId = BaseApplication.getUser_2().getUserId();
            } catch (Exception e) {
                e.printStackTrace();
                CrashHandler.saveCrashInfo2File(e, getClass().getName());
            }
            if (isOnSiteHost(mWebView.getUrl())) {
                shareReceiveRedPaket(mWebView, accessToken, userId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MotherFragment");
    }

    public void hideLoad() {
        hideLoading();
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        // The pull header is closed at once, without waiting for the reload to finish.
        mWebView.reload();
        pullRefreshWebView.onRefreshComplete();
    }


    public BottomAdvert getMonAdv() {
        return monAdv;
    }

    public void setMonAdv(BottomAdvert monAdv) {
        this.monAdv = monAdv;
    }

    @Override
    public void onStop() {
        super.onStop();
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        EventBus.getDefault().unregister(this);
        // Removing pending messages keeps a delayed token push from touching the WebView after the
        // view is gone.
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroyView();

    }

    private void share(){
        // Writes the share icon to a file first, because showShare takes an image path and not a
        // bitmap.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        BitmapUtil.saveBitmap(b, "/sdcard/belbelio/share/", "share.jpg", 100);
        showShare("", "刚刚在示例商城官网发现了一个好专题 "+titlebar.getTitle()+" 特卖全网最低，赶快收藏；", url + (url != null && url.contains("?") ? "&" : "?") + "from=app", "/sdcard/belbelio/share/share.jpg");
    }

    @Override
    public void onRightClick() {
        share();
    }
}
