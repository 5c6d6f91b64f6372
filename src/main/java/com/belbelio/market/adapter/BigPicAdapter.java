/*
 * Pages through a fixed list of prebuilt views, using each view itself as the page key, so
 * isViewFromObject is an identity check.
 */
package com.belbelio.market.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** 大图浏览：每页一张已建好的图片View */
public class BigPicAdapter extends PagerAdapter {

	private ArrayList<View> mViewList = new ArrayList<View>();

	public BigPicAdapter(ArrayList<View> viewList) {
		this.mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// The same view instance is reused each time its page comes back, so it is removed first;
		// adding a view that still has a parent would throw.
		container.removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
