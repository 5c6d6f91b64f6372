/*
 * Wraps a list of Address entries; the list has only a getter and is null until something fills
 * it.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class AddressInfo extends JSONModel implements Serializable {

	private List<Address> addresses;

	public List<Address> getAddresses() {
		return addresses;
	}
}
