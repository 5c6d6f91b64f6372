/*
 * Pairs an image URL with a target URL, the same two links MainPageIcon has, without its title.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class SimpleUrlItem extends JSONModel implements Serializable {

	private String imageUrl;
	private String targetUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
