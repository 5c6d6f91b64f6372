/*
 * Describes one spec variant of a product: ids, name, image, several prices, stock, spec value and
 * store fields as strings, plus an int addNum. Unlike most models here, every field has a setter,
 * so callers can build or patch an item field by field.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class SpecGoodsItem extends JSONModel implements Serializable {

	private String goods_id;
	private String goods_name;
	private String goods_image;
	/**
	 * Three price strings are kept side by side and none is derived from another, so each must be
	 * set on its own.
	 */
	private String goods_price;
	private String goods_marketprice;
	private String phone_price;
	private String phone_save;
	/**
	 * Stock as a string, so comparing it with addNum means parsing it first.
	 */
	private String goods_storage;
	private String spec_value;
	private String goods_seas;
	/**
	 * A string flag, not a boolean, so callers must compare its text.
	 */
	private String is_seckill;
	private String stroe_id;
	private String store_name;
	/**
	 * The only int field; it defaults to 0, and its setter takes any value, negative included,
	 * with no bound against goods_storage.
	 */
	private int addNum;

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

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getPhone_price() {
		return phone_price;
	}

	public void setPhone_price(String phone_price) {
		this.phone_price = phone_price;
	}

	public String getPhone_save() {
		return phone_save;
	}

	public void setPhone_save(String phone_save) {
		this.phone_save = phone_save;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getSpec_value() {
		return spec_value;
	}

	public void setSpec_value(String spec_value) {
		this.spec_value = spec_value;
	}

	public String getGoods_seas() {
		return goods_seas;
	}

	public void setGoods_seas(String goods_seas) {
		this.goods_seas = goods_seas;
	}

	public String getIs_seckill() {
		return is_seckill;
	}

	public void setIs_seckill(String is_seckill) {
		this.is_seckill = is_seckill;
	}

	public String getStroe_id() {
		return stroe_id;
	}

	public void setStroe_id(String stroe_id) {
		this.stroe_id = stroe_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public int getAddNum() {
		return addNum;
	}

	public void setAddNum(int addNum) {
		this.addNum = addNum;
	}
}
