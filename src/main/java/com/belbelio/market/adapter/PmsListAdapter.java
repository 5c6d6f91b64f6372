/*
 * Binds a list of ManPms promotions to list rows, each row showing a name and an icon. For
 * non-coupon entries that have goods, it also fills a nested ChildListView with a new
 * PmsListGoodsAdapter that shares this adapter's BitmapUtils. getView recycles rows through a
 * ViewHolder kept in the row's tag, hides rows whose entry is null, and attaches an OnViewClick
 * built for that entry. Clicks reuse the two Intent objects created in the constructor, so each
 * click overwrites the same extra keys on them.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.CouponPullActivity;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.model.ManPms;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;

/**
 * 促销
 */
public class PmsListAdapter extends BaseAdapter {

	private ArrayList<ManPms> list;
	private Context context;
	private IPmsListAdapterOnClickListener viewOnclickListener;
	/**
	 * Passed to every nested PmsListGoodsAdapter created in getView, so goods icons get the same
	 * loading and failure placeholder and the same RGB_565 config.
	 */
	private BitmapUtils bitmapUtils;// 异步加载图片

	/** 箭头点击状态 */
	private final int ARROW_UP = 1;
	private final int ARROW_DOWN = -1;
	private final int ARROW_RIGHT = 0;
	private boolean isExpand = false;// 判断箭头是向上还是向下

	/**
	 * Reassigned on every getView call before use, so it carries no state from one row to the
	 * next.
	 */
	private ViewHolder holder;
	/**
	 * Created once in the constructor and reused by each click; onClick recreates it only if it is
	 * null.
	 */
	private Intent intentB;
	private Intent intentC;

	/** 优惠活动 */
	public PmsListAdapter(Context context, ArrayList<ManPms> list) {
		this.list = list;
		this.context = context;
		// Runs once per adapter because the field starts null in the constructor; RGB_565 stores
		// two bytes per pixel instead of the four of ARGB_8888.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.place_160x160);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_160x160);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}

		intentB = new Intent(context, BrowserActivity.class);
		intentC = new Intent(context, CouponPullActivity.class);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.e("PmsListAdapter", "getView===" + position);
		if (convertView == null) {
			// Inflated with no parent, so the root layout params in pms_sales_promotion_item are
			// not applied; the holder is built once per new row and stored as its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.pms_sales_promotion_item, null);
			holder = new ViewHolder();
			holder.pmsIconIv = (ImageView) convertView.findViewById(R.id.iv_pms_icon);
			holder.pmsDepictTv = (TextView) convertView.findViewById(R.id.tv_pms_depict);
			holder.arrowIv = (ImageView) convertView.findViewById(R.id.iv_pms_arrow);
			holder.pmsItemListView = (ChildListView) convertView.findViewById(R.id.lv_pms_item);
			holder.listViewLayout = (LinearLayout) convertView.findViewById(R.id.ll_pms_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry still takes a row but is hidden with GONE; the other branch sets VISIBLE
		// again because a recycled row may have been hidden.
		ManPms manPms = list.get(position);
		if (manPms == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			holder.pmsDepictTv.setText(manPms.getName());
			holder.pmsDepictTv.setSingleLine();

			// Coupon entries always show the fixed coupon icon and hide the goods area instead of
			// loading an image.
			if (manPms.isCoupon()) {
				holder.listViewLayout.setVisibility(View.GONE);
				holder.pmsIconIv.setImageResource(R.drawable.icon_getcoupon);
			} else {
				bitmapUtils.display(holder.pmsIconIv, manPms.getIcon_image());
				// A new goods adapter is built on every bind; with null or empty goods the nested
				// adapter is cleared so a recycled row does not show goods from another entry.
				if (manPms.getGoods() != null && manPms.getGoods().size() > 0) {
					PmsListGoodsAdapter listGoodsAdapter = new PmsListGoodsAdapter(bitmapUtils, context, manPms.getGoods());
					holder.pmsItemListView.setAdapter(listGoodsAdapter);
					holder.listViewLayout.setVisibility(View.VISIBLE);
				} else {
					holder.pmsItemListView.setAdapter(null);
					holder.listViewLayout.setVisibility(View.GONE);
				}
			}

			// A new listener per bind captures this entry and replaces the one left from the row's
			// earlier use.
			convertView.setOnClickListener(new OnViewClick(manPms));
		}
		return convertView;
	}

	/**
	 * A null argument is ignored, keeping any listener set earlier.
	 */
	public void setItemAdapterOnClickListener(IPmsListAdapterOnClickListener pmsListener) {
		if (pmsListener != null) {
			viewOnclickListener = pmsListener;
		}
	}

	private class ViewHolder {
		private ImageView pmsIconIv;
		private TextView pmsDepictTv;
		private ImageView arrowIv;
		private ChildListView pmsItemListView;
		private LinearLayout listViewLayout;
	}

	public interface IPmsListAdapterOnClickListener {

		void viewOnClickCoupon(boolean isClickUp, ChildListView listView);

	}

	/** 点击事件 */
	private class OnViewClick implements View.OnClickListener {

		private ManPms pms;

		public OnViewClick(ManPms pms) {
			super();
			this.pms = pms;
		}

		@Override
		public void onClick(View v) {
			if (pms.isCoupon()) {
				if (intentC == null)
					intentC = new Intent(context, CouponPullActivity.class);
				// For coupon entries the promotion's url is sent to CouponPullActivity under the
				// goods_id key.
				intentC.putExtra("goods_id", pms.getUrl());
				context.startActivity(intentC);
			} else {// 如果有链接
				// A non-coupon entry with a null or empty url does nothing on click.
				if (!TextUtils.isEmpty(pms.getUrl())) {
					if (intentB == null)
						intentB = new Intent(context, BrowserActivity.class);
					intentB.putExtra("url", pms.getUrl());
					intentB.putExtra("isShare", true);// 促销分享
					context.startActivity(intentB);
				}
			}
		}

	}

}
