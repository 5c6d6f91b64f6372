/*
 * Holds one product's detail data as a mutable bean: its identity and text, its prices, a
 * promotion time window and limits, stock, images, specification lists, reviews, tags, coupons,
 * store fields and a nested sale-push block. Callers reach each field only through its getter and
 * setter. Each of these reads or replaces the field directly, with no checks or copying, so any
 * list passed in or handed out is the same object the model keeps. All of the nested types are
 * non-static inner classes, so each of their instances is tied to an enclosing ProductDetailModel.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping any field changes that value, and serialized copies written before
 * the change will no longer read back.
 */
public class ProductDetailModel extends JSONModel implements Serializable {
	/**
	 * goods_id, goods_storage and the three price strings start as numeric-looking text instead of
	 * null, so code that parses them before real values are set gets a number back. For example,
	 * Double.parseDouble on the "0.00" default gives 0.0.
	 */
	private String goods_id = "0";
	private String goods_name = "";
	private String goods_jingle = "";
	/**
	 * time_begin and time_end default to 0 and are plain longs. Nothing here checks that begin
	 * comes before end or fixes their unit.
	 */
	private long time_begin = 0;
	private long time_end = 0;
	/**
	 * promotion and every other list field stay null until their setter is called, because the
	 * getters never create an empty list. Callers must null-check before iterating.
	 */
	private ArrayList<ManPms> promotion;
	private String goods_marketprice = "0.00";
	private String phone_price = "0.00";
	private String goods_promotion_price = "0.00";
	/**
	 * activity_limit_up, max_num and max_money are ints that default to 0, so a reader cannot tell
	 * an explicit 0 from a value that was never set.
	 */
	private int activity_limit_up;
	private int max_num;
	private int max_money;
	private String delivery_tish;
	private String country_pic;
	private String country_name;
	private String activity_icon;
	private String postage_info;
	private String goods_discount;
	private ArrayList<Evaluations_list> evaluations_list;
	/**
	 * evaluation_count starts as an empty string rather than "0", so code that parses it as a
	 * number must handle the empty case first.
	 */
	private String evaluation_count = "";
	private String activity_name;
	private String goods_storage = "0";
	private String gc_id;
	/**
	 * goods_state and service_time default to 0 like the other numeric fields, and their setters
	 * accept any value without range checks.
	 */
	private int goods_state;
	private long service_time;

	public long getService_time() {
		return service_time;
	}

	public void setService_time(long service_time) {
		this.service_time = service_time;
	}

	public int getGoods_state() {
		return goods_state;
	}

	public void setGoods_state(int goods_state) {
		this.goods_state = goods_state;
	}

	// 保税仓标示
	private String is_sea_label;
	private String is_sea_tips;

	public String getIs_sea_label() {
		return is_sea_label;
	}

	public void setIs_sea_label(String is_sea_label) {
		this.is_sea_label = is_sea_label;
	}

	public String getIs_sea_tips() {
		return is_sea_tips;
	}

	public void setIs_sea_tips(String is_sea_tips) {
		this.is_sea_tips = is_sea_tips;
	}

	public String getActivity_icon() {
		return activity_icon;
	}

	public void setActivity_icon(String activity_icon) {
		this.activity_icon = activity_icon;
	}

	// 是否海外购标示
	private String is_haiwaigou;

	public String getIs_haiwaigou() {
		return is_haiwaigou;
	}

	public void setIs_haiwaigou(String is_haiwaigou) {
		this.is_haiwaigou = is_haiwaigou;
	}

	public String getCountry_pic() {
		return country_pic;
	}

	public void setCountry_pic(String country_pic) {
		this.country_pic = country_pic;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}

	public String getDelivery_tish() {
		return delivery_tish;
	}

	public int getMax_num() {
		return max_num;
	}

	public void setMax_num(int max_num) {
		this.max_num = max_num;
	}

	public void setDelivery_tish(String delivery_tish) {
		this.delivery_tish = delivery_tish;
	}

	private ArrayList<GoodsAttr> goods_attr;

	public ArrayList<GoodsAttr> getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(ArrayList<GoodsAttr> goods_attr) {
		this.goods_attr = goods_attr;
	}

