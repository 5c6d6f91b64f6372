/*
 * Carries attribute, brand and category filter ids plus an isClean flag, each with a getter and
 * setter.
 */
package com.belbelio.market.event;

public class FilterConfirmEvent {

	/**
	 * The ids default to empty strings only with the no-argument constructor; the four-argument
	 * one stores what it gets, null included.
	 */
	private String filterAttrId = "";
	private String filterBrandId = "";
	private String filterCatId = "";
	private boolean isClean;

	public FilterConfirmEvent(){
	}

	public FilterConfirmEvent(String filterAttr, String filterBrand, String filterCatId, boolean isClean){
		this.filterAttrId = filterAttr;
		this.filterBrandId = filterBrand;
		this.filterCatId = filterCatId;
		this.isClean = isClean;
	}

	public String getFilterAttrId() {
		return filterAttrId;
	}

	public void setFilterAttrId(String filterAttrId) {
		this.filterAttrId = filterAttrId;
	}

	public String getFilterBrandId() {
		return filterBrandId;
	}

	public void setFilterBrandId(String filterBrandId) {
		this.filterBrandId = filterBrandId;
	}

	public boolean isClean() {
		return isClean;
	}

	public void setClean(boolean clean) {
		isClean = clean;
	}

	public String getFilterCatId() {
		return filterCatId;
	}

	public void setFilterCatId(String filterCatId) {
		this.filterCatId = filterCatId;
	}
}
