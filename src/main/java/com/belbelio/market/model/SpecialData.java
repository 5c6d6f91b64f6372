/*
 * Holds one special-show record: its name, time range, brand and category ids, banners, SEO text,
 * app description, status and app banner, plus a Promotion object and a has_coupon entry. The
 * string fields are public and also have getters and setters, so code may read or write them
 * either way.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class SpecialData extends JSONModel implements Serializable {
	/**
	 * serialVersionUID is public here. Keeping it fixed lets serialized copies still read back
	 * after compatible field changes.
	 */
	public static final long serialVersionUID = -5306387853950194414L;

	/**
	 * Every string field starts as an empty string, so getters return "" rather than null unless
	 * null is set explicitly. Writing a public field directly skips the setter, which here makes
	 * no difference because the setters only assign.
	 */
	public String show_name = "";

	/**
	 * The begin and end times are text. Nothing here parses or orders them.
	 */
	public String show_begintime = "";
	public String show_endtime = "";
	public String brand_id = "";
	public String show_cate_id = "";
	public String show_banner_big = "";
	public String show_banner_small = "";
	public String show_seo_title = "";
	public String show_seo_keyword = "";
	public String show_seo_description ="";
	public String show_app_description = "";
	public String show_status = "";
	public String show_app_banner = "";//app专属图
	
	public String getShow_app_banner() {
		return show_app_banner;
	}

	public void setShow_app_banner(String show_app_banner) {
		this.show_app_banner = show_app_banner;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getShow_begintime() {
		return show_begintime;
	}

	public void setShow_begintime(String show_begintime) {
		this.show_begintime = show_begintime;
	}

	public String getShow_endtime() {
		return show_endtime;
	}

	public void setShow_endtime(String show_endtime) {
		this.show_endtime = show_endtime;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getShow_cate_id() {
		return show_cate_id;
	}

	public void setShow_cate_id(String show_cate_id) {
		this.show_cate_id = show_cate_id;
	}

	public String getShow_banner_big() {
		return show_banner_big;
	}

	public void setShow_banner_big(String show_banner_big) {
		this.show_banner_big = show_banner_big;
	}

	public String getShow_banner_small() {
		return show_banner_small;
	}

	public void setShow_banner_small(String show_banner_small) {
		this.show_banner_small = show_banner_small;
	}

	public String getShow_seo_title() {
		return show_seo_title;
	}

	public void setShow_seo_title(String show_seo_title) {
		this.show_seo_title = show_seo_title;
	}

	public String getShow_seo_keyword() {
		return show_seo_keyword;
	}

	public void setShow_seo_keyword(String show_seo_keyword) {
		this.show_seo_keyword = show_seo_keyword;
	}

	public String getShow_seo_description() {
		return show_seo_description;
	}

	public void setShow_seo_description(String show_seo_description) {
		this.show_seo_description = show_seo_description;
	}

	public String getShow_app_description() {
		return show_app_description;
	}

	public void setShow_app_description(String show_app_description) {
		this.show_app_description = show_app_description;
	}

	public String getShow_status() {
		return show_status;
	}

	public void setShow_status(String show_status) {
		this.show_status = show_status;
	}

	/**
	 * promotion has no default, unlike the string fields, so it is null until setPromotion is
	 * called.
	 */
	private Promotion promotion;

	public Promotion getPromotion() {
		return promotion;
	}

	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	/**
	 * has_coupon holds a single Promotion.PromotionList object rather than a list. It stays null
	 * until set.
	 */
	private Promotion.PromotionList has_coupon;

	public Promotion.PromotionList getHas_coupon() {
		return has_coupon;
	}

	public void setHas_coupon(Promotion.PromotionList has_coupon) {
		this.has_coupon = has_coupon;
	}
}
