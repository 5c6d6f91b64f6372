/*
 * Holds one item of a ManPms entry as four read-only strings: gid, image, rule_name and url.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class ManPmsManZeng extends JSONModel implements Serializable {

	private String gid;
	private String image;
	private String rule_name;
	private String url;

	public String getGid() {
		return gid;
	}

	public String getImage() {
		return image;
	}

	public String getRule_name() {
		return rule_name;
	}

	public String getUrl() {
		return url;
	}
}
