/*
 * Holds one goods category with its id, name and app image, plus a list of child categories of the
 * same type, so categories can nest to any depth.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class CategoryGoods extends JSONModel implements Serializable {

	private String gc_id;
	private String gc_name;
	private String app_img;
	private List<CategoryGoods> goodsClass;

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}

	public String getApp_img() {
		return app_img;
	}

	public List<CategoryGoods> getGoodsClass() {
		return goodsClass;
	}
}
