/*
 * Pairs a string key with a list of string values, both read-only; the getter returns the list
 * itself, so callers can change its contents.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecValueItem extends JSONModel implements Serializable {

	private String key;
	private ArrayList<String> value;

	public String getKey() {
		return key;
	}

	public ArrayList<String> getValue() {
		return value;
	}
}
