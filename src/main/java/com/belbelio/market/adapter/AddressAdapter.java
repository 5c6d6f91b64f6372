/*
 * Shows a list of Address records as rows, each with a region line, street address, recipient
 * name, phone, an optional ID number, a selected-mark image and edit/delete buttons. The selected
 * mark comes from either a row index or an address id, depending on which constructor built the
 * adapter. Taps and long presses on a row go to listeners the caller registers. The edit and
 * delete buttons instead post AddressEvent objects through EventBusManager. Each row's child views
 * are found lazily and cached in a ViewHolder stored as the row's tag.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.event.AddressEvent;
import com.belbelio.market.model.Address;

import java.util.List;

public class AddressAdapter extends ArrayAdapter<Address> {
	/**
	 * Receives the row index on a plain tap; null means taps do nothing.
	 */
	private onmItemClick mlistener;
	/**
	 * Receives the row index on a long press; null means long presses do nothing.
	 */
	private onLongClick listener;

	public void setLongClickListener(onLongClick listener) {
		this.listener = listener;
	}

	public void setClickListener(onmItemClick listener) {
		mlistener = listener;
	}

	/**
	 * Address id whose row gets the selected mark; stays null when the index-based constructor is
	 * used.
	 */
	private String addreId;
	/**
	 * Row index that gets the selected mark; left at 0 by the id-based constructor, but there the
	 * addreId check overrides it for every row.
	 */
	private int default_position;
	/**
	 * When false, every row's rl_add block is hidden.
	 */
	private boolean isSelect;

	/**
	 * Marks the selected row by its index in objects.
	 */
	public AddressAdapter(Context context, List<Address> objects,
			int default_position, boolean isSelect) {
		super(context, 0, 0, objects);
		this.default_position = default_position;
		this.isSelect = isSelect;
	}
	
	/**
	 * Marks the selected row by matching Address.getAddress_id() against addreId.
	 */
	public AddressAdapter(Context context, List<Address> objects,
			String addreId, boolean isSelect) {
		super(context, 0, 0, objects);
		this.addreId = addreId;
		this.isSelect = isSelect;
	}

	/**
	 * notifyDataSetChanged makes the visible rows rebind, so the mark moves at once.
	 */
	public void setDefault_position(int default_position) {
		this.default_position = default_position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_address, null);
			holder = new ViewHolder(convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The street is added only when it is non-empty and its id is not "0". For example,
		// province A, city B, area C, street D with id 5 gives "A-B-C-D"; the same row with street
		// id "0" gives "A-B-C".
		if (getItem(position).getStreet() != null
				&& !getItem(position).getStreet().equals("")
				&& !getItem(position).getStreet_id().equals("0")) {
			holder.getProvinceView().setText(
					getItem(position).getProvince() + "-"
							+ getItem(position).getCity() + "-"
							+ getItem(position).getArea() + "-"
							+ getItem(position).getStreet());
		} else {
			holder.getProvinceView().setText(
					getItem(position).getProvince() + "-"
							+ getItem(position).getCity() + "-"
							+ getItem(position).getArea());
		}
		
		holder.getStreetView().setText(getItem(position).getAddress());
		holder.getNameView().setText(getItem(position).getTrue_name());
		// The mobile number is preferred, then the landline. If both are empty, the text is
		// cleared so a recycled row does not show an old number.
		if (TextUtils.isEmpty(getItem(position).getMob_phone())) {
			if (!TextUtils.isEmpty(getItem(position).getTel_phone())) {
				holder.getPhoneView()
						.setText(getItem(position).getTel_phone());
			} else {
				holder.getPhoneView().setText("");
			}
		} else {
			holder.getPhoneView().setText(getItem(position).getMob_phone());
		}
		// 是否是选中地址
		if (position == default_position) {
			holder.getIsSelectedImage().setVisibility(View.VISIBLE);
		} else {
			holder.getIsSelectedImage().setVisibility(View.GONE);
		}
		
		// the address id is only set by the id-based constructor
		if (addreId != null) {
			if (addreId.equals(getItem(position).getAddress_id())) {
				holder.getIsSelectedImage().setVisibility(View.VISIBLE);
			} else {
				holder.getIsSelectedImage().setVisibility(View.GONE);
			}
		}

		// The listeners are attached on each bind so that they capture this call's position rather
		// than the position the recycled view first had.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onLongItemClick(position);
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mlistener != null) {
					mlistener.onItemClick(position);
				}
			}
		});

		// 身份证号
		if (getItem(position).getIdentity() != null
				&& !TextUtils.isEmpty(getItem(position).getIdentity())) {
			holder.getIdcartView().setText(getItem(position).getIdentity());
			holder.getIdcartLayout().setVisibility(View.VISIBLE);
		} else {
			holder.getIdcartView().setText("");
			holder.getIdcartLayout().setVisibility(View.GONE);
		}

		// The delete button posts an event tagged "Long" with the row index, and the edit button
		// posts one tagged "Click". Whoever subscribes to AddressEvent tells the two apart by that
		// string.
		holder.getAddDeleteView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EventBusManager.PostEvent(new AddressEvent("Long", position));

			}
		});
		if (!isSelect) {
			holder.getRlAddView().setVisibility(View.GONE);
		}

		holder.getAddEdit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EventBusManager.PostEvent(new AddressEvent("Click", position));
			}
		});
		return convertView;
	}

	/**
	 * Each getter looks up its view with findViewById only on first use, then returns the cached
	 * reference for the life of the row view.
	 */
	private class ViewHolder {
		private TextView provinceView;
		private TextView phoneView;
		private TextView nameView;
		private TextView streetView;
		private Button add_edit;
		private Button add_delete;
		private RelativeLayout rl_add;
		private TextView idcartView;
		private ImageView isSelectedImage;
		private View idcartLayout;
		private View baseView;

		public ViewHolder(View baseView) {
			this.baseView = baseView;
		}

		public RelativeLayout getRlAddView() {
			if (rl_add == null) {
				rl_add = (RelativeLayout) baseView.findViewById(R.id.rl_add);
			}
			return rl_add;
		}

		public TextView getProvinceView() {
			if (provinceView == null) {
				provinceView = (TextView) baseView
						.findViewById(R.id.address_manage_city);
			}
			return provinceView;
		}

		public Button getAddDeleteView() {
			if (add_delete == null) {
				add_delete = (Button) baseView.findViewById(R.id.add_delete);
			}
			return add_delete;
		}

		public Button getAddEdit() {
			if (add_edit == null) {
				add_edit = (Button) baseView.findViewById(R.id.add_edit);
			}
			return add_edit;
		}

		public TextView getStreetView() {
			if (streetView == null) {
				streetView = (TextView) baseView
						.findViewById(R.id.address_manage_address);
			}
			return streetView;
		}

		public TextView getNameView() {
			if (nameView == null) {
				nameView = (TextView) baseView
						.findViewById(R.id.address_manage_people);
			}
			return nameView;
		}

		public TextView getPhoneView() {
			if (phoneView == null) {
				phoneView = (TextView) baseView
						.findViewById(R.id.address_manage_phone);
			}
			return phoneView;
		}

		public ImageView getIsSelectedImage() {
			if (isSelectedImage == null) {
				isSelectedImage = (ImageView) baseView
						.findViewById(R.id.is_selected_image);
			}
			return isSelectedImage;
		}

		/**
		 * 身份证整条layout
		 */
		public View getIdcartLayout() {
			if (idcartLayout == null) {
				idcartLayout = baseView.findViewById(R.id.id_cart_layout);
			}
			return idcartLayout;
		}

		/**
		 * 身份证号码
		 */
		public TextView getIdcartView() {
			if (idcartView == null) {
				idcartView = (TextView) baseView.findViewById(R.id.id_card_no);
			}
			return idcartView;
		}

	}

	/**
	 * The int passed is the adapter position of the row that was pressed.
	 */
	public interface onLongClick {
		public void onLongItemClick(int position);
	}

	public interface onmItemClick {
		public void onItemClick(int position);
	}
}
