/*
 * Lists reward promotions, labelling each one as a gift or a discount on a background colour that
 * cycles every four rows. Gift rows that have a first-gift thumbnail load that picture and open a
 * shared pop-up when tapped. The pop-up is built on the first tap, reused afterwards, and its text
 * and picture are refilled on each call. It is shown from the image-load callback, so it appears
 * only once a response for the current URL arrives.
 */
package com.belbelio.market.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.model.Promotion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardActivityAdapter extends ArrayAdapter<Promotion> {
	private Context mContext;
	/**
	 * Maps row position modulo 4 to a colour resource. The constructor fills it with keys 0 to 3
	 * only.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	private boolean customerShow = true;

	// 组件
	private Dialog customerDialog;
	private ImageView dialogClose; // 关闭
	private ImageView dialogPic;
	private TextView dialog_name;
	private TextView dialog_discribe;

	public RewardActivityAdapter(Context context, List<Promotion> promotions) {
		super(context, 0, promotions);
		mContext = context;
		map.put(0, R.color.activity_1);
		map.put(1, R.color.activity_2);
		map.put(2, R.color.activity_3);
		map.put(3, R.color.activity_4);
	}

	/**
	 * Looks up each child view on first use and caches it for the recycled row.
	 */
	public class ViewHolder {
		private View baseView;

		private ImageView rewardView;
		private ImageView rightLabel;
		private TextView labelView;
		private TextView textView;
		private ImageView wocao;

		public ViewHolder(View convertView) {
			baseView = convertView;
		}

		public ImageView getMinPic() {
			if (rewardView == null) {
				rewardView = (ImageView) baseView.findViewById(R.id.reward_minPicture);
			}
			return rewardView;
		}

		public ImageView getWocao() {
			if (wocao == null) {
				wocao = (ImageView) baseView.findViewById(R.id.wocao);
			}
			return wocao;
		}

		public TextView getLabelView() {
			if (labelView == null) {
				labelView = (TextView) baseView.findViewById(R.id.reward_type);
			}
			return labelView;
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView.findViewById(R.id.reward_text);
			}
			return textView;
		}

		public ImageView getRightLabel() {
			if (rightLabel == null) {
				rightLabel = (ImageView) baseView.findViewById(R.id.reward_label);
			}
			return rightLabel;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_reward, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The type must be non-null. Any type other than "gift" is labelled as a discount.
		holder.getLabelView().setText(getItem(position).getType().equals("gift") ? "满赠" : "满减");
		// For example, position 6 gives key 2, so the label uses activity_3.
		holder.getLabelView().setBackgroundColor(convertView.getResources().getColor(map.get(position % 4)));
		holder.getTextView().setText(getItem(position).getTitle());

		if (getItem(position).getType().equals("gift")) {
			holder.getMinPic().setVisibility(View.VISIBLE);
			// 加载图片
			final ImageView img = holder.getMinPic();
			// Only the first gift's thumbnail is used. A non-null array is read at index 0, so it
			// must not be empty.
			String url = getItem(position).getGoods_gift() != null
					? getItem(position).getGoods_gift()[0].getGift_minpic() : null;
			holder.getRightLabel().setVisibility(View.VISIBLE);
			if (getItem(position).getGoods_gift() != null && !TextUtils.isEmpty(url)) {
				// Placeholder shown while the thumbnail loads. It replaces any picture left over
				// from a recycled row.
				img.setImageResource(R.drawable.ic_launcher);

				if (url != null) {
					img.setTag(url);
					VolleyTool.getInstance(mContext).displayImage(url, img, false);
				} else {
					img.setTag(null);
				}
				
				// Each bind replaces the recycled row's listener, so a tap opens the pop-up for
				// the current position's first gift, using its large picture.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showNewCutomDialog(getItem(position).getGoods_gift()[0].getGift_maxpic(), getItem(position));

					}
				});
			} else {
				// Clearing the picture, the tag and the listener stops a recycled row from keeping
				// the previous gift's image or tap action.
				img.setTag(null);
				img.setImageDrawable(null);
				convertView.setOnClickListener(null);
			}
		} else {
			holder.getMinPic().setVisibility(View.GONE);
			holder.getRightLabel().setVisibility(View.GONE);
			// Non-gift rows get a listener that does nothing. It replaces any pop-up listener left
			// from an earlier gift row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		return convertView;
	}

	/**
	 * 显示弹出框
	 * 
	 */
	private void showNewCutomDialog(final String imgURL, Promotion data) {

		// The dialog and its views are built only on the first call. Later calls reuse them and
		// just refill the text and picture.
		if (customerDialog == null) {
			customerDialog = new Dialog(getContext(), R.style.dialog_loaing2);

			View viewToLoad = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward, null);
			customerDialog.setContentView(viewToLoad);
			// Outside taps and Back are both ignored, so the close icon is the only way to dismiss
			// the dialog.
			customerDialog.setCanceledOnTouchOutside(false);
			customerDialog.setCancelable(false);

			dialogClose = (ImageView) viewToLoad.findViewById(R.id.close_zeng);
			dialogPic = (ImageView) viewToLoad.findViewById(R.id.reward_img);
			dialog_name = (TextView) viewToLoad.findViewById(R.id.name_text);
			dialog_discribe = (TextView) viewToLoad.findViewById(R.id.rule_text);

			dialogClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (customerDialog != null) {
						customerDialog.dismiss();
					}
				}
			});
		}
		// Requires a non-empty goods_gift array, and only the first entry's name is shown.
		dialog_name.setText(data.getGoods_gift()[0].getGoods_name());
		dialog_discribe.setText(data.getTitle());

		if (!TextUtils.isEmpty(imgURL)) {
			dialogPic.setTag(imgURL);
			// The dialog is shown from this callback rather than directly, so nothing appears
			// until a response comes. Errors are ignored and leave it hidden.
			VolleyTool.getInstance(getContext()).displayImage(imgURL, dialogPic.getWidth(), dialogPic.getHeight(),
					new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							// A later call may have retagged the picture with another URL, so a
							// response for an older URL is dropped.
							if (imgURL != null && imgURL.equals(dialogPic.getTag())) {
								dialogPic.setImageBitmap(response.getBitmap());
								if (!customerDialog.isShowing()) {
									if (customerShow) {
										customerShow = false;
									}
								}
								customerDialog.show();
							}
						}
					});

			// A second request for the same URL loads straight into the view.
			VolleyTool.getInstance(getContext()).displayImage(imgURL, dialogPic, dialogPic.getWidth(),
					dialogPic.getHeight(), false);
		} else {
			// With no large-picture URL the tag is cleared and the dialog is not shown on this
			// call.
			dialogPic.setTag(null);
		}
	}

}
