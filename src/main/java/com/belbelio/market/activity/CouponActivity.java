/*
 * Shows the user's coupons in two tabs, usable and not usable, each held by its own fragment in
 * one container. The activation button opens CouponActivationActivity. Switching tabs hides both
 * fragments, creates any that are missing, shows the chosen one and commits, so each fragment is
 * added at most once and keeps its state while hidden. The intent's coupon extra is kept in the
 * static mInfo.
 */
package com.belbelio.market.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.event.BonusesShareEvent;
import com.belbelio.market.fragment.CouponFragment;
import com.belbelio.market.fragment.CouponItemFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: CouponActivity
 * @Description: 我的优惠券
 * 
 */
public class CouponActivity extends BaseFragmentActivity implements View.OnClickListener {


	private FragmentManager fragmentManager;


	private CouponFragment leftFragment;
	private CouponItemFragment centerFragment;
	

	private String[] tabContents;

	private TextView tv_left;
	private TextView tv_center;

	
	int selectColorId = R.color.tab_top_select;
	int unSelectColorId = R.color.default_gray_3;
	public final static int LEFT = 1;
	public final static int CENTER = 2;
	public final static int RIGHT = 3;
	private  int type ;
	/**
	 * Static, so it holds the last value set by any instance. It is assigned after initView and
	 * initData, so code running inside initData still sees the previous value.
	 */
	public static String mInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initView();
		initData();
		mInfo = getIntent().getStringExtra("coupon");
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_left.setOnClickListener(this);
		tv_center.setOnClickListener(this);
		findViewById(R.id.btn_activation).setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	private void initData() {
		tabContents = new String[] { "可使用", "不可使用" };
		tv_left.setText(tabContents[0]);
		tv_center.setText(tabContents[1]);
		// 获得fragment管理器
		fragmentManager = getSupportFragmentManager();
		// Looked up by tag so that fragments the FragmentManager restored after the activity was
		// recreated are reused instead of being added a second time.
		leftFragment = (CouponFragment) fragmentManager.findFragmentByTag("coupon_left");
		centerFragment = (CouponItemFragment) fragmentManager.findFragmentByTag("coupon_center");

		setTabSelect(LEFT);
	}

	private void setTabSelect(int index) {
		setTabStatus(index);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所以fragment
		hideFragments(transaction);

		// New fragments are added hidden and the switch below shows only the selected one. A first
		// call with LEFT therefore adds both fragments and leaves only the left one visible.
		if (leftFragment == null) {
			leftFragment = new CouponFragment();
			transaction.add(R.id.fl_item_content, leftFragment, "coupon_left");
			transaction.hide(leftFragment);
		}
		if (centerFragment == null) {
			centerFragment = new CouponItemFragment();
			transaction.add(R.id.fl_item_content, centerFragment, "coupon_center");
			transaction.hide(centerFragment);
		}

		switch (index) {
		case LEFT:
			transaction.show(leftFragment);
			break;
		case CENTER:
			transaction.show(centerFragment);
			break;
		}

		transaction.commit();
	}

	/**
	 * 隐藏所有的对象
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (leftFragment != null) {
			transaction.hide(leftFragment);
		}
		if (centerFragment != null) {
			transaction.hide(centerFragment);
		}
	}

	/**
	 * The selected tab's text gets login_btn_bg and the other gets TextColorGray. Any index other
	 * than LEFT or CENTER leaves both colours unchanged.
	 */
	private void setTabStatus(int index) {
		switch (index) {
		case LEFT:
			tv_left.setTextColor(getResources().getColor(R.color.login_btn_bg));
			tv_center.setTextColor(getResources().getColor(R.color.TextColorGray));
			break;
		case CENTER:
			tv_center.setTextColor(getResources().getColor(R.color.login_btn_bg));
			tv_left.setTextColor(getResources().getColor(R.color.TextColorGray));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			setTabSelect(LEFT);
			break;
		case R.id.tv_center:
			setTabSelect(CENTER);
			break;
		case R.id.btn_activation:
			Intent intent=new Intent(context,CouponActivationActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("CouponActivity"); //手动统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("CouponActivity");
	}


	private void registerEvent() {
		if (34 == type && !EventBusManager.getEventBust().isRegistered(this)) {
			EventBusManager.getEventBust().register(this);
		}
	}
	/**
	 * Clearing centerFragment makes the next setTabSelect create and add a fresh
	 * CouponItemFragment. This happens only when type is 34 and the share succeeded.
	 */
	public void onEventMainThread(BonusesShareEvent shareEvent) {
		if (type == 34 && shareEvent.isShareSucess()) {
			centerFragment = null;
		}
	}
}
