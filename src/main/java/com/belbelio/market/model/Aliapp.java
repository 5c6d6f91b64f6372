/*
 * Read-only holder of three strings: order info, a signature and its signature type, exposed
 * through getters with no checks.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Aliapp extends JSONModel implements Serializable {

	private String newOrderInfo;
	private String sign;
	private String sign_type;

	public String getNewOrderInfo() {
		return newOrderInfo;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}
}
