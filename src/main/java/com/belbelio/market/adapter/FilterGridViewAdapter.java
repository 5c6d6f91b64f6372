/*
 * Shows filter attribute values as grid cells, and each click leaves at most one of them checked.
 * The grid type chosen at construction sets the cell size, computed once per inflated cell from
 * the screen width, and it also sets the look. Type 1 shows a brand image until the value is
 * checked, then its name on a coloured background. Types 2 and 3 always show the name, with a
 * pressed or plain background. An optional attrId list preselects values while binding, until the
 * first click clears it.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.util.AndroidUtil;
import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.model.FilterAttributeAttrVal;

import java.util.List;

public class FilterGridViewAdapter<T> extends CommonBaseAdapter<T> {
	/**
	 * Grid type 1, 2 or 3; any other value matches no branch, so cells keep their inflated size
	 * and look. The two-argument constructor uses 2.
	 */
	private int type;
	/**
	 * Only type 1 reads it. The two-argument constructor, which sets type 2, leaves it null.
	 */
	private BitmapUtils bitmapUtils;
	private String attrId;

	public FilterGridViewAdapter(List<T> data, Context context) {
		super(data, context);
		this.type = 2;
	}

	public FilterGridViewAdapter(List<T> data, Context context, int gridTyoe,
			BitmapUtils bitmapUtils) {
		super(data, context);
		this.type = gridTyoe;
		this.bitmapUtils = bitmapUtils;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_group_filter_brand,
					null);
			bindItemViewParams(convertView);
		}
		LinearLayout layout = CommonViewHolder.get(convertView,
				R.id.layout_grid_brand);
		TextView tvName = CommonViewHolder.get(convertView,
				R.id.tv_grid_brand_name);
		ImageView ivBrand = CommonViewHolder.get(convertView,
				R.id.iv_grid_brand_url);
		final FilterAttributeAttrVal filterAttributeAttrVal = (FilterAttributeAttrVal) data
				.get(position);

		// attrId is a comma-terminated id list that preselects values. An item matches when its id
		// is one whole entry of it, so "12,35," checks ids 12 and 35. This only sets
		// checked and never clears it.
		if (!TextUtils.isEmpty(attrId)) {
			// Wrapping both sides in commas keeps partial ids from matching. Id 5 searches for
			// ",5," in ",12,35," and finds nothing, while id 35 finds ",35,".
			String id = filterAttributeAttrVal.getId() + ",";
			if (("," + attrId).indexOf("," + id) > -1) {
				filterAttributeAttrVal.setChecked(true);
			}
		}

		if (this.type == 1) {
			tvName.setTextSize(16);
			if (filterAttributeAttrVal.isChecked()) {
				ivBrand.setVisibility(View.GONE);
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(filterAttributeAttrVal.getName());
				tvName.setTextColor(context.getResources().getColor(
						R.color.white));
				tvName.setBackgroundColor(context.getResources().getColor(
						R.color.title_bar_bg));
			} else {
				tvName.setVisibility(View.GONE);
				ivBrand.setVisibility(View.VISIBLE);
				// An empty picture URL falls back to the banner_fail drawable instead of loading.
				if (!TextUtils.isEmpty(filterAttributeAttrVal.getBrand_pic())) {
					bitmapUtils.display(ivBrand,
							filterAttributeAttrVal.getBrand_pic());
				} else {
					ivBrand.setImageResource(R.drawable.banner_fail);
				}
			}
		} else if (this.type == 2) {
			tvName.setTextSize(12);
			tvName.setMovementMethod(ScrollingMovementMethod.getInstance());
			ivBrand.setVisibility(View.GONE);
			tvName.setVisibility(View.VISIBLE);

			if (filterAttributeAttrVal.isChecked()) {
				tvName.setTextColor(context.getResources().getColor(
						R.color.title_bar_bg));
				tvName.setBackgroundResource(R.drawable.spec_press1);
			} else {
				tvName.setTextColor(context.getResources().getColor(
						R.color.text_default_6));
				tvName.setBackgroundResource(R.drawable.spec_nonel_2);
			}

			tvName.setText(filterAttributeAttrVal.getName());

		} else if (this.type == 3) {
			tvName.setTextSize(12);
			tvName.setMovementMethod(ScrollingMovementMethod.getInstance());
			ivBrand.setVisibility(View.GONE);
			tvName.setVisibility(View.VISIBLE);

			if (filterAttributeAttrVal.isChecked()) {
				tvName.setTextColor(context.getResources().getColor(
						R.color.title_bar_bg));
				tvName.setBackgroundResource(R.drawable.spec_press1);
			} else {
				tvName.setTextColor(context.getResources().getColor(
						R.color.text_default_6));
				tvName.setBackgroundResource(R.drawable.spec_nonel_2);
			}

			tvName.setText(filterAttributeAttrVal.getName());

		}
		
		// Both listeners give single selection. Clicking an unchecked value clears every value in
		// data and checks this one, while clicking a checked value just unchecks it. Clearing
		// attrId first stops the preselection from checking values again on the redraw.
		ivBrand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attrId = "";
				if (!filterAttributeAttrVal.isChecked()) {
					for (int i = 0; i < data.size(); i++) {
						((FilterAttributeAttrVal) (data.get(i))).setChecked(false);
					}
					filterAttributeAttrVal.setChecked(true);
				} else {
					filterAttributeAttrVal.setChecked(false);
				}
				notifyDataSetChanged();
			}
		});
		tvName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attrId = "";
				if (!filterAttributeAttrVal.isChecked()) {
					for (int i = 0; i < data.size(); i++) {
						((FilterAttributeAttrVal)data.get(i)).setChecked(false);
					}
					filterAttributeAttrVal.setChecked(true);
				} else {
					filterAttributeAttrVal.setChecked(false);
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void bindItemViewParams(View convertView) {
		// Cell width is what is left of the screen after 15 dp on each side and 10 dp between
		// cells, divided by the cell count. With a 1080 px screen where 15 dp is 45 px and 10 dp
		// is 30 px, type 1 gives four cells of (1080 - 90 - 90) / 4 = 225 px wide and 112 px high.
		// Types 2 and 3 give three cells of (1080 - 90 - 60) / 3 = 310 px wide and 103 px high.
		int screenWidth = AndroidUtil.getScreenWidth(context);
		if (this.type == 1) {
			int childWidth = (screenWidth - AndroidUtil.dpToPx(15, context) * 2 - AndroidUtil
					.dpToPx(10, context) * 3) / 4;
			int childHeight = childWidth / 2;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					childWidth, childHeight);
			convertView.setLayoutParams(params);
		} else if (this.type == 2) {
			int childWidth = (screenWidth - AndroidUtil.dpToPx(15, context) * 2 - AndroidUtil
					.dpToPx(10, context) * 2) / 3;
			int childHeight = childWidth / 3;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					childWidth, childHeight);
			convertView.setLayoutParams(params);
		} else if (this.type == 3) {
			int childWidth = (screenWidth - AndroidUtil.dpToPx(15, context) * 2 - AndroidUtil
					.dpToPx(10, context) * 2) / 3;
			int childHeight = childWidth / 3;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					childWidth, childHeight);
			convertView.setLayoutParams(params);
		}
	}

	public String getAttrId() {
		return attrId;
	}

	/**
	 * Takes effect the next time each cell is bound. Pass ids each followed by a comma, as the
	 * match in getView expects.
	 */
	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}
}
