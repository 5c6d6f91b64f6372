/*
 * Supplies a three-tab product detail pager for IndicatorViewPager. Each tab is a TextView showing
 * one label from CONTENT, and each page is the Fragment at the same index in the given list. The
 * tab count comes from SUMTAB, so the fragment list needs at least that many entries and CONTENT
 * must cover every position.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.custom.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class ProductDetailAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	private static final String[] CONTENT = new String[] { "商品", "详情", "评论" };
	private LayoutInflater inflate;
	/**
	 * Public and mutable; getCount returns it and getViewForTab divides by it, so it must stay
	 * above zero and no larger than CONTENT's length.
	 */
	public int SUMTAB = 3;
	private ArrayList<Fragment> fragmentList;
	private Context context;

	public ProductDetailAdapter(Context context, FragmentManager fm, ArrayList<Fragment> viewList) {
		super(fm);
		this.fragmentList = viewList;
		this.context = context;
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return SUMTAB;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			/* 设置布局、宽、高 */
			convertView = inflate.inflate(R.layout.product_detail_tab_top, container, false);
		}
		// Each tab gets an equal share of 180dp converted to pixels; integer division drops the
		// remainder, so 361 px over 3 tabs gives 120 px each.
		int width = AndroidUtil.dpToPx(180, context) / SUMTAB;

		float height = context.getResources().getDimension(R.dimen.default_title_height_detail_tab);
		// The cast requires the root of product_detail_tab_top to be a TextView, and the
		// FrameLayout params centre it in its container.
		TextView title = (TextView) convertView;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (int) height);
		layoutParams.gravity = Gravity.CENTER;
		title.setLayoutParams(layoutParams);
		title.setText(CONTENT[position]);
		title.setBackgroundColor(context.getResources().getColor(R.color.title_bar_bg));
		int pandding = AndroidUtil.dpToPx(8, context);
		// Padding is cleared on every bind, so recycled tabs never keep padding from the layout.
		title.setPadding(0, 0, 0, 0);

		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		// Throws if the list holds fewer fragments than the requested page index.
		return fragmentList.get(position);
	}

	/**
	 * This constructor leaves the fragment list, context and inflater null, so getViewForTab and
	 * getFragmentForPage work only after the other constructor.
	 */
	public ProductDetailAdapter(FragmentManager fm) {
		super(fm);
	}

}
