/*
 * Adapts express-tracking data for a list with sticky headers, using a single row. That row's
 * nested ChildListView shows every Express entry through an ExpressAdapter. The header shows the
 * carrier name and shipping code read from static fields on ExpressActivity, plus the status of
 * the first entry.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quabelor.widget.stickylist.StickyListHeadersAdapter;
import com.belbelio.market.R;
import com.belbelio.market.activity.ExpressActivity;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.model.Express;
import com.belbelio.market.utils.LogUtil;

import java.util.List;

public class StickyListAdapter extends ArrayAdapter<Express> implements StickyListHeadersAdapter{
	private List<Express> list;
	private Context mContext;
	/**
	 * This is replaced each time getView runs.
	 */
	private ExpressAdapter adapter;

	public StickyListAdapter(Context context, int result, List<Express> list) {
		
		super(context, result, list);
		this.list = list;
		mContext = context;
		this.mContext = context;
	}

	@Override
	public Express getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.e("getcontent",position+"");
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_conten_express, null);
		}
		ChildListView listView = (ChildListView) view.findViewById(R.id.list);
		// The whole list goes to the nested adapter, so this single row draws all entries.
		adapter = new ExpressAdapter(mContext, list);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		LogUtil.e("gethead",position+"");
		ViewHolder headerHolder = null;
		if (convertView == null) {
			headerHolder = new ViewHolder();
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_express_head, null);
			headerHolder.comNameView = (TextView) convertView.findViewById(R.id.express_name);
			headerHolder.orderNumView = (TextView) convertView.findViewById(R.id.num);
			headerHolder.listView = (ChildListView) convertView.findViewById(R.id.list);
			headerHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(headerHolder);
		} else {
			headerHolder = (ViewHolder) convertView.getTag();
		}
		headerHolder.comNameView.setText(ExpressActivity.expressName);
		headerHolder.orderNumView.setText(ExpressActivity.shippingCode);
		// The status text is updated only when the list is non-empty and the first entry has a
		// status. Otherwise a reused header keeps its old status text.
		if(list.size() > 0 && !TextUtils.isEmpty(list.get(0).getSstatus())){
			headerHolder.order_status.setText(list.get(0).getSstatus());
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id equals the position, and getCount is 1, so there is exactly one header.
		return position;
	}

	@Override
	public int getCount() {
		// The outer list always has one row, whatever the size of the list.
		return 1;
	}

	private class ViewHolder {
		public TextView comNameView;
		public TextView orderNumView;
		public ChildListView listView;
		public TextView order_status;
	}
	
}
