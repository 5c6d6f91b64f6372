/*
 * Wraps a list of CartProduct entries with two float sums, all set from outside; the list is null
 * until set.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CartProducts extends JSONModel implements Serializable {
	public ArrayList<CartProduct> getCart_list() {
		return cart_list;
	}

	public void setCart_list(ArrayList<CartProduct> cart_list) {
		this.cart_list = cart_list;
	}

	/**
	 * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1507462973530106658L;
	private ArrayList<CartProduct> cart_list;

	public float getSum_marketprice() {
		return sum_marketprice;
	}

	public void setSum_marketprice(float sum_marketprice) {
		this.sum_marketprice = sum_marketprice;
	}

	public float getSum_phnoe() {
		return sum_phnoe;
	}

	public void setSum_phnoe(float sum_phnoe) {
		this.sum_phnoe = sum_phnoe;
	}

	/**
	 * Both float fields read as 0.0 until set.
	 */
	private float sum_marketprice;
	private float sum_phnoe;

}
