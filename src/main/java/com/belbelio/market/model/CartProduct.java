/*
 * Holds one cart line. Ids, name, prices, quantity, stock, spec text, freight and store details
 * are strings; goods_state, is_checked and is_foreign are ints; and a list of Activities each
 * carries only a name. Two booleans, loading and gifts, sit beside these, and gifts has a setter
 * but no getter. setCheck maps a boolean onto the is_checked int, while getIs_checked returns that
 * int. No setter validates or converts its value.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CartProduct extends JSONModel implements Serializable {

	private String cart_id;
	private String goods_id;
	private String goods_name;
	private String goods_price;
	/**
	 * Quantity is a string; any arithmetic on it has to parse it first, and nothing here does.
	 */
	private String goods_num;
	private int goods_state;
	/**
	 * Holds 1 or 0 when written by setCheck, which is the only method here that writes it.
	 */
	private int is_checked;
	private int is_foreign;
	/**
	 * Null unless filled; getActivities returns this list itself, not a copy.
	 */
	private ArrayList<Activities> activities;
	private String goods_storage;
	private String goods_message;
	private String goods_image_url;
	private String phone_price;
	private String goods_marketprice;
	private String goods_spec_str;
	private String goods_freight;
	private String store_id;
	private String store_name;
	private String is_haiwaigou;
	private String is_seckill;
	private boolean loading;
	/**
	 * Defaults to false and can be set, but no method in this class reads it.
	 */
	private boolean gifts;

	public String getCart_id() {
		return cart_id;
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

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public int getGoods_state() {
		return goods_state;
	}

	public void setGoods_state(int goods_state) {
		this.goods_state = goods_state;
	}

	public int getIs_checked() {
		return is_checked;
	}

	public int getIs_foreign() {
		return is_foreign;
	}

	public ArrayList<Activities> getActivities() {
		return activities;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getGoods_message() {
		return goods_message;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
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

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getGoods_spec_str() {
		return goods_spec_str;
	}

	public void setGoods_spec_str(String goods_spec_str) {
		this.goods_spec_str = goods_spec_str;
	}

	public String getGoods_freight() {
		return goods_freight;
	}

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

	public String getIs_haiwaigou() {
		return is_haiwaigou;
	}

	public void setIs_haiwaigou(String is_haiwaigou) {
		this.is_haiwaigou = is_haiwaigou;
	}

	public String getIs_seckill() {
		return is_seckill;
	}

	public void setIs_seckill(String is_seckill) {
		this.is_seckill = is_seckill;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setGifts(boolean gifts) {
		this.gifts = gifts;
	}

	public void setCheck(boolean check) {
		// E.g. setCheck(true) stores 1, so getIs_checked() then returns 1; setCheck(false) stores
		// 0.
		this.is_checked = check ? 1 : 0;
	}

	/**
	 * Nested entry holding only a name; getActivities yields a list of these.
	 */
	public static class Activities extends JSONModel implements Serializable {

		private String name;

		public String getName() {
			return name;
		}
	}
}
