/*
 * Hosts a pull-to-refresh WebView that shows a store web page, either a default address or the
 * target of the fifth cached bottom advert, and sends the page's link clicks to native screens. A
 * main-thread Handler runs the loading indicator. Half a second after each page finishes, or after
 * a login returns, it also passes the user's access token and id into the page through a
 * JavaScript call, but only while the page's host matches the start address. Page scripts call
 * back through the methods exposed as BelbeLioJsInterface, and a ShareRedPaket bus event triggers
 * a second JavaScript callback. The title bar mirrors the page title, and its right button shares
 * the start address.
 */
package com.belbelio.market.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BabyFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<WebView>,TitleBar.OnRightClickListener {
	public static String TAG = BabyFragment.class.getName();
	public static String DATA_ADVERT = "advert";

	private TitleBar titlebar;

	private WebView mWebView;
	private PullToRefreshWebView pullRefreshWebView;

	private View view;
	private Handler mhandler;

	/**
	 * Handler message code for pushing login credentials into the page; codes 0 and 1 show and
	 * hide the loading indicator.
	 */
	private final int TO_WAP_TOKEN = 4;
	/**
	 * initData replaces this with the advert title only when it is empty.
	 */
	private String title = "宝宝";
	/**
	 * Start address, replaced by the advert target in initData; it is also the reference host for
	 * isOnSiteHost and the base of the shared link.
	 */
	private String url = "http://www.market.example";
	/**
	 * Launch intents built once in onActivityCreated and reused; each navigation overwrites their
	 * extras before starting the activity.
	 */
	private Intent intent;
	private Intent intentBr;
	private BottomAdvert babyAdv;
	private ShareInfo shareInfo = new ShareInfo();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_baby, null);
		// Registration is skipped when already registered, so recreating the view does not
		// register twice.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The intents must exist before initView installs the WebViewClient that fills them, and
		// initData must follow initView because loadurl needs both mWebView and mhandler.
		intent = new Intent(getActivity(), ProductDetailActivity.class);
		intentBr = new Intent(getActivity(), BrowserActivity.class);
		initView();
		initData();
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		pullRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.babyWebView);
		pullRefreshWebView.setOnRefreshListener(this);
		mWebView = pullRefreshWebView.getRefreshableView();
		titlebar.hideLeft();
		titlebar.showRight();
		titlebar.setOnRightClickListener(this);

		// Built on the main thread, so every message, including the delayed ones posted from
		// WebView callbacks and onActivityResult, is handled there.
		mhandler = new Handler() {
			public void handleMessage(Message msg) {

				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						showLoading(false);
						break;
					case 1:
						hideLoading();
						break;
					case TO_WAP_TOKEN:
						hideLoading();
		                // Values stay "0" when reading the user throws, for example on a null
		                // getUser_2(); if only getUserId throws, the token already read is kept.
		                String accessToken = "0";
		                String userId = "0";
		                try {
		                    accessToken = BaseApplication.getUser_2().getAccessToken();
		                    userId = BaseApplication.getUser_2().getUserId();
		                } catch (final Exception e) {
		                    CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
		                    e.printStackTrace();
		                }
		                // Credentials go only to a page whose host equals the start address's
		                // host, ignoring case.
		                if (isOnSiteHost(mWebView)) {
		                    appCallWapTokenId(mWebView, accessToken, userId);
		                }
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		mWebView.setBackgroundColor(0);

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Exposes this fragment's @JavascriptInterface methods to page scripts as the global
        // object BelbeLioJsInterface.
        mWebView.addJavascriptInterface(this, "BelbeLioJsInterface");
        // The app marker and BaseApplication.version are appended directly to the stock user
        // agent, with no separating space.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "BelbeLioApp_Android/" + BaseApplication.version);
		// Downloads are not handled in the app; the URL is handed to whatever activity answers
		// ACTION_VIEW.
		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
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
		            // The fallback takes everything after the last '=':
		            // ".../product_detail.html?id=123" gives "123", and a URL with no '=' yields
		            // the whole URL because lastIndexOf returns -1.
		            if (productId == null) {
		            	productId = url.substring(url.lastIndexOf("=")+1, url.length());
		            }
		            intent.putExtra("productId", productId);
		            intent.putExtra("umengEvent", "首页;底部左起3;unknown;unknown");
		            startActivity(intent);
		        } else if (url.contains("/member/register.html")) {
		            Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
		            startActivity(registerIntent);
		        } else if (url.contains("/member/login.html")) {
		            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
		            startActivity(loginIntent);
		        } else {
		        	intentBr.putExtra("url", url);
		        	intentBr.putExtra("isShare", true);
		            startActivity(intentBr);
		        }
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page schedules a credential push 500 ms later, which also hides
				// the loading indicator.
				mhandler.sendEmptyMessageDelayed(TO_WAP_TOKEN, 500);
				mWebView.requestFocus();
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				LogUtil.d("babyfragment", "progress==" + progress);
				super.onProgressChanged(view, progress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces the title bar text, which share() later puts into its
				// message.
				titlebar.setTitle(title);
			}

		});

	}
	
	public void initData(){
		// The cached bottom adverts are a JSON list, and only index 4 is used, so the list needs
		// at least five items; with exactly five, the last one is used.
		String advStr = CacheService.getBottomAdvert(getActivity());
		if(!TextUtils.isEmpty(advStr)){
			List<BottomAdvert> list = BottomAdvert.parseList(advStr, new TypeToken<List<BottomAdvert>>() {});
			if(list != null && list.size()>4){
				babyAdv = list.get(4);
			}
		}
		if(babyAdv != null){
			if(TextUtils.isEmpty(title)){
				title = babyAdv.getTitle();
			}
			url = babyAdv.getTargetUrl();
		}
		loadurl(mWebView, url);
	}

	/**
	 * Shows the indicator through message 0, then loads the given address into mWebView.
	 */
	public void loadurl(final WebView view, final String url) {
		mhandler.sendEmptyMessage(0);
		mWebView.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears any indicator left showing; onPageStart pairs with onPageEnd in onPause.
		hideLoading();
		MobclickAgent.onPageStart("BabyFragment");
	}

	/**
	 * Calls the page function sharereceiveredpaket with both values inserted verbatim as
	 * single-quoted string arguments.
	 */
	@JavascriptInterface
	public void shareReceiveRedPaket(final WebView webview,
			final String accessToken, final String userId) {
		if (webview != null) {
			webview.loadUrl("javascript:sharereceiveredpaket('" + accessToken
					+ "','" + userId + "')");
		}
	}

	// 页面JS调用，打开原生登录界面
	@JavascriptInterface
	public void wapCallAppLogin() {
		// JavaScript bridge calls arrive off the main thread, so the activity start is moved to
		// the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				// Request code 102 is matched in onActivityResult.
				startActivityForResult(intent, 102);
			}
		});
	}

	// 页面JS调用，在当前WebView中加载指定url
	@JavascriptInterface
	public void wapCallAppLOpenUrl(final String url) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoading(false);
				mWebView.loadUrl(url);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result from request 102, while the application holds a user with a
		// token, resends the credentials after 500 ms.
		if (getActivity().RESULT_CANCELED == resultCode) {
			if (102 == requestCode && BaseApplication.getUser_2() != null
					&& BaseApplication.getUser_2().getAccessToken() != null) {
				mhandler.sendEmptyMessageDelayed(TO_WAP_TOKEN, 500);
			}
		}
	}

	/**
	 * Named by the greenrobot EventBus convention for main-thread delivery; only successful events
	 * forward the credentials, with the same "0" fallbacks as the handler.
	 */
	public void onEventMainThread(ShareRedPaket event) {
		if (event.isSuccess) {
			String accessToken = "0";
			String userId = "0";
			try {
				accessToken = BaseApplication.getUser_2().getAccessToken();
				userId = BaseApplication.getUser_2().getUserId();
			} catch (final Exception e) {
				CrashHandler.saveCrashInfo2File(e, this.getClass().getName());
				e.printStackTrace();
			}
			if (isOnSiteHost(mWebView)) {
				shareReceiveRedPaket(mWebView, accessToken, userId);
			}
		}
	}

	/**
	 * Compares the host of the page now shown with the host of the field url; any null makes the
	 * result false.
	 */
	private boolean isOnSiteHost(WebView webView) {
		if (webView == null || webView.getUrl() == null || url == null) {
			return false;
		}
		String pageHost = Uri.parse(webView.getUrl()).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BabyFragment");
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		// The refresh indicator closes right after the reload starts, without waiting for the page
		// to finish.
		mWebView.reload();
		pullRefreshWebView.onRefreshComplete();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void hideLoad(){
		hideLoading();
	}

	@Override
	public void onDestroyView() {
		hideLoading();
		EventBus.getDefault().unregister(this);
		// A null token removes every pending message, so a delayed credential push cannot run
		// after the view is gone.
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	private void share(){
		// Writes the share image to a fixed path at quality 100, then shares fixed text that
		// includes the current title bar title.
		BitmapUtil.saveBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_share),
				"/sdcard/belbelio/share/", "share.jpg", 100);
		showShare("", "刚刚在神爸官网发现了一个好专题 " + titlebar.getTitle() + " 特卖全网最低，赶快收藏；",url+(url != null && url.contains("?") ? "&" : "?")+"from=app", "/sdcard/belbelio/share/share.jpg");
	}

	@Override
	public void onRightClick() {
		share();
	}
}
