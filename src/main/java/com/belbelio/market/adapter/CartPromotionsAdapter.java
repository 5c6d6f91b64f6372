/*
 * Builds the promotion rows for one cart item from a list of promotion type keys and the item's
 * promotion objects. The constructor uses the number of keys, and whether one of them is
 * "free_ship", to decide how many entries the backing list holds and whether a free-shipping entry
 * goes into the promotion list. getView then draws every row the same way from those lists. The
 * position only controls how many copies appear.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.model.Promotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车商品优惠信息显示
 */
public class CartPromotionsAdapter extends BaseAdapter {

	private Context context;
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	private List<Promotion> promotions = new ArrayList<Promotion>();
	private List<Promotion> tempPromotions = new ArrayList<Promotion>();
	/**
	 * Promotion type keys. The array must be non-null, and getView reads element 0 whenever
	 * getCount is above zero.
	 */
	private String[] strings;

	/**
	 * Starts false on every new instance, so the constructor's !show test always passes. It
	 * becomes true when any of the branches below runs.
	 */
	private boolean show; // 是否可以显示

	/**
	 * Both lists passed in are changed in place and then kept, so the caller sees the added
	 * entries. With an empty strings array no branch runs, promotions stays the private empty
	 * list, and show stays false.
	 */
	public CartPromotionsAdapter(Context context, List<Promotion> promotions, List<Promotion> tempPromotions,
			String[] strings) {
		super();
		this.strings = strings;
		this.context = context;

		this.tempPromotions = tempPromotions;

		if (strings.length > 1 && !show) {
			// The empty Promotion only raises the size that getCount reports, and its fields are
			// never read. For example, strings {"free_ship","gift"} with an empty promotions list
			// gives a size of 1, so one row.
			promotions.add(new Promotion());
			this.promotions = promotions;

			if (Arrays.asList(strings).contains("free_ship")) {
				Promotion promotion = new Promotion();
				promotion.setType("free_ship");
				promotion.setTitle("");
				// Index 0 puts the free-shipping entry ahead of the gift and discount entries, so
				// getView appends it first. Its type matches neither label branch there.
				this.tempPromotions.add(0, promotion); // 添加一个包邮item
			} else {
				this.tempPromotions = tempPromotions;
			}
			show = true;
		} else if (strings.length == 1 && Arrays.asList(strings).contains("free_ship")) {
			promotions.add(new Promotion());
			this.promotions = promotions;
			show = true;
		} else if (strings.length == 1 && !Arrays.asList(strings).contains("free_ship")) {
			// With a single non-free-shipping key, getCount still fixes the row count at 1,
			// however long this list grows.
			promotions.addAll(tempPromotions);
			this.promotions = promotions;
			show = true;
		}
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	@Override
	public int getCount() {
		// More than one key gives one row per promotions entry, exactly one key gives a single
		// row, and no keys gives no rows.
		return strings.length > 1 ? promotions.size() : strings.length == 1 ? 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Finds the gift container and separator once per inflated row and caches them for reuse.
	 */
	public class ViewHolder {
		private View baseView;
		private LinearLayout giftLayout;
		private View separate;

		public ViewHolder(View convertView) {
			this.baseView = convertView;
		}

		public LinearLayout getGiftLayout() {
			if (giftLayout == null) {
				giftLayout = (LinearLayout) baseView.findViewById(R.id.reduction_layout);
			}
			return giftLayout;
		}

		public View getSeparate() {
			if (separate == null) {
				separate = baseView.findViewById(R.id.gift_separate);
			}
			return separate;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shoppingcart_activity, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row's gift layout is cleared, then a new item view is inflated and appended to it.
		holder.getGiftLayout().removeAllViews();
		LinearLayout manjianExchange = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_shopping_manjian, null);
		// Only the first key decides whether this leading line reads as free shipping. Otherwise
		// it keeps the layout's own text.
		if ("free_ship".equals(strings[0])) {
			((TextView) manjianExchange.findViewById(R.id.manjian_image)).setText("包邮");
			manjianExchange.findViewById(R.id.manjian_image).setBackgroundResource(R.drawable.shape_baoyou);
			((TextView) manjianExchange.findViewById(R.id.manjian_text)).setText("该商品包邮");
		}
		holder.getGiftLayout().addView(manjianExchange);

		// 添加满减满赠信息
		if (tempPromotions != null && tempPromotions.size() > 0) {
			holder.getSeparate().setVisibility(View.VISIBLE);
			holder.getGiftLayout().setVisibility(View.VISIBLE);
			for (Promotion promotion : tempPromotions) {
				LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.item_shopping_manjian, null);
				// Entries of any other type, such as the inserted free_ship entry, are still added
				// but keep the layout's default text.
				if ("gift".equals(promotion.getType())) {
					((TextView) mLinearLayout.findViewById(R.id.manjian_image)).setText("满赠");
					mLinearLayout.findViewById(R.id.manjian_image).setBackgroundResource(R.drawable.shape_manzhen);
					((TextView) mLinearLayout.findViewById(R.id.manjian_text)).setText(promotion.getTitle());
				} else if ("discount".equals(promotion.getType())) {
					((TextView) mLinearLayout.findViewById(R.id.manjian_image)).setText("满减");
					mLinearLayout.findViewById(R.id.manjian_image).setBackgroundResource(R.drawable.shape_manjian);
					((TextView) mLinearLayout.findViewById(R.id.manjian_text)).setText(promotion.getTitle());
				}
				holder.getGiftLayout().addView(mLinearLayout);
			}
		} else {
			// The gift layout is not hidden here, so a recycled row keeps whatever visibility it
			// had before.
			holder.getSeparate().setVisibility(View.GONE);
		}

		return convertView;
	}

}
