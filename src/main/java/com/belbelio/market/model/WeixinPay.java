/*
 * Payment fields read from a server reply; partner id, prepay id, timestamp, nonce and sign have
 * getters only, while packageValue can also be set by a caller after parsing.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class WeixinPay extends JSONModel implements Serializable {

	private String partnerid;
	private String prepayid;
	private String timestamp;
	private String packageValue;
	private String nonce_str;
	private String sign;

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getSign() {
		return sign;
	}
}
