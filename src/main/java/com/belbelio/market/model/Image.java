/*
 * Wraps a single url string behind a getter.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Image extends JSONModel implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}
}
