/*
 * Hosts a CouponFragment in R.id.fragment_layout, passing on the launching intent's extras with
 * DATA_TYPE set to 1, and reports page visits to analytics.
 */
package com.belbelio.market.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belbelio.market.R;
import com.belbelio.market.fragment.CouponFragment;
import com.umeng.analytics.MobclickAgent;

public class UseCouponActivity extends BaseFragmentActivity {

	private CouponFragment couponFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_coupon);
		MobclickAgent.onEvent(this, "page_use_coupon");
		initView();
	}

	private void initView() {

		if (getIntent() != null) {

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			couponFragment = (CouponFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_layout);

			// The fragment is added only when no fragment was restored into the container, so
			// initView does not stack a second copy.
			if (couponFragment == null) {

				couponFragment = new CouponFragment();

				Bundle bundle = getIntent().getExtras();

				// The fragment receives the caller's extras unchanged apart from DATA_TYPE, which
				// is overwritten with 1 if the caller set it.
				bundle.putInt(CouponFragment.DATA_TYPE, 1);

				couponFragment.setArguments(bundle);

				// commitAllowingStateLoss lets the add go through even if state has already been
				// saved.
				fragmentTransaction.add(R.id.fragment_layout, couponFragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
