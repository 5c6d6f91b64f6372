/*
 * Update-check result that UpdateService builds with Version.parseModel from the reply's data
 * object; it has getters only, so parsing is what fills its fields.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Version extends JSONModel implements Serializable {

	private String version;
	private String desc;
	private String app_url;
	private String is_up;
	private String if_qzup;

	public String getVersion() {
		return version;
	}

	public String getDesc() {
		return desc;
	}

	public String getApp_url() {
		return app_url;
	}

	public String getIs_up() {
		return is_up;
	}

	public String getIf_qzup() {
		return if_qzup;
	}
}
