/*
 * Settings screen with three rows: feedback opens FeedBackActivity, update runs the version check,
 * and logout clears the login before closing the screen.
 */
package com.belbelio.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.service.CacheService;
import com.belbelio.market.utils.UpdateVersion;

/**
 * 设置：意见反馈、检查更新、退出登录
 */
public class ConfigActivity extends BaseFragmentActivity {
	private View logoutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		logoutView = findViewById(R.id.config_logout);
		findViewById(R.id.config_feedback).setOnClickListener(this);
		findViewById(R.id.config_update).setOnClickListener(this);
		logoutView.setOnClickListener(this);
		// The logout row appears only while BaseApplication holds a user.
		logoutView.setVisibility(BaseApplication.getUser_2() != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.config_feedback:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.config_update:
			new UpdateVersion(this).update();
			break;
		case R.id.config_logout:
			// The cached login, the shared user and the baby list are all cleared, so both the
			// next launch and the current session see nobody logged in.
			CacheService.cleanLoginUser(context);
			BaseApplication.setUser(null);
			BaseApplication.userBabys.clear();
			UIUtil.toast(context, "已退出登录");
			finish();
			break;
		}
	}
}
