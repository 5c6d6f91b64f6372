/*
 * Describes one goods line of an order, with ids, name, image links at two sizes, price, count,
 * type label and flags as strings, a float refund amount, an int review state and a list of
 * CartProduct.Activities. OrderInfo keeps a list of these, and only refund has a setter.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsList extends JSONModel implements Serializable {

	private String goods_id;
	private String goods_name;
	private String goods_image;
	private String image_60_url;
	private String image_240_url;
	private String goods_price;
	private String goods_type_cn;
	/**
	 * The count is a string, so it must be parsed before any arithmetic.
	 */
	private String goods_num;
	private String rec_id;
	private String order_id;
	/**
	 * Unlike the other money values here, kept as a float rather than a string.
	 */
	private float refund_goods_pay_price;
	private int review_state;
	private String is_foreign;
	private String is_gift;
	private String refund;
	/**
	 * The getter returns this list itself, so a caller that adds or removes entries changes this
	 * object.
	 */
	private ArrayList<CartProduct.Activities> activities;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getImage_60_url() {
		return image_60_url;
	}

	public String getImage_240_url() {
		return image_240_url;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_type_cn() {
		return goods_type_cn;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getRec_id() {
		return rec_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public float getRefund_goods_pay_price() {
		return refund_goods_pay_price;
	}

	public int getReview_state() {
		return review_state;
	}

	public String getIs_foreign() {
		return is_foreign;
	}

	public String getIs_gift() {
		return is_gift;
	}

	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public ArrayList<CartProduct.Activities> getActivities() {
		return activities;
	}
}
