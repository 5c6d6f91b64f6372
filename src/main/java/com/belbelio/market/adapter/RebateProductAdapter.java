/*
 * Fills rebate product rows with an image, price, name, rebate amount and discount from each
 * RebateProduct. Rows are recycled with a ViewHolder kept in the row's tag, and the holder finds
 * each child view on first access and caches it. Each field is written only when the product's
 * value is non-null, so a recycled row keeps the previous product's text or image for any missing
 * field.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.custom.RotateTextView;
import com.belbelio.market.model.RebateProduct;

import java.util.List;

/** 返利商品列表 */
public class RebateProductAdapter extends ArrayAdapter<RebateProduct> {

	private LayoutInflater mInflater;
	/**
	 * getView reads entries from this list directly by position.
	 */
	private List<RebateProduct> list;
	private Context context;

	public RebateProductAdapter(Context context, List<RebateProduct> objects) {
		super(context, 0, objects);
		this.list = objects;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		RebateProduct product = list.get(position);
		ViewHolder holder;
		if (layout == null) {// 第一次进来没有加载
			layout = mInflater.inflate(R.layout.item_rebate_product, parent, false);
			holder = new ViewHolder(layout);
			layout.setTag(holder);
		} else {
			holder = (ViewHolder) layout.getTag();
		}

		ImageView imgView = holder.getImgView();// img
		TextView priceView = holder.getPriceView();// price
		TextView nameView = holder.getNameView();// name
		TextView rebateView = holder.getRebatView();// rebate
		RotateTextView discountView = holder.getDiscountView();// discount

		String url = product.getWap_img();
		if (url != null) {
			// The url is set as the image view's tag before VolleyTool is given the view to load
			// into.
			imgView.setTag(url);
			VolleyTool.getInstance(context).displayImage(url, imgView);
		}
		// Price and rebate get the 元 suffix and discount gets 折; a rebate amount of 5 shows as
		// 返利5元.
		if (product.getPrice() != null)
			priceView.setText(product.getPrice() + "元");

		if (product.getName() != null)
			nameView.setText(product.getName());

		if (product.getRebate_amount() != null)
			rebateView.setText("返利" + product.getRebate_amount() + "元");// 返利多少

		if (product.getDiscount() != null)
			discountView.setText(product.getDiscount() + "折");

		return layout;

	}

	private class ViewHolder {
		private View baseView;
		private ImageView imgView;

		private TextView nameView;
		private TextView priceView;
		private TextView rebatView;
		private RotateTextView discountView;

		/**
		 * Only keeps the row view; each getter looks up its child on first call and caches it, so
		 * later binds of the same row skip findViewById.
		 */
		public ViewHolder(View baseView) {
			super();
			this.baseView = baseView;
		}

		/**
		 * If the layout has no product_img view this returns null, and the lookup repeats on each
		 * call.
		 */
		public ImageView getImgView() {
			if (imgView == null) {
				imgView = (ImageView) baseView.findViewById(R.id.product_img);
			}
			return imgView;
		}

		public TextView getNameView() {
			if (nameView == null) {
				nameView = (TextView) baseView.findViewById(R.id.name);
			}
			return nameView;
		}

		public TextView getPriceView() {
			if (priceView == null) {
				priceView = (TextView) baseView.findViewById(R.id.price);
			}
			return priceView;
		}

		public TextView getRebatView() {
			if (rebatView == null) {
				rebatView = (TextView) baseView.findViewById(R.id.rebate);
			}
			return rebatView;
		}

		public RotateTextView getDiscountView() {
			if (discountView == null) {
				discountView = (RotateTextView) baseView.findViewById(R.id.discount);
			}
			return discountView;
		}
	}

}
