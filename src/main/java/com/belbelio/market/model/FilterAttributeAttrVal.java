/*
 * Holds one selectable value with id, name and brand_pic strings, plus a checked flag. Every field
 * has a setter, and FilterAttribute and SearchCategory both keep lists of this type.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class FilterAttributeAttrVal extends JSONModel implements Serializable {

	private String id;
	private String name;
	private String brand_pic;
	/**
	 * Defaults to false; setChecked changes only this object, not any other value in the same
	 * list.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand_pic() {
		return brand_pic;
	}

	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
