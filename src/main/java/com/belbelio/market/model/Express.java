/*
 * Holds one tracking entry as three strings, a time, the text of the entry and a status, each
 * exposed only through a getter.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Express extends JSONModel implements Serializable {

	private String ftime;
	private String context;
	private String sstatus;

	public String getFtime() {
		return ftime;
	}

	public String getContext() {
		return context;
	}

	public String getSstatus() {
		return sstatus;
	}
}
