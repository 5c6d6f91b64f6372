/*
 * Builds the account page hosted by the bottom-navigation activity. It shows either a
 * login/register panel or the signed-in user's name and avatar, plus order, red-packet and coupon
 * badges, the app version and a tap-counted debug entry, and sends each tap to the matching
 * screen. onActivityCreated finds the views and sets listeners before initData runs. onResume runs
 * initData and showCardNum again so the panel and badges follow login changes. initData decides
 * the login state from BaseApplication.getUser_2 and then calls getMineInfo, whose asynchronous
 * callback sets the badges from the server counts. Most entries that need an account go through
 * UserService.isNeedLogin.
 */
package com.belbelio.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.activity.BonusesActivity;
import com.belbelio.market.activity.BottomNavActivity;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.CertificationActivity;
import com.belbelio.market.activity.ConfigActivity;
import com.belbelio.market.activity.CustomerCareActivity;
import com.belbelio.market.activity.DebugActivity;
import com.belbelio.market.activity.LoginActivity;
import com.belbelio.market.activity.ManageAddressActivity;
import com.belbelio.market.activity.MineCouponActivity;
import com.belbelio.market.activity.MineWalletActivity;
import com.belbelio.market.activity.RefundActivity;
import com.belbelio.market.activity.RegisterActivity;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.custom.RoundImageView;
import com.belbelio.market.custom.TitleBar;
import com.belbelio.market.model.MineInfo;
import com.belbelio.market.model.NoticeOrder;
import com.belbelio.market.model.User;
import com.belbelio.market.nav.Nav;
import com.belbelio.market.service.OrderService;
import com.belbelio.market.service.UserService;
import com.belbelio.market.url.BaseUrl;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MineFragment extends BaseFragment  implements TitleBar.OnRightClickListener {

    public static String TAG = MineFragment.class.getName();
    private RoundImageView logoView;
    private TextView nameView;
    private TextView redorder;
    private TextView versionView;
    private RelativeLayout all;
    private RelativeLayout unPay;
    private RelativeLayout unDelivery;
    private RelativeLayout complete;
    private RelativeLayout rl_coupon;
    private TextView allHot;
    private TextView unpayHot;
    private TextView undeliveryHot;
    private TextView completeHot;
    private TextView tv_coupon_count;
    private View loginLayout;
    private View mylayout;
    /**
     * Host activity saved in onActivityCreated. The order-count callback returns early while it is
     * null.
     */
    private Activity activity;
    private MineInfo mineInfo;
    private TitleBar titlebar;
    /**
     * Login state set by initData. Only the address-management entry reads it; the other guarded
     * entries ask UserService.isNeedLogin.
     */
    private boolean isLogin = false;
    /**
     * Taps on the debug row. Taps 1 to 5 raise it to 5, and the sixth tap (5 > 4) opens
     * DebugActivity and sets it back to 0.
     */
    private int debugsum = 0;
    
    /* 底栏Activity */
    public BottomNavActivity btmActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; initView and initListener reach the children through
        // getView().
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        btmActivity = ( BottomNavActivity) getActivity();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        titlebar = (TitleBar) getView().findViewById(R.id.titlebar);

        nameView = (TextView) getView().findViewById(R.id.mine_name);
        versionView = (TextView) getView().findViewById(R.id.mine_about_ve_version);
        logoView = (RoundImageView) getView().findViewById(R.id.mine_logo);
        loginLayout = getView().findViewById(R.id.login_layout);
        mylayout = getView().findViewById(R.id.my_layout);
        all = (RelativeLayout) getView().findViewById(R.id.rl_all);//全部
        unPay = (RelativeLayout) getView().findViewById(R.id.rl_unpay);//待付款
        unDelivery = (RelativeLayout) getView().findViewById(R.id.rl_undelivery);//待发货
        complete = (RelativeLayout) getView().findViewById(R.id.rl_complete);//已完成
        allHot = (TextView) getView().findViewById(R.id.tv_all_hot);
        unpayHot = (TextView) getView().findViewById(R.id.tv_unpay_hot);
        undeliveryHot = (TextView) getView().findViewById(R.id.tv_undelivery_hot);
        completeHot = (TextView) getView().findViewById(R.id.tv_complete_hot);


        redorder = (TextView) getView().findViewById(R.id.tv_bonuses_count);
        
        /* 优惠券 */
        rl_coupon = (RelativeLayout) getView().findViewById(R.id.rl_coupon);
        tv_coupon_count = (TextView) getView().findViewById(R.id.tv_coupon_count);
        // Both coupon entries and the bonuses entry use this fragment's onClick, which does the
        // login check.
        rl_coupon.setOnClickListener(this);
        
        /* 优惠券/红包 */
        getView().findViewById(R.id.ll_coupon).setOnClickListener(this);
        getView().findViewById(R.id.ll_bonuses).setOnClickListener(this);
        
        // A version name of 2.3 shows as V2.3; if the lookup fails, getVersionName returns empty
        // text and only V is shown.
        versionView.setText("V" + getVersionName());
        /* 隐藏调试模式 */
        View debug_mod_view = getView().findViewById(R.id.debug_mod);
        // In debug builds the row is visible and shows the value DebugActivity.getSPF returns.
        // Otherwise the row is GONE, so its tap counter below cannot be reached.
        if(BaseUrl.DEBUG){
	        debug_mod_view.setVisibility(View.VISIBLE);
	        TextView mine_debug_mod = (TextView) getView().findViewById(R.id.mine_debug_mod);
	        mine_debug_mod.setText(DebugActivity.getSPF(activity));
        }else{
        	debug_mod_view.setVisibility(View.GONE);
        }
        getView().findViewById(R.id.debug_mod).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(BaseUrl.DEBUG && debugsum > 4){
					Intent intent = new Intent(getActivity(), DebugActivity.class);
					getActivity().startActivity(intent);
					debugsum = 0;
				}else{
					debugsum++;
				}
			}
		});
    }
    
    /**
     * Reads versionName for this app's own package through PackageManager. Any failure is written
     * to the crash file and gives empty text.
     */
    protected String getVersionName() {  
        // 包管理器  
        try {  
            PackageManager packageManager = getActivity().getPackageManager();  
            // 包的信息  
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);  
            String versionName = packInfo.versionName;  
            return versionName;  
        } catch ( Exception e) 
        {  
        	CrashHandler.saveCrashInfo2File(e, getClass().getName());
            return "";  
        }  
    } 
 
    private void initListener() {
        // Every one of these views is handled by the switch in onClick.
        getView().findViewById(R.id.rl_all).setOnClickListener(this);
        getView().findViewById(R.id.rl_unpay).setOnClickListener(this);
        getView().findViewById(R.id.rl_undelivery).setOnClickListener(this);
        getView().findViewById(R.id.rl_complete).setOnClickListener(this);
        
        getView().findViewById(R.id.mine_all_order_text).setOnClickListener(this);
        getView().findViewById(R.id.login_button).setOnClickListener(this);
        getView().findViewById(R.id.register_button).setOnClickListener(this);
        getView().findViewById(R.id.mine_coupon_text).setOnClickListener(this);
        getView().findViewById(R.id.mine_address_manage_text).setOnClickListener(this);
        getView().findViewById(R.id.mine_true_name).setOnClickListener(this);
        getView().findViewById(R.id.contact_us).setOnClickListener(this);
        getView().findViewById(R.id.about_ve).setOnClickListener(this);
        getView().findViewById(R.id.iv_setting).setOnClickListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment"); // 统计页面
       
        // TalkingData
        TCAgent.onPageStart(getActivity(), "page_user_center");
        // Runs on every resume, so coming back from login or other screens refreshes the panel,
        // badges and cart count. On first display initData runs twice, once from onActivityCreated
        // and once here, and each run sends the order-count request.
        initData();
        showCardNum();
    }

    private void initData() {
        // A non-null user counts as logged in. The avatar is loaded only when its URL is
        // non-empty; otherwise logoView keeps whatever it showed before.
        User user = BaseApplication.getUser_2();
        if (user != null) {
            isLogin = true;
            loginLayout.setVisibility(View.GONE);
            mylayout.setVisibility(View.VISIBLE);
            nameView.setText(user.getNickName().trim());
            if (!TextUtils.isEmpty(user.getImageUrl())){
            	VolleyTool.getInstance(activity).displayImage(user.getImageUrl(), logoView);
            }
        } else {
            isLogin = false;
            loginLayout.setVisibility(View.VISIBLE);
            mylayout.setVisibility(View.GONE);
        }
        // Called in both states; when logged out getMineInfo only hides the order badges and sends
        // no request.
        getMineInfo();
    }
    
    private void showCardNum() {
		// With no user or no token, the coupon and red-packet badges are hidden. Otherwise they
		// are shown here, and a successful order-count callback may hide either one again when its
		// count is zero.
		if (BaseApplication.getUser_2() == null || BaseApplication.getUser_2().getAccessToken() == null) {
			tv_coupon_count.setVisibility(View.GONE);
			redorder.setVisibility(View.GONE);
		} else {
			tv_coupon_count.setVisibility(View.VISIBLE);
			redorder.setVisibility(View.VISIBLE);
		}
		
		// Drives the cart badge on the host's bottom bar: a sum of 3 shows 3, and 0 or less hides
		// it.
		if (Constant.productsSum > 0) {
			btmActivity.cartHot.setText(String.valueOf(Constant.productsSum));
			btmActivity.cartHot.setVisibility(View.VISIBLE);
		} else {
			btmActivity.cartHot.setVisibility(View.GONE);
		}
	}

    private void getMineInfo() {
        if (BaseApplication.getUser_2() != null) {
    		/* 获取未处理订单数量 */
    		OrderService.getUnHandleOrder(getActivity(), new OrderService.OrderListener() {
    			@Override
    			public void beforeModify() {}

    			@Override
    			public void afterModify(Object object, String json) {
                    if(activity == null)
                        return;
                    
                    //获取验证是否有效。
                    if(!(Boolean)object){
                        allHot.setVisibility(View.GONE);
                        unpayHot.setVisibility(View.GONE);
                        undeliveryHot.setVisibility(View.GONE);
                        completeHot.setVisibility(View.GONE);
                    }else if (json != null) {
    					try {
    						JSONObject jsonObject = new JSONObject(json);
    						// Only code 00000 counts as success; any other code hides the four
    						// order badges.
    						if ("00000".equals(jsonObject.optString("code"))) {
    							JSONObject data = jsonObject.optJSONObject("data");
    							// An empty orderNotice hides all four order badges.
    							if(TextUtils.isEmpty(data.optString("orderNotice"))){
    							    allHot.setVisibility(View.GONE);
    							    unpayHot.setVisibility(View.GONE);
    							    undeliveryHot.setVisibility(View.GONE);
    							    completeHot.setVisibility(View.GONE);
    							}else{
    								
    								// Counts arrive as strings and go through Integer.parseInt. A
    								// non-numeric or null count throws into the catch below,
    								// leaving the badges after it unchanged. For example, "2" for
    								// unpaid orders shows 2 and "0" hides that badge. allHot and
    								// completeHot are not changed in this branch.
    								NoticeOrder orderNotice = NoticeOrder.parseModel(data.optString("orderNotice"), NoticeOrder.class);
    								if(Integer.parseInt(orderNotice.getOrder_nopay_count()) > 0){
    									unpayHot.setVisibility(View.VISIBLE);
    									unpayHot.setText(orderNotice.getOrder_nopay_count());
    								}else{
    									unpayHot.setVisibility(View.GONE);
    								}
    								if(Integer.parseInt(orderNotice.getOrder_noreceipt_count()) > 0){
    									undeliveryHot.setVisibility(View.VISIBLE);
    									undeliveryHot.setText(orderNotice.getOrder_noreceipt_count());
    								}else{
    									undeliveryHot.setVisibility(View.GONE);
    								}
    								// These two badges are shown here and hidden when their count
    								// is zero. Only the coupon count is checked for null first.
    								if(Integer.parseInt(orderNotice.getTotalRedPacketA()) > 0){
    									redorder.setVisibility(View.VISIBLE);
    									redorder.setText(orderNotice.getTotalRedPacketA());
    								}else{
    									redorder.setVisibility(View.GONE);
    								}
    								if(orderNotice.getTotalCouponA()!=null && Integer.parseInt(orderNotice.getTotalCouponA()) > 0){
    									tv_coupon_count.setVisibility(View.VISIBLE);
    									tv_coupon_count.setText(orderNotice.getTotalCouponA());
    								}else{
    									tv_coupon_count.setVisibility(View.GONE);
    								}
    							}
    						}else{
    						    allHot.setVisibility(View.GONE);
    						    unpayHot.setVisibility(View.GONE);
    						    undeliveryHot.setVisibility(View.GONE);
    						    completeHot.setVisibility(View.GONE);
    						}
    					} catch (Exception e) {
    						CrashHandler.saveCrashInfo2File(e, getClass().getName());
    						e.printStackTrace();
    					}
    				}
    			}
    		});
        }else{
            // Logged out: the order badges are hidden and no request is sent.
            allHot.setVisibility(View.GONE);
            unpayHot.setVisibility(View.GONE);
            undeliveryHot.setVisibility(View.GONE);
            completeHot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.ll_coupon:
	        // Both coupon views open MineCouponActivity, and only when UserService.isNeedLogin
	        // returns true; the same check guards every entry below that calls it.
	        case R.id.rl_coupon:
	        	if (UserService.isNeedLogin(activity)) {
		       		Intent inte = new Intent(activity, MineCouponActivity.class);
		       		startActivity(inte);
	        	}
	        	break;
	        case R.id.ll_bonuses:
	        	if (UserService.isNeedLogin(activity)) {
		       		Intent inte = new Intent(activity, BonusesActivity.class);
		       		startActivity(inte);
	        	}
	        	break;
        case R.id.login_button:
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Login type 0 is stored on the application before LoginActivity starts; the address
            // entry does the same when logged out.
            BaseApplication.getInstance().setLoginType(0);
            startActivity(intent);
            break;
        case R.id.register_button:
            intent = new Intent(getActivity(), RegisterActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_setting:
            startActivity(new Intent(getActivity(), ConfigActivity.class));
            break;
        case R.id.rl_all:
            // 我的订单页面
            BaseApplication.loginSource = "http://m.mall.example/my_order.html";
            if (UserService.isNeedLogin(activity)) {
                Nav.from(getActivity()).toUri("http://m.mall.example/my_order.html");
            }
            break;
        case R.id.rl_unpay:
            // 未付款订单
            BaseApplication.loginSource = "http://m.mall.example/my_order.html?from_repay=1";
            if (UserService.isNeedLogin(activity)) {
                Nav.from(getActivity()).toUri("http://m.mall.example/my_order.html?from_repay=1");
            }
            break;
        case R.id.rl_undelivery:
            // Same pattern as the two entries above, with a different order filter.
            BaseApplication.loginSource = "http://m.mall.example/my_order.html?from_repay=2";
            if (UserService.isNeedLogin(activity)) {
                Nav.from(getActivity()).toUri("http://m.mall.example/my_order.html?from_repay=2");
            }
            break;
        case R.id.rl_complete:
            /* 退货/售后 */
       		if (UserService.isNeedLogin(activity)) {
	       		Intent intent4 = new Intent(getActivity(), RefundActivity.class);
	    		startActivity(intent4);
       		}
            break;
        case R.id.mine_all_order_text:
            // This view opens MineWalletActivity.
            if (UserService.isNeedLogin(activity)) {
                startActivity(new Intent(activity, MineWalletActivity.class));
            }            
            break;
        case R.id.mine_coupon_text:
            if (UserService.isNeedLogin(activity)) {
                // Switches to tab index 2 with CouponFragment.TAG through
                // BaseFragment.startTabActivity.
                startTabActivity(activity, 2, CouponFragment.TAG);
            }        
            break;
        case R.id.mine_address_manage_text:
            // Checks the isLogin field from the last initData instead of isNeedLogin. When logged
            // out it opens LoginActivity with login type 0.
            if (isLogin) {
                intent = new Intent(getActivity(), ManageAddressActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
                BaseApplication.getInstance().setLoginType(0);
                startActivity(intent);
            }
            break;
        case R.id.mine_true_name:
            if (UserService.isNeedLogin(activity)) {
                startActivity(new Intent(activity, CertificationActivity.class));
            }        
            break;
        case R.id.contact_us:
            // 联系客服页面
            intent = new Intent(activity, CustomerCareActivity.class);
            // Starts the activity in a new task and passes a title, the is_kf flag and a chat page
            // URL as extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "联系客服");
            intent.putExtra("is_kf", true);
            intent.putExtra("url", "http://kf.mall.example:8088/ChatWeb/chat/wapchat.jsp");
            startActivity(intent);
            break;
        case R.id.about_ve:
            // 关于页面
            intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("title", "关于贝乐母婴");
            intent.putExtra("url", "http://m.mall.example/about.html");
            startActivity(intent);
            break;
        
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Exposes BaseFragment's hideLoading as a public method.
     */
    public void hideLoad() {
        hideLoading();
    }
    
    @Override
    public void onPause() 
    {
        // Each onPageEnd pairs with the onPageStart of the same name in onResume.
        super.onPause();
        // 统计页面
        MobclickAgent.onPageEnd("MineFragment");
        // TalkingData
        TCAgent.onPageEnd(getActivity(), "page_user_center");
    }

	/**
	 * Needed by TitleBar.OnRightClickListener; a right-button click does nothing here.
	 */
	@Override
	public void onRightClick() {
	}

}
