/*
 * Keeps a list of coupons in an ArrayAdapter, which takes its count and item lookup from that
 * list; getView hands back the convertView it is given.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.belbelio.market.model.Coupon;

import java.util.List;

public class UseCouponAdapter extends ArrayAdapter<Coupon> {

	private List<Coupon> coupons;

	public UseCouponAdapter(Context context,List<Coupon> coupons) {
		super(context, 0, coupons);
		this.coupons = coupons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
	
	private class ViewHolder {
		private View baseView;
		private ImageButton isSelect;
		
		public ViewHolder(View baseView) {
			super();
			this.baseView = baseView;
		}

		public ImageButton getIsSelect() {
			return isSelect;
		}
		
	}
}
