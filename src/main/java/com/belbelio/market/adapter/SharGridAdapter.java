/*
 * Fills a share grid from two parallel arrays: the cell count comes from names, and each cell
 * shows the icon and name at the same index. icons must be at least as long as names, or getView
 * indexes past its end.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelio.market.R;

/**
 * 分享平台格子：图标与名称一一对应
 */
public class SharGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] icons;
	private String[] names;

	public SharGridAdapter(Context context, int[] icons, String[] names) {
		this.inflater = LayoutInflater.from(context);
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, and both the icon and the name are set on every bind, so
		// nothing from an earlier position remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_share_grid, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.share_name)).setText(names[position]);
		return convertView;
	}
}