	public int getMax_money() {
		return max_money;
	}

	public void setMax_money(int max_money) {
		this.max_money = max_money;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public void setGoods_jingle(String goods_jingle) {
		this.goods_jingle = goods_jingle;
	}

	public long getTime_begin() {
		return time_begin;
	}

	public void setTime_begin(long time_begin) {
		this.time_begin = time_begin;
	}

	public long getTime_end() {
		return time_end;
	}

	public void setTime_end(long time_end) {
		this.time_end = time_end;
	}

	/**
	 * This returns the stored list itself, so adding or removing items through the returned
	 * reference changes this model.
	 */
	public ArrayList<ManPms> getPromotion() {
		return promotion;
	}

	public void setPromotion(ArrayList<ManPms> promotion) {
		this.promotion = promotion;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getPhone_price() {
		return phone_price;
	}

	public void setPhone_price(String phone_price) {
		this.phone_price = phone_price;
	}

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getGoods_promotion_price() {
		return goods_promotion_price;
	}

	public void setGoods_promotion_price(String goods_promotion_price) {
		this.goods_promotion_price = goods_promotion_price;
	}

	/**
	 * phone_save and activity_endtime are declared here, but their accessors sit further down near
	 * activity_price. Field placement has no effect on behavior.
	 */
	private String phone_save;

	private long activity_endtime;

	public int getActivity_limit_up() {
		return activity_limit_up;
	}

	public void setActivity_limit_up(int activity_limit_up) {
		this.activity_limit_up = activity_limit_up;
	}

	public String getPostage_info() {
		return postage_info;
	}

	public void setPostage_info(String postage_info) {
		this.postage_info = postage_info;
	}

	public String getGoods_discount() {
		return goods_discount;
	}

	public void setGoods_discount(String goods_discount) {
		this.goods_discount = goods_discount;
	}

	public ArrayList<Evaluations_list> getEvaluations_list() {
		return evaluations_list;
	}

	public void setEvaluations_list(
			ArrayList<Evaluations_list> evaluations_list) {
		this.evaluations_list = evaluations_list;
	}

	public String getEvaluation_count() {
		return evaluation_count;
	}

	public void setEvaluation_count(String evaluation_count) {
		this.evaluation_count = evaluation_count;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	/**
	 * Holds one review entry. As a non-static inner class, an instance can only be created through
	 * an existing model (outer.new Evaluations_list()) and keeps a hidden reference to it. Java
	 * serialization of an entry therefore also writes that outer model.
	 */
	public class Evaluations_list extends JSONModel implements Serializable {
		private String geval_content;
		private String geval_frommembername;
		private String geval_frommemberid;

		public String getGeval_content() {
			return geval_content;
		}

		public void setGeval_content(String geval_content) {
			this.geval_content = geval_content;
		}

		public String getGeval_frommembername() {
			return geval_frommembername;
		}

		public void setGeval_frommembername(String geval_frommembername) {
			this.geval_frommembername = geval_frommembername;
		}

		public String getGeval_frommemberid() {
			return geval_frommemberid;
		}

		public void setGeval_frommemberid(String geval_frommemberid) {
			this.geval_frommemberid = geval_frommemberid;
		}

		public String getGeval_addtime() {
			return geval_addtime;
		}

		public void setGeval_addtime(String geval_addtime) {
			this.geval_addtime = geval_addtime;
		}

		public String getGeval_scores() {
			return geval_scores;
		}

		public void setGeval_scores(String geval_scores) {
			this.geval_scores = geval_scores;
		}

		/**
		 * These fields are declared after the accessors that use them, which Java allows. Score
		 * and add time are text, so sorting or averaging reviews needs a parse first.
		 */
		private String geval_addtime;
		private String geval_scores;
		private String geval_goodsname;
		/**
		 * geval_imag holds Image objects, while Reputation keeps its review images as a plain list
		 * of strings.
		 */
		private ArrayList<Image> geval_imag;

		public String getGeval_goodsname() {
			return geval_goodsname;
		}

		public void setGeval_goodsname(String geval_goodsname) {
			this.geval_goodsname = geval_goodsname;
		}

		public ArrayList<Image> getGeval_imag() {
			return geval_imag;
		}

		public void setGeval_imag(ArrayList<Image> geval_imag) {
			this.geval_imag = geval_imag;
		}

	}

	/**
	 * Carries only a coupon id. The outer model's coupon field holds a list of these, and that
	 * list is null until setCoupon is called.
	 */
	public class GoodsCoupon extends JSONModel implements Serializable {
		private String coupon_id;

		public String getCoupon_id() {
			return coupon_id;
		}

		public void setCoupon_id(String coupon_id) {
			this.coupon_id = coupon_id;
		}
	}

	/**
	 * Holds a name/value pair. The goods_attr list keeps pairs in whatever order the caller set
	 * them, and duplicates are not filtered.
	 */
	public class GoodsAttr extends JSONModel implements Serializable {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	private ArrayList<SpecGoodsItem> spec_goods_list;

	public ArrayList<SpecGoodsItem> getSpec_goods_list() {
		return spec_goods_list;
	}

	public void setSpec_goods_list(ArrayList<SpecGoodsItem> spec_goods_list) {
		this.spec_goods_list = spec_goods_list;
	}

	/**
	 * goods_image holds plain strings, kept in the order given. The getter hands back the same
	 * list, not a copy.
	 */
	private ArrayList<String> goods_image;

	public ArrayList<String> getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(ArrayList<String> goods_image) {
		this.goods_image = goods_image;
	}

	private ArrayList<SpecValueItem> spec_value;

	public ArrayList<SpecValueItem> getSpec_value() {
		return spec_value;
	}

	public void setSpec_value(ArrayList<SpecValueItem> spec_value) {
		this.spec_value = spec_value;
	}

	/**
	 * Holds the tag entries stored in goods_image_tag. All three values are text and are null
	 * until set.
	 */
	public class TagIcon extends JSONModel implements Serializable {
		private String tag_name;
		private String tag_id;
		private String tag_icon_app;

		public String getTag_name() {
			return tag_name;
		}

		public void setTag_name(String tag_name) {
			this.tag_name = tag_name;
		}

		public String getTag_icon_app() {
			return tag_icon_app;
		}

		public void setTag_icon_app(String tag_icon_app) {
			this.tag_icon_app = tag_icon_app;
		}

		public String getTag_id() {
			return tag_id;
		}

		public void setTag_id(String tag_id) {
			this.tag_id = tag_id;
		}

	}

	/**
	 * mobile_body starts as a fixed address string rather than null, so getMobile_body returns
	 * that value until setMobile_body replaces it.
	 */
	private String mobile_body = "http://m.shop.example/my_order.html";

	public String getMobile_body() {
		return mobile_body;
	}

	public void setMobile_body(String mobile_body) {
		this.mobile_body = mobile_body;
	}

	private String store_id;
	private String store_name;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	// 商品标签
	private ArrayList<TagIcon> goods_image_tag;

	/**
	 * Returns the stored tag list as is, or null if it was never set.
	 */
	public ArrayList<TagIcon> getGoods_image_tag() {
		return goods_image_tag;
	}

	public void setGoods_image_tag(ArrayList<TagIcon> goods_image_tag) {
		this.goods_image_tag = goods_image_tag;
	}

	private String activity_remark;

	public String getActivity_remark() {
		return activity_remark;
	}

	public void setActivity_remark(String activity_remark) {
		this.activity_remark = activity_remark;
	}

	public long getActivity_endtime() {
		return activity_endtime;
	}

	public void setActivity_endtime(long activity_endtime) {
		this.activity_endtime = activity_endtime;
	}

	/**
	 * dbTableId is a long that defaults to 0 and changes only through its setter. Nothing in this
	 * class reads it for any other purpose.
	 */
	private long dbTableId;

	/**
	 * activity_storage is an int while goods_storage is text, so comparing the two needs a parse
	 * of goods_storage.
	 */
	private int activity_storage;

	public long getDbTableId() {
		return dbTableId;
	}

	public void setDbTableId(long dbTableId) {
		this.dbTableId = dbTableId;
	}

	public int getActivity_storage() {
		return activity_storage;
	}

	public void setActivity_storage(int activity_storage) {
		this.activity_storage = activity_storage;
	}

	/**
	 * Unlike the other price fields, activity_price has no default and is null until set.
	 */
	private String activity_price;

	public String getActivity_price() {
		return activity_price;
	}

	public String getPhone_save() {
		return phone_save;
	}

	public void setPhone_save(String phone_save) {
		this.phone_save = phone_save;
	}

	public void setActivity_price(String activity_price) {
		this.activity_price = activity_price;
	}

	private ArrayList<GoodsCoupon> coupon;

	/**
	 * The getcoupon field is declared further down, next to sale_info. It is an int that defaults
	 * to 0.
	 */
	public int getGetcoupon() {
		return getcoupon;
	}

	public void setGetcoupon(int getcoupon) {
		this.getcoupon = getcoupon;
	}

	public ArrayList<GoodsCoupon> getCoupon() {
		return coupon;
	}

	public void setCoupon(ArrayList<GoodsCoupon> coupon) {
		this.coupon = coupon;
	}

	/**
	 * Sale-push settings for this product. SaleInfo extends BaseBean rather than JSONModel and
	 * declares no Serializable of its own, so serializing a model with sale_info set works only if
	 * BaseBean is Serializable.
	 */
	public class SaleInfo extends BaseBean {
		/**
		 * The begin and end times are longs, while the frequency, interval and second fields are
		 * kept as text that callers must parse.
		 */
		private long sale_push_begintime;
		private long sale_push_endtime;
		private String sale_push_frequency;
		private String sale_push_intervalsecond;
		private String sale_push_beginsecond;
		private String sale_push_endsecond;
		private String sale_push_content;
		/**
		 * Both lists are null until set and are stored by reference without copying.
		 */
		private ArrayList<String> sale_push_area;
		private ArrayList<String> sale_goods_image_url;

		public long getSale_push_begintime() {
			return sale_push_begintime;
		}

		public void setSale_push_begintime(long sale_push_begintime) {
			this.sale_push_begintime = sale_push_begintime;
		}

		public long getSale_push_endtime() {
			return sale_push_endtime;
		}

		public void setSale_push_endtime(long sale_push_endtime) {
			this.sale_push_endtime = sale_push_endtime;
		}

		public String getSale_push_frequency() {
			return sale_push_frequency;
		}

		public void setSale_push_frequency(String sale_push_frequency) {
			this.sale_push_frequency = sale_push_frequency;
		}

		public String getSale_push_intervalsecond() {
			return sale_push_intervalsecond;
		}

		public void setSale_push_intervalsecond(String sale_push_intervalsecond) {
			this.sale_push_intervalsecond = sale_push_intervalsecond;
		}

		public String getSale_push_beginsecond() {
			return sale_push_beginsecond;
		}

		public void setSale_push_beginsecond(String sale_push_beginsecond) {
			this.sale_push_beginsecond = sale_push_beginsecond;
		}

		public String getSale_push_endsecond() {
			return sale_push_endsecond;
		}

		public void setSale_push_endsecond(String sale_push_endsecond) {
			this.sale_push_endsecond = sale_push_endsecond;
		}

		public String getSale_push_content() {
			return sale_push_content;
		}

		public void setSale_push_content(String sale_push_content) {
			this.sale_push_content = sale_push_content;
		}

		public ArrayList<String> getSale_push_area() {
			return sale_push_area;
		}

		public void setSale_push_area(ArrayList<String> sale_push_area) {
			this.sale_push_area = sale_push_area;
		}

		public ArrayList<String> getSale_goods_image_url() {
			return sale_goods_image_url;
		}

		public void setSale_goods_image_url(
				ArrayList<String> sale_goods_image_url) {
			this.sale_goods_image_url = sale_goods_image_url;
		}

	}

	private int getcoupon;
	/**
	 * sale_info is null until setSale_info is called, so callers must check it before reading any
	 * push fields.
	 */
	private SaleInfo sale_info;

	public SaleInfo getSale_info() {
		return sale_info;
	}

	public void setSale_info(SaleInfo sale_info) {
		this.sale_info = sale_info;
	}
}
