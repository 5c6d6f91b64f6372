/*
 * Holds one gift chosen for a goods item: goods id, name, small and large picture, quantity and
 * price. NewCartProducts keeps an array of these for each cart category.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

/**
 * 商品已选择赠品信息
 */
public class Goods_gift extends JSONModel {
	private String	goods_id; // 商品id
	private String	gift_minpic; // 赠品小图
	private String	gift_maxpic; // 赠品大图
	private String	goods_name; // 商品名称
	/**
	 * Quantity and price are Strings, so arithmetic such as quantity times price needs parsing
	 * first, and an unset value is null, not zero.
	 */
	private String	gift_num; // 数量
	private String	gift_price; // 价格

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGift_minpic() {
		return gift_minpic;
	}

	public void setGift_minpic(String gift_minpic) {
		this.gift_minpic = gift_minpic;
	}

	public String getGift_maxpic() {
		return gift_maxpic;
	}

	public void setGift_maxpic(String gift_maxpic) {
		this.gift_maxpic = gift_maxpic;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGift_num() {
		return gift_num;
	}

	public void setGift_num(String gift_num) {
		this.gift_num = gift_num;
	}

	public String getGift_price() {
		return gift_price;
	}

	public void setGift_price(String gift_price) {
		this.gift_price = gift_price;
	}

}
