/*
 * Lists the cart's promotion entries (JoinedInfo) as pms_cart_item rows. Each row shows an icon
 * loaded with BitmapUtils and the description followed by the name, limited to two lines. Entries
 * already joined show no arrow and do nothing when tapped. Other entries show an arrow, and a tap
 * opens BrowserActivity at the entry's link with "isShare" set. A single Intent built in the
 * constructor is reused for every tap.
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
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.model.CartShopListModel.JoinedInfo;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;

public class PmsJoinedAdapter extends BaseAdapter {

	private Context context;

	private ViewHolder holder;
	private ArrayList<JoinedInfo> list; // 主数据列表
	private BitmapUtils bitmapUtils;
	private boolean isExpand = false;// 是否是展开状态
	/**
	 * Shared by all rows; each tap overwrites the "url" and "isShare" extras before starting the
	 * activity.
	 */
	private Intent intent;

	public PmsJoinedAdapter(Context context, ArrayList<JoinedInfo> objects) {
		this.list = objects;
		this.context = context;
		// Always true in the constructor; sets the 160x160 placeholder for loading and failed
		// loads, and RGB_565 for smaller bitmaps.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.place_160x160);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.place_160x160);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
		intent = new Intent(context, BrowserActivity.class);
	}

	private class ViewHolder {
		private LinearLayout pmsItemListViewLayout; // 底部小列表布局
		private ImageView pmsIconIv; // 图标
		private TextView pmsDepictTv;// 描述
		private ImageView arrowIv;// 箭头
		private ChildListView pmsItemListView;// 底部小列表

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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pms_cart_item, null);
			holder = new ViewHolder();
			holder.pmsIconIv = (ImageView) convertView
					.findViewById(R.id.iv_pms_icon);
			holder.pmsDepictTv = (TextView) convertView
					.findViewById(R.id.tv_pms_depict);
			holder.arrowIv = (ImageView) convertView
					.findViewById(R.id.iv_pms_arrow);
			holder.pmsItemListView = (ChildListView) convertView
					.findViewById(R.id.lv_pms_item);
			holder.pmsItemListViewLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_pms_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JoinedInfo jinfo = list.get(position);
		// A null entry hides the whole row view but keeps its position in the adapter.
		if (jinfo == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			// The nested promotion list is hidden on every bind, so rows are always shown
			// collapsed.
			holder.pmsItemListViewLayout.setVisibility(View.GONE);
			bitmapUtils.display(holder.pmsIconIv, jinfo.getIcon());
			// The description and name are joined with no separator.
			holder.pmsDepictTv.setText(jinfo.getDesc() + jinfo.getName());
			holder.pmsDepictTv.setMaxLines(2);
			if (jinfo.isJoin()) {
				holder.arrowIv.setVisibility(View.GONE);
				// Removing the listener matters because a recycled view may still carry the link
				// listener of a non-joined row.
				convertView.setOnClickListener(null);
			} else {
				holder.arrowIv.setVisibility(View.VISIBLE);
				// Each bind makes a new listener with this entry's link, so a recycled view opens
				// the right URL.
				convertView.setOnClickListener(new OnViewClick(jinfo.getLink()));
			}
		}

		return convertView;
	}

	private class OnViewClick implements View.OnClickListener {
		private String goUrl;

		public OnViewClick(String url) {
			goUrl = url;
		}

		@Override
		public void onClick(View v) { // 跳转
			// A null or empty link makes the tap do nothing.
			if (!TextUtils.isEmpty(goUrl)) {
				if (intent == null) {
					intent = new Intent(context, BrowserActivity.class);
				}
				intent.putExtra("url", goUrl);
				intent.putExtra("isShare", true);
				context.startActivity(intent);
			}
		}
	}

}
