/*
 * Holds one entry with type, deatil and add_time strings, each only readable from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class SharePaper extends JSONModel implements Serializable {

	private String type;
	private String deatil;
	private String add_time;

	public String getType() {
		return type;
	}

	public String getDeatil() {
		return deatil;
	}

	public String getAdd_time() {
		return add_time;
	}
}
