/*
 * Carries one product's id, name, image, prices, discount and stock as strings, plus promotion
 * data built from Promotion.PromotionList and a list of nested GoodsTag icons. Only phone_price,
 * has_coupon and promotion have setters, so those are the values callers can overwrite after the
 * object exists.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class Goods extends JSONModel implements Serializable {

	private String goods_id;
	private String goods_name;
	private String goods_image;
	private String phone_price;
	private String goods_marketprice;
	private String phone_discount;
	/**
	 * Stock is kept as a string; callers must parse it before comparing counts.
	 */
	private String goods_storage;
	/**
	 * A single PromotionList entry, not a list, even though promotion and promotion_list below are
	 * lists of the same type.
	 */
	private Promotion.PromotionList has_coupon;
	private List<Promotion.PromotionList> promotion;
	/**
	 * Separate from promotion above; it has no setter, so setPromotion leaves it unchanged.
	 */
	private List<Promotion.PromotionList> promotion_list;
	private List<GoodsTag> goods_image_tag;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getPhone_price() {
		return phone_price;
	}

	public void setPhone_price(String phone_price) {
		this.phone_price = phone_price;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getPhone_discount() {
		return phone_discount;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public Promotion.PromotionList getHas_coupon() {
		return has_coupon;
	}

	public void setHas_coupon(Promotion.PromotionList has_coupon) {
		this.has_coupon = has_coupon;
	}

	public List<Promotion.PromotionList> getPromotion() {
		return promotion;
	}

	public void setPromotion(List<Promotion.PromotionList> promotion) {
		this.promotion = promotion;
	}

	public List<Promotion.PromotionList> getPromotion_list() {
		return promotion_list;
	}

	public List<GoodsTag> getGoods_image_tag() {
		return goods_image_tag;
	}

	/**
	 * Wraps one tag icon string for the app.
	 */
	public static class GoodsTag extends JSONModel implements Serializable {

		private String tag_icon_app;

		public String getTag_icon_app() {
			return tag_icon_app;
		}
	}
}
