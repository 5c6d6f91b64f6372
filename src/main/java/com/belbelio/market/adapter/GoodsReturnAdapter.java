/*
 * Shows each element of data as one line of text in a goods_return_item row. It reads the element
 * as a ReasonModel's reason text when isReason is set, and as a plain String otherwise.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.model.ReasonModel;

import java.util.List;

public class GoodsReturnAdapter<T> extends CommonBaseAdapter<T>{
	/**
	 * False unless set by the three-argument constructor. When false, data must hold Strings; when
	 * true, it must hold ReasonModel objects, or the casts in getView fail.
	 */
	private boolean isReason;

	public GoodsReturnAdapter(List<T> data, Context context) {
		super(data, context);
	}
	
	public GoodsReturnAdapter(List<T> data, Context context, boolean isReason) {
		super(data, context);
		this.isReason = isReason;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String content;
		if(isReason) {
			content = ((ReasonModel)data.get(position)).getReason_info();
		}else {
			content = (String)data.get(position);
		}
		if(convertView == null){
			convertView = inflater.inflate(R.layout.goods_return_item, null);
		}
		TextView tv_content = CommonViewHolder.get(convertView, R.id.tv_content);
		tv_content.setText(content);
		return convertView;
	}

}
