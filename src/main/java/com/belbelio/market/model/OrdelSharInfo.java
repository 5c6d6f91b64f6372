/*
 * Wraps a list of OrdelSharItem entries, each with an activity name, a url and an int
 * qualification_id.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrdelSharInfo extends JSONModel implements Serializable {

	private ArrayList<OrdelSharItem> share;

	public ArrayList<OrdelSharItem> getShare() {
		return share;
	}

	/**
	 * Static nested class, so items can be built without an outer OrdelSharInfo instance.
	 */
	public static class OrdelSharItem extends JSONModel implements Serializable {

		private String activity_name;
		private String url;
		private int qualification_id;

		public String getActivity_name() {
			return activity_name;
		}

		public String getUrl() {
			return url;
		}

		public int getQualification_id() {
			return qualification_id;
		}
	}
}
