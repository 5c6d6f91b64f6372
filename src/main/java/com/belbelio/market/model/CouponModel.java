/*
 * Carries one coupon's amounts, name, expiry, platform, type and link as strings, two lists of
 * CouponShowModel entries and an open flag; only the open flag can be changed from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class CouponModel extends JSONModel implements Serializable {

	/**
	 * Face and consumption amounts are strings, so they must be parsed before any comparison or
	 * arithmetic.
	 */
	private String face_amount;
	private String coupon_name;
	private String use_end_time;
	private String consumption_amount;
	private String can_use_platform;
	private String type;
	private String use_url;
	private List<CouponShowModel> show_names1;
	private List<CouponShowModel> show_names2;
	/**
	 * The only field here with a setter; it stays at the Java default of false until setOpen
	 * writes it.
	 */
	private boolean open;

	public String getFace_amount() {
		return face_amount;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public String getUse_end_time() {
		return use_end_time;
	}

	public String getConsumption_amount() {
		return consumption_amount;
	}

	public String getCan_use_platform() {
		return can_use_platform;
	}

	public String getType() {
		return type;
	}

	public String getUse_url() {
		return use_url;
	}

	public List<CouponShowModel> getShow_names1() {
		return show_names1;
	}

	public List<CouponShowModel> getShow_names2() {
		return show_names2;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
