/*
 * Shows coupon items with their amount, spending threshold, code, validity date, platform and
 * usage scope, and in selection mode adds a checkbox and a background colour chosen by amount.
 * Each getView inflates a new row, so holders are never reused. Checking a box posts a CheckEvent
 * with the ids of all flagged items, and unchecking clears that item's flag and posts a FavEvent.
 * setName may replace the coupon name with a scope label, and dateOnly trims the expiry to a date.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.CheckEvent;
import com.belbelio.market.event.FavEvent;
import com.belbelio.market.model.CouponPullModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private List<CouponPullModel.CouponPullModelItem> mItem;
	private ViewHolder viewHolder;
	/**
	 * true means selection mode: the checkbox is visible and the background depends on the amount.
	 */
	private boolean model;
	private Context context;


	/**
	 * A null list becomes an empty one, so getCount works before any data arrives.
	 */
	public CouponAdapter(List<CouponPullModel.CouponPullModelItem> mItem, boolean model, Context context) {
		this.mItem = mItem;
		if (this.mItem == null) {
			this.mItem = new ArrayList<CouponPullModel.CouponPullModelItem>();
		}
		this.model = model;
		this.context=context;
	}

	public List<CouponPullModel.CouponPullModelItem> getListData() {
		return mItem;
	}

	/**
	 * Unlike the constructor, this stores the list as given.
	 */
	public void setListData(List<CouponPullModel.CouponPullModelItem> mItem) {
		this.mItem = mItem;
	}

	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CouponPullModel.CouponPullModelItem mData = (CouponPullModel.CouponPullModelItem) getItem(position);
		// convertView is ignored, so every call inflates a fresh row along with its own holder.
		viewHolder = new ViewHolder();
		// The context is cast to Activity to reach its layout inflater, so the adapter must be
		// built with an Activity.
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.listitem_coupon, null);
		viewHolder.coupon_money = (TextView) view.findViewById(R.id.coupon_money);
		viewHolder.coupon_detail = (TextView) view.findViewById(R.id.coupon_detail);
		viewHolder.coupon_id = (TextView) view.findViewById(R.id.coupon_id);
		viewHolder.coupon_name = (TextView) view.findViewById(R.id.coupon_name);
		viewHolder.coupon_date = (TextView) view.findViewById(R.id.coupon_date);
		viewHolder.coupon_activity = (TextView) view.findViewById(R.id.coupon_activity);
		viewHolder.coupon_cb = (CheckBox) view.findViewById(R.id.coupon_cb);
		viewHolder.ll_coupon = (RelativeLayout) view.findViewById(R.id.ll_coupon);
		if (model) {
			viewHolder.coupon_cb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.coupon_cb.setVisibility(View.INVISIBLE);
		}
		
		// Both values stay 0 when parsing fails; if only the second parse fails, amount keeps its
		// parsed value. face_amount holds the consumption threshold used in the detail text.
		double amount = 0;
		double face_amount=0;
		try {
			 amount = Double.parseDouble(mData.getFace_amount());
			 face_amount=Double.parseDouble(mData.getConsumption_amount());
		} catch (Exception e) {

		}
		// Concatenating the double prints it with a decimal part, for example 50 shows as "50.0".
		viewHolder.coupon_money.setText(amount+"");
		viewHolder.coupon_detail.setText("满"+face_amount+"元使用");
		viewHolder.coupon_id.setText("劵码号:" + mData.getCoupon_code());
		viewHolder.coupon_name.setText(mData.getCoupon_name());
		viewHolder.coupon_date.setText("有效期至:"+dateOnly(mData.getUse_end_time()));
		// The checkbox is new and has no listener yet, so setting its state here does not fire an
		// event.
		viewHolder.coupon_cb.setChecked(mData.getIs_coupon_checked());
		viewHolder.coupon_activity.setText(mData.getCan_use_platform());
		// Backgrounds go by amount: 150 gives pink, 50 gives purple, 5 gives green.
		if (model) {
			if (amount >= 100) {
				viewHolder.ll_coupon.setBackgroundResource(R.drawable.coupon_pink);
			} else if (amount >= 10&& amount < 100) {
				viewHolder.ll_coupon.setBackgroundResource(R.drawable.coupon_purple);
			} else {
				viewHolder.ll_coupon.setBackgroundResource(R.drawable.coupon_green);
			}
		}


		viewHolder.coupon_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// The ids of items whose checked flag is already set are joined with commas, for
				// example ids 3 and 7 give "3,7," and then "3,7" once the trailing comma is cut;
				// the tapped item's id is passed separately.
				if (isChecked) {
					String id = "";
					for(int i=0;i<mItem.size();i++){
						if(mItem.get(i).getIs_coupon_checked()){
							id += mItem.get(i).getId()+",";
							
						}
					}
					if (id != "" && id.length() > 1) {
						id = id.substring(0, id.length() - 1);
					}
					EventBusManager.PostEvent(new CheckEvent(id, mItem.get(position).getId()+""));
				} else {
					// Unchecking clears the item's flag (0) and reports the position through a
					// FavEvent.
					mItem.get(position).Is_coupon_checked(0);
					EventBusManager.PostEvent(new FavEvent(position, null));
				}
			}
		});
		// This overrides the coupon name set above only when the type is "0" or a show name is
		// found.
		setName(mData, viewHolder.coupon_name);

		return view;
	}

	private class ViewHolder {
		public  RelativeLayout ll_coupon;
		public  TextView coupon_money;
		public  TextView coupon_detail;
		public  TextView  coupon_id;
		public  TextView coupon_date;
		public   TextView coupon_name;
		public   CheckBox coupon_cb;
		public   TextView coupon_activity;
	}
	
	/**
	 * Parses the string and reformats it as yyyy-MM-dd, so any trailing time part is dropped; null
	 * gives "", and a parse failure is logged and also gives "".
	 */
	public final String dateOnly(String bdate) {
		if (bdate == null) {
			return "";
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf1.format(sdf1.parse(bdate));
		} catch (Exception e) {
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
		}
		return "";
	}

	/**
	 * Type "0" means usable everywhere; otherwise the first entry of show_names1 is used for type
	 * "1", falling back to show_names2 when that list is empty, and the text stays unchanged when
	 * neither list yields an entry.
	 */
	private void setName(CouponPullModel.CouponPullModelItem model, TextView tv_name) {
		if ("0".equals(model.getType())) {
			tv_name.setText("全场通用");
		} else {
			CouponPullModel.CouponShowNames showModel = null;
			if ("1".equals(model.getType()) && null != model.getShow_names1() && model.getShow_names1().size() > 0) {
				showModel = model.getShow_names1().get(0);
			} else if (null != model.getShow_names2() && model.getShow_names2().size() > 0) {
				showModel = model.getShow_names2().get(0);
			}
			if (null != showModel) {
				tv_name.setText("仅限" + showModel.getName() + "使用");
			}
		}
	}

}
