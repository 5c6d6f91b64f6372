/*
 * Inflates the bonuses layout and shows a "share" toast each time its view is created. It reports
 * page start on resume and page end on pause to Umeng statistics.
 */
package com.belbelio.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.common.CommonFragment;
import com.umeng.analytics.MobclickAgent;

public class ShareBonusesFragment extends CommonFragment{

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bonuses_fragment, null);
		UIUtil.toast(context,"share");
		return view;
	}

	/**
	 * 这一段是友盟统计使用的代码
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShareBonusesFragment");
	}

	/**
	 * 这一段是友盟统计使用的代码
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShareBonusesFragment");
	}
}
