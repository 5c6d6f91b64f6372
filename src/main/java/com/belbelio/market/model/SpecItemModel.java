/*
 * Holds one specification item: a text value and an integer light value.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class SpecItemModel extends JSONModel implements Serializable {
	
	private String sx;
	/**
	 * light is set to 0 explicitly, which is the same value an int field gets by default.
	 */
	private int light=0;
	
	public String getSx() {
		return sx;
	}
	public void setSx(String sx) {
		this.sx = sx;
	}
	public int getLight() {
		return light;
	}
	public void setLight(int light) {
		this.light = light;
	}
}
