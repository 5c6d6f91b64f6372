/*
 * Lists each element's name in a single text row, using the data list and inflater provided by
 * CommonBaseAdapter; it reuses convertView and looks up the text view through
 * CommonViewHolder.get.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.model.CouponShowModel;

import java.util.List;

public class CouponBrandAdapter <T>  extends CommonBaseAdapter<T>  {

	public CouponBrandAdapter(List<T> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The generic element is cast to CouponShowModel, so the list may only hold that type.
		CouponShowModel model=(CouponShowModel) data.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_return_item, null);
		}
	
	TextView tv_content=(TextView) CommonViewHolder.get(convertView, R.id.tv_content);
	tv_content.setText(model.getName());
	return convertView;
	}

}
