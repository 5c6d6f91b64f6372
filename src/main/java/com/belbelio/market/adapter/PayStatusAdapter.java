/*
 * Shows payment methods as single-choice rows: an icon loaded through xUtils BitmapUtils, the
 * method name, and a checked or unchecked indicator taken from each model's isCheck flag. Tapping
 * a row clears isCheck on every model, sets it on the tapped one, redraws the list and reports
 * that method's payment code to the registered listener. The selection is stored in the models
 * themselves, so the caller's list reflects the current choice.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.model.PayStatusModel;

import java.util.ArrayList;

/**
 * 可选支付方式适配器
 * 
 */
public class PayStatusAdapter extends BaseAdapter {

	private Context context;
	private OnGridViewClickListener listener;
	private ArrayList<PayStatusModel> payList;
	private BitmapUtils bitmapUtils;
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;

	public PayStatusAdapter(ArrayList<PayStatusModel> list, Context context) {
		this.context = context;
		this.payList = list;
		// The same placeholder is used while loading and on failure; RGB_565 uses 2 bytes per
		// pixel instead of 4.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_240x240);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}

	@Override
	public int getCount() {
		return payList.size();
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pay_status_item_layout, null);
			holder.payStateIv = (ImageView) convertView
					.findViewById(R.id.iv_pay_state);
			holder.payIcon = (ImageView) convertView
					.findViewById(R.id.payIcon);
			holder.payName = (TextView) convertView
					.findViewById(R.id.payName);
			holder.payLine = convertView.findViewById(R.id.payLine);
			holder.mainLayout = convertView.findViewById(R.id.mainLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PayStatusModel payStatusModel = payList.get(position);
		if (payStatusModel.isCheck()) {
			holder.payStateIv.setImageResource(R.drawable.shop_press);
		} else {
			holder.payStateIv.setImageResource(R.drawable.shop_nonel);
		}

		// BitmapUtils shows the place_240x240 placeholder until the URL loads or if loading fails.
		bitmapUtils.display(holder.payIcon, payStatusModel.getPayment_image_url());
		holder.payName.setText(payStatusModel.getPayment_name());

		// Hides the separator on the last row only.
		if (position == payList.size() - 1) {
			holder.payLine.setVisibility(View.GONE);
		} else {
			holder.payLine.setVisibility(View.VISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every flag before setting one keeps exactly one method checked, even if
				// the list arrived with several flags set.
				for (int i = 0; i < payList.size(); i++) {
					payList.get(i).setCheck(false);
				}
				payStatusModel.setCheck(true);
				notifyDataSetChanged();
				if (listener != null) {
					listener.updatePayType(payStatusModel.getPayment_code());
				}
			}
		});
		return convertView;
	}

	public void setOnGridViewClickListener(
			OnGridViewClickListener clickListener) {
		// A null argument is ignored, so this cannot remove a listener that is already set.
		if (clickListener != null) {
			this.listener = clickListener;
		}
	}

	public static interface OnGridViewClickListener {

		/**
		 * Receives getPayment_code() of the method just chosen.
		 */
		void updatePayType(String type);
	}

	private class ViewHolder {
		private ImageView payStateIv;
		private ImageView payIcon;
		private TextView payName;
		private View payLine;
		private View mainLayout;
	}

}
