/*
 * Supplies the tab headers and pages for an IndicatorViewPager from a list of Tabs. Each header is
 * a TextView one sixth of the screen width wide and 36dp high, and the page for a position is
 * chosen by that tab's type. Selection is kept in the Tabs objects themselves: the constructor
 * marks the first tab, and changeState moves the flag from lastPosition to the new position, then
 * refreshes so every header can redraw.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.custom.view.indicator.IndicatorViewPager;
import com.belbelio.market.fragment.HomePageFragment;
import com.belbelio.market.model.Tabs;

import java.util.ArrayList;
import java.util.List;

public class IndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	private Fragment fragment;
	private List<Tabs> tabs = new ArrayList<Tabs>();
	/**
	 * Index of the tab currently flagged as selected; a value of -1 makes changeState skip
	 * clearing an old flag.
	 */
	public int lastPosition = 0;
	public ItemClickListener itemClickListener;
	private Context mContext;
	/**
	 * The page count comes from the tabsSize argument and not from the list, so it must not exceed
	 * the list size or tabs.get will throw.
	 */
	private int Count;
	private LayoutInflater inflate;
	private int finalWidth;
	private int width;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Clears the old flag before setting the new one, so at most one tab is flagged; passing the
	 * current position just sets the same flag again.
	 */
	public void changeState(int position) {
		if (lastPosition != -1) {
			tabs.get(lastPosition).setSelect(false);
		}
		tabs.get(position).setSelect(true);
		lastPosition = position;
		// 让所有选择状态变化，重新初始化！
		notifyDataSetChanged();
	}

	public IndicatorAdapter(FragmentManager fragmentManager, Context context, List<Tabs> mtabs, int tabsSize) {
		super(fragmentManager);
		this.mContext = context;
		this.tabs = mtabs;
		// The list must not be empty, since the first tab is flagged as selected here.
		tabs.get(0).setSelect(true);
		this.Count = tabsSize;
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The screen width is read once here and reused by every header.
		width=AndroidUtil.getDisplayMetrics(context).widthPixels;
	}

	@Override
	public int getCount() {
		return Count;
	}

	@Override
	public View getViewForTab(final int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.tab_top, container, false);
		}
		TextView textView = (TextView) convertView;
		
		
		// On a 1080 px wide screen each header gets 180 px, so six headers span exactly the width.
		this.finalWidth = width / 6;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, AndroidUtil.dpToPx(36, mContext));
		textView.setLayoutParams(params);
		
		textView.setText(tabs.get(position).getName());
		// Padding is given in raw pixels, unlike the height, which is converted from dp.
		textView.setPadding(30, 0, 30, 0);
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		// Type 1 creates a new HomePageFragment. Types 2 and 3 attach an id, type and url bundle
		// to the fragment already held in the field, and other types return that field unchanged.
		switch (tabs.get(position).getType()) {
		case 1:
			fragment = new HomePageFragment();
			break;
		case 2:
			// The bundle keys id, type and url are the names the receiving fragment must read.
			Bundle bundle2 = new Bundle();
			bundle2.putString("id", tabs.get(position).getId());
			bundle2.putInt("type", tabs.get(position).getType());
			bundle2.putString("url", tabs.get(position).getUrl());
			fragment.setArguments(bundle2);
			break;
		case 3:
			Bundle bundle3 = new Bundle();
			bundle3.putString("id", tabs.get(position).getId());
			bundle3.putInt("type", tabs.get(position).getType());
			bundle3.putString("url", tabs.get(position).getUrl());
			fragment.setArguments(bundle3);
			break;

		default:
			break;
		}
		return fragment;
	}

	public interface ItemClickListener {
		public void click(int position);
	}

}
