/*
 * Shared base for the app's screens: onCreate sets up a null-serializing Gson, the analytics,
 * sharing and crash handlers, and turns off swipe-back for a fixed set of screens. Loading and
 * failure overlays are added straight into the window's content FrameLayout, so root, loadingView
 * and failView are shared between showLoading, hideLoading, loadingFail, hideFail and onKeyDown.
 * Back presses close the loading overlay first, then the share dialog, then return to the main tab
 * if another app's activity is on top of the task. The static runingFore field is updated by
 * onPause and onResume for all subclasses.
 */
package com.belbelio.market.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.custom.CustomProgressDialog;
import com.belbelio.market.custom.ShareDialog;
import com.belbelio.market.fragment.CartGroupFragment;
import com.belbelio.market.fragment.CouponFragment;
import com.belbelio.market.fragment.GoodsListFragment;
import com.belbelio.market.fragment.HomePageFragment;
import com.belbelio.market.fragment.MineFragment;
import com.belbelio.market.fragment.MotherFragment;
import com.belbelio.market.fragment.MyOrderFragment;
import com.belbelio.market.fragment.MyRedPaperFragment;
import com.belbelio.market.helper.PiwikHelper;
import com.belbelio.market.piwik.TrackMe;
import com.belbelio.market.service.LoginService;
import com.belbelio.market.utils.LogUtil;
import com.belbelio.market.utils.PreferenceUtil;
import com.belbelio.market.utils.Util;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseFragmentActivity extends SwipeBackActivity implements View.OnClickListener {
	public Context context = this;
	protected boolean DEBUG = true;
	protected Gson gson;
	private CustomProgressDialog progressDialog;
	public Button btnRefresh;
	protected View loadingView,failView;
	protected Dialog dialog;
	protected FrameLayout root;
	private View cover;
	private ProgressBar progressBar;
	private TextView hintTv;
	private ImageView animationIV;
	private AnimationDrawable animationDrawable;
	protected String currentTag;
	/**
	 * Shared by every subclass instance because it is static: onPause sets -1 or 0, and onResume
	 * sets 1 only when the previous pause left 0.
	 */
	public static int runingFore = -1;          //判断后台是否运行记录   -1没情况  0后台运行   1前台运行

	public TrackMe trackMe = new TrackMe();
    public boolean isCover = false;

	public interface BuyButtonClick {
		void onClick(int pos);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (gson == null) {
            // serializeNulls makes null fields appear as JSON nulls instead of being dropped.
            gson = new GsonBuilder().serializeNulls().create();
        }
		TCAgent.LOG_ON = true;  
	    TCAgent.init(this);  
	    TCAgent.setReportUncaughtExceptions(true); 
		MobclickAgent.updateOnlineConfig(this);
		ShareSDK.initSDK(context);
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);
        //主页、启动页、欢迎页、支付结果页、订单详情页、人员选择页不可侧滑，其余可以侧滑
        if (getClass().getName().equals(BottomNavActivity.class.getName())
                || getClass().getName().equals(StartActivity.class.getName())
                || getClass().getName().equals(WelcomeActivity.class.getName())
                || getClass().getName().equals(PayStatusActivity.class.getName())
                || getClass().getName().equals(OrderDetailActivity.class.getName()) || getClass().getName().equals(PersonSelectActivity.class.getName())){
            this.setSwipeBackEnable(false);
        }
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler  
        crashHandler.init(this);  
        
        PiwikHelper.initPiwik(this);
	}

	/**
	 * Returns a new dialog each call; the protected dialog field is not set here, and touches
	 * outside the dialog do not close it.
	 */
	public Dialog initDialog(int layout) {
		Dialog dialog = new Dialog(context, R.style.dialog_loaing);
		View viewToLoad = LayoutInflater.from(context).inflate(layout, null);
		dialog.setContentView(viewToLoad);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;

	}

    /**
     * 是否覆盖底层页面显示
     * @param isCover
     */
    public void showLoading(boolean isCover) {
        // Stored so other code can see whether the current overlay covers the page beneath it.
        this.isCover = isCover;
		if (root == null) {
			root = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		}
		
		// Inflated once and reused, so the cover, hint and animation views keep pointing into this
		// same layout on later calls.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
			cover = loadingView.findViewById(R.id.cover);
			animationIV = (ImageView) loadingView.findViewById(R.id.animationIV);
			progressBar = (ProgressBar) loadingView.findViewById(R.id.progress);
            hintTv = (TextView) loadingView.findViewById(R.id.tv_hint);
			animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		}
		try {

            //是否覆盖底层页面显示
            if(isCover){
                cover.setVisibility(View.VISIBLE);
                hintTv.setVisibility(View.VISIBLE);
            }else{
                cover.setVisibility(View.GONE);
                hintTv.setVisibility(View.GONE);
            }
			// Removing before adding keeps a single copy of the overlay and moves it to the top of
			// the content frame on repeated calls.
			root.removeView(loadingView);
			root.addView(loadingView);
            // Posted so the animation starts after the view is attached; it is stopped before
            // starting when it reports not running.
            hintTv.post(new Runnable() {
                @Override
                public void run() {
                    if(!animationDrawable.isRunning()){   //是否正在运行
                        LogUtil.i("BELBELIO","+++++++++");
                        animationDrawable.stop();
                        animationDrawable.start();    //开启动画
                    }else{
                        animationDrawable.start();    //开启动画
                    }
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
			hideLoading();
		}
	}

	public void hideLoading() {
        // Safe to call before showLoading: root and animationDrawable are null until then and both
        // are checked.
        if (root != null) {
            root.removeView(loadingView);
        }
        if (animationDrawable != null) {
			LogUtil.i("BELBELIO","---------");
            animationDrawable.stop();
        }
	}

	/**
	 * The failure view and its button are inflated on the first call only, so the listener given
	 * then stays attached and listeners passed on later calls are not set.
	 */
	public void loadingFail(
			View.OnClickListener refreshOnClickListener) {
        isCover = false;
		if (root == null) {
			root = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		}

        if(failView == null){
            failView = LayoutInflater.from(this).inflate(R.layout.loading_fail,null);
            btnRefresh = (Button) failView.findViewById(R.id.btn_refresh);
            btnRefresh.setOnClickListener(refreshOnClickListener);
        }

        root.removeView(failView);
		root.addView(failView);
	}

    public void hideFail(){
        if(root != null)
            root.removeView(failView);
    }

    public void showProgressDialog(String msg, boolean isCanceLable) {
        // Message and cancelable flag are applied only when the dialog is created;
        // hideProgressDialog nulls it so the next call builds a new one with new settings.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(isCanceLable);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

	public void setTitle(String title) {
		// Requires the subclass layout to contain a TextView with id title.
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

	}

	/**
	 * Records tag in currentTag even when nothing matches; an unknown tag returns the fragment
	 * already registered under it, or null if there is none or isAlwaysNew is true.
	 */
	public Fragment findFragment(String tag, boolean isAlwaysNew) {
		currentTag = tag;
		FragmentManager fm = getSupportFragmentManager();
		Fragment foundFragMent = fm.findFragmentByTag(tag);
		// isAlwaysNew discards any fragment found so a fresh instance is built.
		if (isAlwaysNew) {
			foundFragMent = null;
		}
		if (foundFragMent == null) {

			if (tag.equals(MineFragment.TAG)) {
				foundFragMent = new MineFragment();
			} else if (tag.equals(CartGroupFragment.TAG)) {
				foundFragMent = new CartGroupFragment();
			} else if (tag.equals(GoodsListFragment.TAG)) {
				foundFragMent = new GoodsListFragment();
			} else if (tag.equals(MyOrderFragment.TAG)) {
				foundFragMent = new MyOrderFragment();
			} else if (tag.equals(CouponFragment.TAG)) {
				foundFragMent = new CouponFragment();
				// CouponFragment is the only one given an arguments Bundle, and it is empty here.
				Bundle bundle = new Bundle();
				foundFragMent.setArguments(bundle);
			} else if (tag.equals(HomePageFragment.TAG)) {
				foundFragMent = new HomePageFragment();
			} else if (tag.equals(MotherFragment.TAG)) {
				foundFragMent = new MotherFragment();
			} else if (tag.equals(MyRedPaperFragment.TAG)) {
				foundFragMent = new MyRedPaperFragment();
			}
		}
		return foundFragMent;
	}

	public static void synCookies(Context context, String url, String cookies) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are cleared before the given cookie string is stored for url, then
		// flushed with sync.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, cookies);
		CookieSyncManager.getInstance().sync();
	}

    protected ShareDialog shareDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back handling order: an attached loading overlay is hidden first, then an open share
            // dialog is closed, then a screen launched from another app goes to the main tab; each
            // case consumes the key.
            if (root != null) {
                // indexOfChild returns -1 when the overlay is not currently in root, so the key
                // falls through to the next checks.
                if (loadingView == null || root.indexOfChild(loadingView) == -1) {
                }
                else {
                    hideLoading();
                    return true;
                }
            }
            if(shareDialog != null && shareDialog.isShowing()){
                shareDialog.dismiss();
                return true;
            }
			if (isStartFromOther()) {
				goBackMain();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	// 回首页
	private void goBackMain() {
		Intent intent = new Intent(this, BottomNavActivity.class);
		// REORDER_TO_FRONT brings an existing BottomNavActivity forward instead of stacking a new
		// one; the extras select the home page tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("tab", 1);
		intent.putExtra("tabIndex", BottomNavActivity.MAINPAGE);
		intent.putExtra("tag", HomePageFragment.TAG);
		startActivity(intent);
		finish();
	}
	
	public boolean isStartFromOther(){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the most recent task; a top activity whose package differs from the task's
		// base activity package means this screen was opened from another app.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		boolean isFromOther = false;
		if (runningTaskInfos != null) {
			String cmpNameTemp1 = runningTaskInfos.get(0).topActivity.getPackageName();
		    String cmpNameTemp2 = runningTaskInfos.get(0).baseActivity.getPackageName();
			if (!cmpNameTemp2.equals(cmpNameTemp1)) {
				isFromOther = true;
			} 
		} 
		return isFromOther;
	}

    /*
    * 分享   分享标题，分享内容，分享链接，分享图片
    * */
    public void showShare(String shareTitle,String shareContent,String shareUrl,String shareImageUrl, boolean isRedShare){
        //初始化分享框
        if(shareDialog==null)
            shareDialog = new ShareDialog(this, isRedShare);
        shareDialog.show(shareTitle,shareContent,shareUrl,shareImageUrl);

    }


    public boolean checkLogin(String accessToken) {
        // Returns true only when the cached user holds an access token; otherwise it starts a
        // login with the given token, or opens LoginActivity when the token is empty, and returns
        // false.
        if (BaseApplication.getUser_2() != null && BaseApplication.getUser_2().getAccessToken() != null) {
            return true;
        } else {
            if (!TextUtils.isEmpty(accessToken)) {
                LoginService.loginforMemberInfo(this, accessToken);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            return false;
        }
    }
    @Override
    protected void onResume() {  
        super.onResume();          
        JPushInterface.onResume(context);
        // Moves to 1 only when returning from a pause that left the app in the background.
        if(runingFore == 0){
            if(Util.isRunningForeground(context)){           //判断是否位前台运行
                runingFore = 1 ;
            }
        }
    }  
    @Override
    protected void onPause() {  
        super.onPause();
        JPushInterface.onPause(context);
        // Reset first, then set to 0 if the app is no longer in the foreground after this pause.
        runingFore = -1;
        if(!Util.isRunningForeground(context)){           //判断是否位后台运行
            runingFore = 0;
        }
    } 
    @Override
    protected void onStop() {
    	super.onStop();
    }

    /***
     * 获取cps数据
     * @return
     */
    public String getCpsInfo(){
        // Seconds since the epoch, matching the stored begin time and lifetime.
        long now = System.currentTimeMillis()/1000;
        long beginTime = PreferenceUtil.getLongValue(this, "cps_begintime");
        long overTime =PreferenceUtil.getIntValue(this, "cps_overtime");
        String cpsJson = "";
        // Returns the stored JSON only inside the window; e.g. begin 1000 and lifetime 3600 give
        // data while now is below 4600, and an empty string from then on.
        if(now < beginTime + overTime)
            cpsJson = PreferenceUtil.getStringValue(this,"cps_json");
        return cpsJson;
    }
}
