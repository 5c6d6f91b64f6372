/*
 * A serializable holder for the single string field cpsc_store, which is null until set.
 */
package com.belbelio.market.model;

import java.io.Serializable;

public class CPSStoreModel implements Serializable {
	private String cpsc_store;

	public String getCpsc_store() {
		return cpsc_store;
	}

	public void setCpsc_store(String cpsc_store) {
		this.cpsc_store = cpsc_store;
	}
}
