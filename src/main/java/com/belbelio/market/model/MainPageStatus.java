/*
 * Groups six string values named banner, icon, adv, hot, belbelio and wap. Each is exposed only
 * through a getter, so none can be changed from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class MainPageStatus extends JSONModel implements Serializable {

	private String banner;
	private String icon;
	private String adv;
	private String hot;
	private String belbelio;
	private String wap;

	public String getBanner() {
		return banner;
	}

	public String getIcon() {
		return icon;
	}

	public String getAdv() {
		return adv;
	}

	public String getHot() {
		return hot;
	}

	public String getBelbelio() {
		return belbelio;
	}

	public String getWap() {
		return wap;
	}
}
