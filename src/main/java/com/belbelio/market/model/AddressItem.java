/*
 * Read-only address summary: id, recipient name, mobile, one area_info string in place of separate
 * region fields, detailed address and identity, with no setters.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class AddressItem extends JSONModel implements Serializable {

	private String address_id;
	private String true_name;
	private String mob_phone;
	private String area_info;
	private String address;
	private String identity;

	public String getAddress_id() {
		return address_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public String getArea_info() {
		return area_info;
	}

	public String getAddress() {
		return address;
	}

	public String getIdentity() {
		return identity;
	}
}
