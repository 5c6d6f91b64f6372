/*
 * Fills grid cells for subcategories. Each cell shows a placeholder, loads the category image
 * through VolleyTool, shows the name, and on tap starts CategoryShowActivity with catId and
 * catName extras. The expand flag is only stored here, for the parent adapter to read and set, and
 * setData replaces the list and redraws the grid.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.imageLoader.VolleyTool;
import com.quabelor.uikit.feature.view.TImageView;
import com.quabelor.util.AndroidUtil;
import com.belbelio.market.R;
import com.belbelio.market.activity.CategoryShowActivity;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.model.CategoryGoods;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridViewAdapter<T> extends CommonBaseAdapter<T>{
	
	
	private boolean isExpand = false;

	/**
	 * One Intent is built in the constructor and reused for every tap; each click overwrites catId
	 * and catName, so the started activity gets the values of the tapped cell.
	 */
	private Intent categoryShowIntent;

	
	public CategoryGridViewAdapter(List<T> data, Context context) {
		super(data, context);
		categoryShowIntent = new Intent(context, CategoryShowActivity.class);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category_gridview, null);
		}
        
		

		final TImageView iv_category = CommonViewHolder.get(convertView, R.id.iv_category);
		TextView tv_category = CommonViewHolder.get(convertView, R.id.tv_category);
		final CategoryGoods categoryGoods = (CategoryGoods) data.get(position);
		// The placeholder is set and the tag is set to this cell's URL before loading, so a
		// recycled cell never keeps the previous category's image.
		iv_category.setImageResource(R.drawable.place_160x160);
		iv_category.setTag(categoryGoods.getApp_img());
		// An empty image URL skips loading, and the placeholder stays.
		if (!TextUtils.isEmpty(categoryGoods.getApp_img())) {
			VolleyTool.getInstance(context).displayImage(categoryGoods.getApp_img(), new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					iv_category.setImageResource(R.drawable.place_160x160);
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
					// Volley answers asynchronously, so the bitmap is applied only if the request
					// URL still matches the tag; a cell rebound to another category in the
					// meantime ignores the stale result.
					if (imageContainer.getRequestUrl().equals(iv_category.getTag())) {
						iv_category.setImageBitmap(imageContainer.getBitmap());
					}
				}
			});
		}
		tv_category.setText(categoryGoods.getGc_name());
		//绑定点击事件 显示商品列表
		 convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				categoryShowIntent.putExtra("catId", categoryGoods.getGc_id());
				categoryShowIntent.putExtra("catName", categoryGoods.getGc_name());
				context.startActivity(categoryShowIntent);
			}
		});
		
		return convertView;
	}
	/**
	 * 设置图文布局参数，屏宽15dp, 间隙10dp
	 * @param convertView
	 */
	private void bindItemViewParams(View convertView) {
		int screenWidth = AndroidUtil.getScreenWidth(context); //屏幕宽度
		// Four items per row, with 15dp margins on both sides and three 10dp gaps. For example, at
		// a width of 1080px and 3px per dp: (1080 - 90 - 90) / 4 = 225px wide, and 225 * 1.5 gives
		// 337px high after truncation.
		int childWidth = (screenWidth - AndroidUtil.dpToPx(15, context)*2 - AndroidUtil.dpToPx(10, context)*3)/4;//item宽
		int childHeigth = (int) (childWidth*1.5);//图+文高度
		
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(childWidth, childHeigth);
		convertView.setLayoutParams(params);
	}
	
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	
	public ArrayList<T> getData() {
		return (ArrayList<T>) data;
	}
	/**
	 * Replaces the backing list and redraws at once; CategoryAdapter uses this to rebind recycled
	 * rows.
	 */
	public void setData(ArrayList<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

}
