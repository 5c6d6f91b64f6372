/*
 * Hosts the cart fragment in its own screen. When opened by a VIEW link with isfromwap=1, the cart
 * is built only once a user with an access token exists; otherwise the link's token is used to log
 * in, or LoginActivity is started with request code 1001. A successful LoginEvent from the event
 * bus, or the return from the login screen, then creates the fragment if it does not exist yet. A
 * successful login can also show an ad dialog once per user, with the shown state stored through
 * DBHelper.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.db.DBHelper;
import com.belbelio.market.event.LoginEvent;
import com.belbelio.market.fragment.CartGroupFragment;
import com.belbelio.market.helper.AdvertDialogHelper;
import com.belbelio.market.service.LoginService;
import com.belbelio.market.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 购物车内页面
 */
public class ShopCartActivity extends BaseFragmentActivity{

	private CartGroupFragment cartFragment;
	/**
	 * Holds the link's isfromwap value; onActivityResult reads it to decide whether to close the
	 * screen when login did not happen.
	 */
	private String isFromWap = "";
	private String memberId = "";
	private String accessToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart_activity);
		// Registration is skipped if already registered; it is needed for onEventMainThread to
		// receive login results.
		if (!EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}

		//从链接打开时传过来的参数
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
        	Uri uri =  getIntent().getData();
            if (uri != null) {
            	accessToken = uri.getQueryParameter("accesstoken");
            	isFromWap = uri.getQueryParameter("isfromwap");
                // A VIEW intent with no data, or whose isfromwap is not "1", creates no fragment
                // in this method.
                if(uri.getQueryParameter("isfromwap")!= null && uri.getQueryParameter("isfromwap").equals("1")){

                    if( (BaseApplication.getUser_2()!=null) && (BaseApplication.getUser_2().getAccessToken()!=null) ){
                    	initData();
                    }else{
                        if(!TextUtils.isEmpty(accessToken)){
                            // No fragment is added here; onEventMainThread builds it when a
                            // successful LoginEvent arrives.
                            LoginService.loginforMemberInfo(ShopCartActivity.this,accessToken);
                        }else {
                            Intent intent = new Intent(ShopCartActivity.this,LoginActivity.class);
                            startActivityForResult(intent,1001);
                        }
                    }
                }
            }
        }else{
        	initData();
        }
	}

	/**
	 * Builds the cart fragment on the first call with the isFromDetail argument set, or reloads an
	 * existing one; in both cases it is marked with isServerData 0 before being added and shown.
	 */
	private void initData() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		// 购物车fragment处理
		if (cartFragment == null) {
			cartFragment =  new CartGroupFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFromDetail", true);
			cartFragment.setArguments(bundle);
			cartFragment.setIsServerData(0);
		} else {
			cartFragment.setIsServerData(0);
			cartFragment.initNewData();
		}
		transaction.add(R.id.mainLayout, cartFragment, CartGroupFragment.TAG);
		transaction.show(cartFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// commitAllowingStateLoss lets this run from onActivityResult or a bus event after state
		// has been saved without throwing.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * Failed logins are ignored; the fragment is created at most once, but the ad check runs on
	 * every successful login.
	 */
	public void onEventMainThread(final LoginEvent event) {
		if (event.isLoginSuccess) {
			if (cartFragment == null) {
				initData();
			}
			showLoginSucessAd(event.user.getUserId());
		}
	}

	private void showLoginSucessAd(final String userId) {
		//弹层功能
		if (1 == BaseApplication.getInstance().getLoginType()) {
			int loginTag = DBHelper.getInstance(this).getLoginUserInfo(userId);
			if (loginTag != 1) {
				if (1 == BaseApplication.getInstance().getAdvertType()) {
					AdvertDialogHelper.showAdDialog(this, BaseApplication.getInstance().getAdvertInfo().getLogin_ok(), new AdvertDialogHelper.dialogDismissListener() {
						@Override
						public void ondismiss() {
							DBHelper.getInstance(context).updateLoginUserInfo(userId, 1);
						}
					});
				} else {
					AdvertDialogHelper.showAdDialog(this, BaseApplication.getInstance().getAdvertInfo().getMes_login(), new AdvertDialogHelper.dialogDismissListener() {
						@Override
						public void ondismiss() {
							DBHelper.getInstance(context).updateLoginUserInfo(userId, 1);
						}
					});
				}
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    	MobclickAgent.onPageStart("ShopCartActivity");
    	MobclickAgent.onResume(this);    	
    }
    @Override
    protected void onPause() {
        super.onPause();
    	MobclickAgent.onPause(this);
    	MobclickAgent.onPageEnd("ShopCartActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("====", "arg0==" + requestCode + "arg1==" + resultCode);
        // Checked on return from any started activity; if there is still no user token and the
        // screen came from a link, it closes instead of showing an empty cart.
        if ((BaseApplication.getUser_2() != null) && (BaseApplication.getUser_2().getAccessToken() != null)) {
            if (cartFragment == null) {
                initData();
            }
        }else{
            if("1".equals(isFromWap)){
                finish();
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode,event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
