/*
 * Advert entry with a title, icon URL, image URL and target URL; only the title has a setter, so
 * the three URLs cannot be changed through this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class BottomAdvert extends JSONModel implements Serializable {

	private String title;
	private String iconUrl;
	private String imageUrl;
	private String targetUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
