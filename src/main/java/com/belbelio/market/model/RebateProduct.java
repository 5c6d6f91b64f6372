/*
 * Holds a product's name, price, discount, rebate amount and image as strings, each only readable;
 * the numeric values must be parsed before use.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class RebateProduct extends JSONModel implements Serializable {

	private String name;
	private String price;
	private String discount;
	private String rebate_amount;
	private String wap_img;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getRebate_amount() {
		return rebate_amount;
	}

	public String getWap_img() {
		return wap_img;
	}
}
