/*
 * Describes one filter attribute: its label, an int type, the list of FilterAttributeAttrVal
 * values it offers and a more flag. Every field has a setter, so callers can rebuild the value
 * list or toggle the flag in place.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterAttribute extends JSONModel implements Serializable {

	private String attr;
	private int type;
	private ArrayList<FilterAttributeAttrVal> attrVal;
	/**
	 * Plain boolean that defaults to false and changes only through setMore.
	 */
	private boolean more;

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<FilterAttributeAttrVal> getAttrVal() {
		return attrVal;
	}

	public void setAttrVal(ArrayList<FilterAttributeAttrVal> attrVal) {
		this.attrVal = attrVal;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}
}
