/*
 * Holds one show with its brand, banners, descriptions, status, goods and promotion data, plus an
 * advert's title, image and target address. A Boolean isAdv and a boolean isShowFoot are plain
 * flags set from outside. Most string fields default to empty strings and goods to an empty list,
 * so a read before any set returns an empty value rather than null; special_data, promotion and
 * has_coupon start null. SpecialData is a non-static inner class with its own start and end times,
 * independent of the outer ones.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel extends JSONModel implements Serializable {

	/**
	 * Fixed version id; changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -5149231397779780196L;
	/**
	 * With empty-string defaults, getters return "" before any set, but a setter given null still
	 * stores null.
	 */
	private String show_id = ""; // 专场ID
	private String show_name = ""; // 专场名称
	private String show_begintime = ""; // 开始时间
	private String show_endtime = ""; // 结束时间
	private String brand_id = "";// 品牌id
	private String show_cate_id = "";// 展示分类id
	private String show_banner_big = "";// 大banner
	private String show_banner_small = "";// 小banner
	private String show_app_banner = "";// app顶部banner
	private String brand_pic = "";// 品牌icon url
	private String show_description = "";// 专场描述
	private String show_app_description = "";// app专场描述
	/**
	 * Status is text, so compare it against "1", "0" or "-1" as strings.
	 */
	private String show_status = "";// 专场状态：1:正常，0关闭，-1删除
	/**
	 * Created at construction, so getGoods is non-null unless setGoods is passed null; the
	 * returned list is the stored one, so adding to it changes this channel.
	 */
	private List<Goods> goods = new ArrayList<Goods>();// 商品
	private String is_new = ""; // 新品 1是 0否
	private String promotionsname = ""; // 优惠活动名称
	private String promotionsvalue = ""; // 优惠活动状态
	private String discount = "";// 品牌折扣
	private SpecialData special_data;
	private Promotion promotion;
	/**
	 * Typed as the nested PromotionList of Promotion and kept separate from the promotion field
	 * above.
	 */
	private Promotion.PromotionList has_coupon;
	/**
	 * This is a boxed Boolean, so setIsAdv(null) is allowed, and using getIsAdv() in a condition
	 * after that throws NullPointerException on unboxing.
	 */
	private Boolean isAdv=false;
	/**
	 * A primitive, so it reads false until set; the accessors isShowFoot and setShowFoot make the
	 * bean property showFoot.
	 */
	private boolean isShowFoot;
	/**
	 * The same three advert fields as AdvertFullViewModel, here defaulting to empty strings rather
	 * than null.
	 */
	private String title="";
	private String imageUrl="";
	private String targetUrl="";

	public String getShow_id() {
		return show_id;
	}

	public void setShow_id(String show_id) {
		this.show_id = show_id;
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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getShow_banner_big() {
		return show_banner_big;
	}

	public void setShow_banner_big(String show_banner_big) {
		this.show_banner_big = show_banner_big;
	}

	public String getShow_app_banner() {
		return show_app_banner;
	}

	public void setShow_app_banner(String show_app_banner) {
		this.show_app_banner = show_app_banner;
	}

	public String getShow_banner_small() {
		return show_banner_small;
	}

	public void setShow_banner_small(String show_banner_small) {
		this.show_banner_small = show_banner_small;
	}

	public String getShow_description() {
		return show_description;
	}

	public void setShow_description(String show_description) {
		this.show_description = show_description;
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

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public String getIs_new() {
		return is_new;
	}
	
	
	public boolean isShowFoot() {
		return isShowFoot;
	}

	public void setShowFoot(boolean isShowFoot) {
		this.isShowFoot = isShowFoot;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getPromotionsname() {
		return promotionsname;
	}

	public void setPromotionsname(String promotionsname) {
		this.promotionsname = promotionsname;
	}

	public String getPromotionsvalue() {
		return promotionsvalue;
	}

	public void setPromotionsvalue(String promotionsvalue) {
		this.promotionsvalue = promotionsvalue;
	}

	public String getBrand_pic() {
		return brand_pic;
	}

	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}

	public SpecialData getSpecial_data() {
		return special_data;
	}
	
	public Boolean getIsAdv() {
		return isAdv;
	}

	public void setIsAdv(Boolean isAdv) {
		this.isAdv = isAdv;
	}

	public void setSpecial_data(SpecialData special_data) {
		this.special_data = special_data;
	}

	/**
	 * A static accessor that exposes the fixed serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Promotion getPromotion() {
		return promotion;
	}

	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	public Promotion.PromotionList getHas_coupon() {
		return has_coupon;
	}

	public void setHas_coupon(Promotion.PromotionList has_coupon) {
		this.has_coupon = has_coupon;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The accessors use a lowercase i, getimageUrl and setimageUrl, so callers and any name-based
	 * lookup must match that spelling.
	 */
	public String getimageUrl() {
		return imageUrl;
	}
	public void setimageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * A non-static inner class, so constructing one needs an enclosing Channel; it carries its own
	 * fixed version id.
	 */
	public class SpecialData extends JSONModel implements Serializable {

		private static final long serialVersionUID = 8711728202702067735L;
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

		/**
		 * These times are stored apart from the outer show_begintime and show_endtime, so setting
		 * one pair does not change the other.
		 */
		private String show_begintime = ""; // 开始时间
		private String show_endtime = ""; // 结束时间

	}
}
