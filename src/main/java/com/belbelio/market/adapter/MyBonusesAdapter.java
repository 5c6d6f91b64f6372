/*
 * Shows red packets as list rows with the amount after a yuan sign, the packet name, and a
 * validity range built by dateRange, which is inherited from CommonBaseAdapter, from the start and
 * end times. Every item is cast to RedPacket, so the data list must hold only that type.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.model.RedPacket;

import java.util.List;

public class MyBonusesAdapter<T> extends CommonBaseAdapter<T> {
	public MyBonusesAdapter(List<T> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is read before the view is inflated, so an item of the wrong type fails before
		// any layout work.
		final RedPacket model = (RedPacket) data.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_redpaper, null);
		}
		TextView red_money = (TextView) CommonViewHolder.get(convertView, R.id.red_money);
		TextView red_detail = (TextView) CommonViewHolder.get(convertView, R.id.red_detail);
		TextView red_time = (TextView) CommonViewHolder.get(convertView, R.id.red_time);
		Button button = (Button) CommonViewHolder.get(convertView, R.id.share_btn);
		Button button1 = (Button) CommonViewHolder.get(convertView, R.id.redpaper_btn);

		// The amount is joined to the currency sign by string concatenation, so it shows in the
		// default string form of its type.
		red_money.setText("￥" + model.getMoney());
		red_detail.setText(model.getPacket_name());
		red_time.setText("有效时间:" + dateRange(model.getUse_start_time(), model.getUse_end_time()));

		return convertView;
	}
}
