/*
 * Fills a row per receiver with an avatar, nickname, receive time and amount in yuan. The row
 * views are fetched through CommonViewHolder.get.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.model.BonusesReceiverModel;
import com.belbelio.market.view.CircleImageView;

import java.util.List;

/**
 * 分享红包列表
 */
public class BonusesReceiverAdapter<T> extends CommonBaseAdapter<T> {

	public BonusesReceiverAdapter(List<T> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element of data is cast to BonusesReceiverModel whatever T is, so the list must
		// hold only that type.
		final BonusesReceiverModel mBonusesReceiverModel = (BonusesReceiverModel) data
				.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shared_bonuses_item, null);
		}

		CircleImageView iv_user_icon = CommonViewHolder.get(convertView,
				R.id.iv_user_icon); // 头像
		TextView tv_user_name = CommonViewHolder.get(convertView,
				R.id.tv_user_name); // 昵称
		TextView tv_time = CommonViewHolder.get(convertView, R.id.tv_time); // 时间
		TextView tv_money = CommonViewHolder.get(convertView, R.id.tv_money); // 金额

		tv_user_name.setText(mBonusesReceiverModel.getNickname());
		tv_time.setText(mBonusesReceiverModel.getGet_time());
		tv_money.setText(mBonusesReceiverModel.getMoney() + "元");

		// Only an empty string clears the avatar, which stops a recycled row from showing the
		// previous person's picture. A null URL is not equal to "", so it is still passed to
		// displayImage.
		if (!"".equals(mBonusesReceiverModel.getHeadimgurl())) {
			VolleyTool.getInstance(context).displayImage(
					mBonusesReceiverModel.getHeadimgurl(), iv_user_icon);
		} else {
			iv_user_icon.setImageDrawable(null);
		}

		return convertView;
	}

}
