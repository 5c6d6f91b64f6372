/*
 * Holds a coupon id, a name and an int state. The id and state have setters, so callers can change
 * them while the name stays read-only from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class GoodsCoupon extends JSONModel implements Serializable {

	private String coupon_id;
	private String coupon_name;
	private int state;

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
