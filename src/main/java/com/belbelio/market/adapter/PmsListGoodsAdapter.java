/*
 * Binds the goods of one promotion, a list of ManPmsManZeng, to child rows showing each item's
 * image, rule name and a right arrow. PmsListAdapter creates one of these on each bind and passes
 * in its own BitmapUtils, so placeholders and bitmap config come from there. Rows are recycled
 * through a ViewHolder kept in each row's tag, and null entries are hidden. A click prefers the
 * goods id and opens ProductDetailActivity; without one, it opens BrowserActivity with the url and
 * sharing enabled; with neither, the click does nothing.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.belbelio.market.activity.ProductDetailActivity;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.model.ManPmsManZeng;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;

/**
 * 促销活动下的商品列表
 */
public class PmsListGoodsAdapter extends BaseAdapter {

	private ArrayList<ManPmsManZeng> list;
	private Context context;

	/**
	 * Not created here; supplied by the caller and shared with the parent adapter.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Both intents are created in the constructor and reused by every click, and each click
	 * overwrites the same extras on them.
	 */
	private Intent intentP;
	private Intent intentB;

	private ViewHolder holder;

	@SuppressWarnings("unused")
	private IPmsListAdapterOnClickListener viewOnclickListener;

	/** 箭头点击状态 */
	private final int ARROW_UP = 1;
	private final int ARROW_DOWN = -1;
	private final int ARROW_RIGHT = 0;
	private boolean isExpand = false;// 判断箭头是向上还是向下

	public PmsListGoodsAdapter(BitmapUtils bitmapUtils, Context context, ArrayList<ManPmsManZeng> list) {
		this.list = list;
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		intentB = new Intent(context, BrowserActivity.class);
		intentP = new Intent(context, ProductDetailActivity.class);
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
		LogUtil.e("PmsListGoodsAdapter", "getView===" + position);
		if (convertView == null) {
			// Inflated with no parent, so the root layout params of pms_sales_child_item are not
			// used; view lookups happen once per new row.
			convertView = LayoutInflater.from(context).inflate(R.layout.pms_sales_child_item, null);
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

		ManPmsManZeng manZeng = list.get(position);
		// Null entries are hidden; real entries reset VISIBLE because the row may be a recycled
		// hidden one.
		if (manZeng == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			bitmapUtils.display(holder.pmsIconIv, manZeng.getImage());
			holder.pmsDepictTv.setText(manZeng.getRule_name());
			holder.pmsDepictTv.setSingleLine();
			// Set on every bind, so each visible row shows mine_right whatever a recycled row held
			// before.
			holder.arrowIv.setImageResource(R.drawable.mine_right);

			// 点击事件
			convertView.setOnClickListener(new OnViewClick(manZeng.getUrl(), manZeng.getGid()));
		}
		return convertView;
	}

	/** 点击事件 */
	private class OnViewClick implements View.OnClickListener {

		private String goUrl;
		private String gid;

		public OnViewClick(String url, String gid) {
			this.goUrl = url;
			this.gid = gid;
		}

		@Override
		public void onClick(View v) {
			// Order of checks: a non-empty gid opens product detail even when a url is also
			// present; only an empty or null gid with a non-empty url opens the browser.
			if (!TextUtils.isEmpty(gid)) {
				if (intentP == null)
					intentP = new Intent(context, ProductDetailActivity.class);
				intentP.putExtra("productId", gid);
				// The event string is fixed for every product opened from this list.
				intentP.putExtra("umengEvent", "商品详情;促销活动;unknown;unknown");
				context.startActivity(intentP);
			} else if (!TextUtils.isEmpty(goUrl)) {
				if (intentB == null)
					intentB = new Intent(context, BrowserActivity.class);
				intentB.putExtra("url", goUrl);
				intentB.putExtra("isShare", true);// 促销分享
				context.startActivity(intentB);
			}
		}
	}

	/**
	 * The flag only holds what setExpand stored; nothing else in this adapter reads or changes it.
	 */
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * A null listener is ignored, leaving any earlier one in place.
	 */
	public void setItemAdapterOnClickListener(IPmsListAdapterOnClickListener pmsListener) {
		if (pmsListener != null) {
			viewOnclickListener = pmsListener;
		}
	}

	public interface IPmsListAdapterOnClickListener {

		void viewOnClickCoupon(boolean isClickUp, ChildListView listView);

	}

	private class ViewHolder {
		private ImageView pmsIconIv;
		private TextView pmsDepictTv;
		private ImageView arrowIv;
		private LinearLayout llChildPms;
		private ChildListView pmsItemListView;
		private LinearLayout listViewLayout;
	}

}
