/*
 * Holds a promotion's type, title and tips, a list of nested PromotionList entries and an array of
 * Goods_gift. Goods reuses PromotionList for its coupon and promotion fields.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class Promotion extends JSONModel implements Serializable {

	private String type;
	private String title;
	private String promotion_tips;
	private List<PromotionList> promotion_list;
	private Goods_gift[] goods_gift;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPromotion_tips() {
		return promotion_tips;
	}

	public List<PromotionList> getPromotion_list() {
		return promotion_list;
	}

	/**
	 * Returns the array field itself, so a caller that writes into it changes this object.
	 */
	public Goods_gift[] getGoods_gift() {
		return goods_gift;
	}

	/**
	 * Holds just an icon string and is shared by Promotion and Goods.
	 */
	public static class PromotionList extends JSONModel implements Serializable {

		private String icon;

		public String getIcon() {
			return icon;
		}
	}
}
