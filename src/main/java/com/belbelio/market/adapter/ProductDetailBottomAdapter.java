/*
 * Supplies the two bottom tabs of the product detail screen, labelled from CONTENT. Each tab's
 * page is the Fragment at the same index in the given list. The screen width is read once in the
 * constructor and halved for every tab, so each tab is half the screen wide and 50dp high.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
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
 * 商品详情底部标签
 */
public class ProductDetailBottomAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	private static final String[] CONTENT = new String[] { "图文详情", "商品评论" };
	private LayoutInflater inflate;
	private Context context;
	/**
	 * Screen width in pixels, read at construction; later size changes are not picked up.
	 */
	private int width;
	private ArrayList<Fragment> list;
	private Fragment fragment;

	/**
	 * Matches the two labels in CONTENT; the fragment list must hold at least this many entries
	 * for getFragmentForPage.
	 */
	public static final int SUMTAB = 2;// TAB个数

	public ProductDetailBottomAdapter(FragmentManager fm, ArrayList<Fragment> list, Context context) {
		super(fm);
		inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics display = AndroidUtil.getDisplayMetrics(context);
		this.width = display.widthPixels;

		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return SUMTAB;
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			/* 设置布局、宽、高 */
			convertView = inflate.inflate(R.layout.tab_top, container, false);
		}

		// Half the stored width for each of the two tabs: 1080 px gives 540 px, and an odd 1081 px
		// also gives 540 after integer division.
		int width = this.width / 2;

		// The cast requires tab_top's root to be a TextView; the FrameLayout params centre it
		// vertically.
		TextView title = (TextView) convertView;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, AndroidUtil.dpToPx(50, context));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		title.setLayoutParams(layoutParams);
		title.setText(CONTENT[position]);
		title.setBackgroundColor(context.getResources().getColor(R.color.default_white));
		// Left and right padding use 10dp converted to pixels, the bottom gets half of that by
		// integer division, and the top gets none.
		int pandding = AndroidUtil.dpToPx(8 + 2, context);
		title.setPadding(pandding, 0, pandding, pandding / 2);

		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		return list.get(position);
	}
}
