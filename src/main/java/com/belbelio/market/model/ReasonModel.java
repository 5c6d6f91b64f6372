/*
 * Pairs a reason id with its text, both as read-only strings.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class ReasonModel extends JSONModel implements Serializable {

	private String reason_id;
	private String reason_info;

	public String getReason_id() {
		return reason_id;
	}

	public String getReason_info() {
		return reason_info;
	}
}
