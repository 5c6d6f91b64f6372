/*
 * Pairs an int id with a display name; CouponModel keeps two lists of these.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class CouponShowModel extends JSONModel implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
