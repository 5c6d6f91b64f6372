/*
 * Describes one tab with id, name and url strings and an int type, all read-only, plus a select
 * flag that setSelect writes.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Tabs extends JSONModel implements Serializable {

	private String id;
	private String name;
	private int type;
	private String url;
	private boolean select;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
