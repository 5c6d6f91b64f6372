/*
 * Abstract base for the app's fragments. When the host activity is created, it sets up ShareSDK,
 * the crash handler and Piwik tracking, and it caches the host if that host is a
 * BaseFragmentActivity. The loading, failure and share helpers forward to that cached host. Other
 * helpers launch tab screens, push login credentials into a WebView page and read a time-limited
 * CPS value from preferences.
 */
package com.belbelio.market.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;

import com.belbelio.market.activity.BaseFragmentActivity;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.FragmentNavActivity;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.helper.PiwikHelper;
import com.belbelio.market.utils.PreferenceUtil;

/***
 * fragment 基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Null unless the host is a BaseFragmentActivity; the loading and failure helpers then do
     * nothing, while showShare calls it without a check and so needs such a host.
     */
    protected BaseFragmentActivity activity;
    private Context context;
    protected boolean isCover;
    protected Dialog dialog;
    protected boolean DEBUG = false;

    public String NEW_APK_FILE;

    /**
     * False from onActivityCreated onward, and true once onDestroyView has run.
     */
    public boolean isDestroy = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isDestroy = false;
        // Runs on every activity creation, with connect and read timeouts of 5000 and 10000.
        ShareSDK.initSDK(getActivity());
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);

        if (getActivity() instanceof BaseFragmentActivity) {
            activity = (BaseFragmentActivity) getActivity();
        }

        // Crash 初始化
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getActivity());

        // 与网站交互的统计信息接口
        PiwikHelper.initPiwik(getActivity());
    }

    /**
     * Records the cover flag even when no host is cached.
     */
    protected void showLoading(boolean isCover) {
        this.isCover = isCover;
        if (activity != null) {
            activity.showLoading(isCover);
        }
    }

    protected void hideLoading() {
        if (activity != null) {
            activity.hideLoading();
        }
    }

    public void loadingFail(View.OnClickListener refreshOnClickListener) {
        if (activity != null) {
            activity.loadingFail(refreshOnClickListener);
        }
    }

    public void hideFail() {
        if (activity != null) {
            activity.hideFail();
        }
    }

    public void startTabActivity(Activity act, int tab, String tag) {
        Intent intent = new Intent(act, FragmentNavActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    /**
     * Keeps the caller's intent and its extras, replacing only the target class, tab and tag.
     */
    public void startTabActivity(Activity act, int tab, String tag, Intent intent) {
        intent.setClass(act, FragmentNavActivity.class);
        intent.putExtra("tab", tab);
        intent.putExtra("tag", tag);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
    }

    public void showShare(String title, String content, String url, String imageUrl) {
    	activity.showShare(title, content, url, imageUrl, false);
    }

    // 把登录令牌和用户id传给页面JS
    @JavascriptInterface
    public void appCallWapTokenId(final WebView webview, final String accessToken, final String userId) {
        if (webview != null) {
            webview.loadUrl("javascript:appcallwaptokenid('" + accessToken + "','" + userId + "')");
        }
    }


	protected void goBackMain(){
		Intent intent = new Intent(getActivity(), BottomNavActivity.class);
		// Reorder-to-front brings an existing BottomNavActivity forward, opened on the main page
		// tab, before this host finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("tab", 1);
		intent.putExtra("tabIndex", BottomNavActivity.MAINPAGE);
		intent.putExtra("tag", HomePageFragment.TAG);
		startActivity(intent);
		getActivity().finish();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;

    }

    public String getCpsInfo() {
        // The current time in seconds is compared with cps_begintime plus cps_overtime: with a
        // begin of 1000 and an overtime of 600, cps_json is returned up to now 1599 and "" from
        // 1600.
        long now = System.currentTimeMillis() / 1000;
        long times = PreferenceUtil.getIntValue(getActivity(), "cps_overtime") + PreferenceUtil.getLongValue(getActivity(), "cps_begintime");
        return now < times ? PreferenceUtil.getStringValue(getActivity(), "cps_json") : "";
    }
}
