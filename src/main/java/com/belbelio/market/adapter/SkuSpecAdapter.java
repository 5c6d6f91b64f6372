/*
 * Shows SKU spec options as radio buttons in a grid, where only one option can be selected at a
 * time. Each SpecItemModel's light value drives how its button looks: 1 is selected, 0 is
 * selectable and -1 is unavailable. A click changes the light values in the shared list, redraws
 * the grid and then tells the registered listener.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.belbelio.market.R;
import com.belbelio.market.model.SpecItemModel;

import java.util.ArrayList;

public class SkuSpecAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SpecItemModel> specList;
	/**
	 * Holds the holder for the row most recently bound; each getView call overwrites it before
	 * using it.
	 */
	private ViewHolder holder;
	private OnGridViewClickListener listener;

	public SkuSpecAdapter(ArrayList<SpecItemModel> specList, Context context) {
		this.context = context;
		this.specList = specList;
	}

	@Override
	public int getCount() {
		return specList.size();
	}

	@Override
	public Object getItem(int position) {
		return specList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sku_spec_grid_item, null);
			holder.specRBtn = (RadioButton) convertView
					.findViewById(R.id.specRBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SpecItemModel spec = specList.get(position);

		// A button that is already selected is disabled, so clicking it again does nothing. A
		// light value other than 1, 0 or -1 leaves the recycled button's previous state unchanged.
		if (1 == spec.getLight()) {
			// 选中
			holder.specRBtn.setEnabled(false);
			holder.specRBtn.setChecked(true);
			holder.specRBtn.setBackgroundResource(R.drawable.spec_rbtn_state);
		} else if (0 == spec.getLight()) {
			// 未选中
			holder.specRBtn.setEnabled(true);
			holder.specRBtn.setChecked(false);
			holder.specRBtn.setBackgroundResource(R.drawable.spec_rbtn_state);
		} else if (-1 == spec.getLight()) {
			// 不可选
			holder.specRBtn.setEnabled(false);
			holder.specRBtn.setChecked(false);
			holder.specRBtn.setBackgroundResource(R.drawable.spec_nonel_1);
		}

		holder.specRBtn.setText(spec.getSx());
		// The tag is the same text as the label, so code outside the adapter can read the spec
		// value from the view.
		holder.specRBtn.setTag(spec.getSx());

		holder.specRBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every item is reset to 0, including unavailable (-1) ones, before this spec
				// becomes 1. Afterwards the list holds exactly one selected item.
				for (int i = 0; i < specList.size(); i++) {
					specList.get(i).setLight(0);
				}
				spec.setLight(1);
				notifyDataSetChanged();
				if (listener != null) {
					listener.update();
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {

		private RadioButton specRBtn;
	}

	/**
	 * A null argument is ignored, so a listener that has been set cannot be cleared through this
	 * method.
	 */
	public void setOnGridViewClickListener(OnGridViewClickListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	public interface OnGridViewClickListener {
		void update();
	}

}
