/*
 * Shows top-level categories in a sticky-header list: each position's header shows the category
 * name, and its body is a grid of that category's subcategories. Because getHeaderId returns the
 * position, each category gets a header of its own.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.widget.stickylist.StickyListHeadersAdapter;
import com.belbelio.market.R;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.custom.ChildGridView;
import com.belbelio.market.model.CategoryGoods;

import java.util.List;

/**
 * 分类适配器
 * */
public class CategoryAdapter<T> extends CommonBaseAdapter<T> implements StickyListHeadersAdapter {

	public CategoryAdapter(List<T> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category_content_view, null);
		}
		ChildGridView cgv_category = CommonViewHolder.get(convertView, R.id.cgv_category);
		CategoryGoods categoryGoods = (CategoryGoods) data.get(position);
		// A recycled row already holding a grid adapter gets its data swapped through setData,
		// which redraws the grid; otherwise a new adapter is created and attached.
		if(cgv_category.getAdapter()!=null&&cgv_category.getAdapter() instanceof CategoryGridViewAdapter<?>){
			//如果绑定了数据，再去改变数据
			boolean bool = ((CategoryGridViewAdapter<?>)cgv_category.getAdapter()).isExpand();
			((CategoryGridViewAdapter<?>)cgv_category.getAdapter()).setExpand(bool);
			((CategoryGridViewAdapter)cgv_category.getAdapter()).setData(categoryGoods.getGoodsClass());
		}else{
			//绑定数据
			CategoryGridViewAdapter<?> mGridviewAdapter = new CategoryGridViewAdapter<>(categoryGoods.getGoodsClass(), context);
			cgv_category.setAdapter(mGridviewAdapter);
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category_header_view, null);
		}
		TextView tv_header_title = CommonViewHolder.get(convertView, R.id.tv_header_title);
		CategoryGoods categoryGoods = (CategoryGoods) data.get(position);
		tv_header_title.setText(categoryGoods.getGc_name());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returning the position gives each item a distinct header id, so no two categories share
		// a header.
		return position;
	}

}
