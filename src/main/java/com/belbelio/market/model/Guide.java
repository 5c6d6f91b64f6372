/*
 * Holds a guide id and name; only the id has a setter, so the name is read-only from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Guide extends JSONModel implements Serializable {

	private String guideId;
	private String name;

	public String getGuideId() {
		return guideId;
	}

	public void setGuideId(String guideId) {
		this.guideId = guideId;
	}

	public String getName() {
		return name;
	}
}
