/*
 * Holds one advert for full display as three strings, a title, an image reference and a target
 * address, each null until its setter runs.
 */
package com.belbelio.market.model;

public class AdvertFullViewModel extends BaseBean {
	private String title;
	private String adv_image;
	private String targetUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdv_image() {
		return adv_image;
	}

	public void setAdv_image(String adv_image) {
		this.adv_image = adv_image;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

}
