/*
 * Holds one search keyword with a recommendation flag stored as text.
 */
package com.belbelio.market.model;

public class SearchHotModel extends BaseBean {
	private String kw_name;
	/**
	 * is_recommend starts as "0" instead of null, so the getter returns text until the setter
	 * replaces it.
	 */
	private String is_recommend = "0";
	public String getKw_name() {
		return kw_name;
	}
	public void setKw_name(String kw_name) {
		this.kw_name = kw_name;
	}
	public String getIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}
	
}
