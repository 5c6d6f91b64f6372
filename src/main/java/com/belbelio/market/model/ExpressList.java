/*
 * Pairs a string id with an e_name label; both fields are read-only from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class ExpressList extends JSONModel implements Serializable {

	private String id;
	private String e_name;

	public String getId() {
		return id;
	}

	public String getE_name() {
		return e_name;
	}
}
