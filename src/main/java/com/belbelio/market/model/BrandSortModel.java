/*
 * Read-only brand entry: id, name and brand_initial, stored as given without trimming or case
 * changes.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class BrandSortModel extends JSONModel implements Serializable {

	private String brand_id;
	private String brand_name;
	private String brand_initial;

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getBrand_initial() {
		return brand_initial;
	}
}
