/*
 * Describes one payment option with code, type, name and image URL strings and a check flag. The
 * name, the check flag and three extra values can be written through setters.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class PayStatusModel extends JSONModel implements Serializable {

	private String payment_code;
	private String payment_type;
	private String payment_name;
	private String payment_image_url;
	/**
	 * Defaults to false; setCheck changes it for this option only, so keeping a single option
	 * checked across a list is up to the caller.
	 */
	private boolean check;
	private int payType;
	private int imageId;
	private String payName;

	public String getPayment_code() {
		return payment_code;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getPayment_image_url() {
		return payment_image_url;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}
}
