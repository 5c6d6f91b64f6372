/*
 * Holds one icon entry as three strings, an image URL, a title and a target URL, each only
 * readable.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class MainPageIcon extends JSONModel implements Serializable {

	private String imageUrl;
	private String title;
	private String targetUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
