/*
 * Groups a named category with its child values, each a FilterAttributeAttrVal, so each child
 * carries its own checked flag.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchCategory extends JSONModel implements Serializable {

	private String name;
	private ArrayList<FilterAttributeAttrVal> child;

	public String getName() {
		return name;
	}

	public ArrayList<FilterAttributeAttrVal> getChild() {
		return child;
	}
}
