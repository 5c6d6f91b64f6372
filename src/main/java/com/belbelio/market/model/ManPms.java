/*
 * Holds a named entry with a url, an icon image, a list of ManPmsManZeng items and a coupon flag.
 * The name, url and flag have setters, while the icon and list are read-only here.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ManPms extends JSONModel implements Serializable {

	private String name;
	private String url;
	private String icon_image;
	private ArrayList<ManPmsManZeng> goods;
	/**
	 * Defaults to false and is written only by setCoupon.
	 */
	private boolean isCoupon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon_image() {
		return icon_image;
	}

	public ArrayList<ManPmsManZeng> getGoods() {
		return goods;
	}

	public boolean isCoupon() {
		return isCoupon;
	}

	public void setCoupon(boolean isCoupon) {
		this.isCoupon = isCoupon;
	}
}
