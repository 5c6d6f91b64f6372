/*
 * Read-only banner with two separate image URL strings, imageUrl and imgurl; neither getter falls
 * back to the other.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Banner extends JSONModel implements Serializable {

	private String imageUrl;
	private String imgurl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImgurl() {
		return imgurl;
	}
}
