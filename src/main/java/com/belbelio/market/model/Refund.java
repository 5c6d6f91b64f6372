/*
 * Describes one refund in a list with an int id, type and state, a serial string, the goods name,
 * an image URL and the add time, all read-only from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Refund extends JSONModel implements Serializable {

	private int refund_id;
	private String refund_sn;
	/**
	 * Type and state are raw ints, and this class maps neither of them to text.
	 */
	private int refund_type;
	private int refund_state;
	private String goods_name;
	private String image_240_url;
	private String add_time;

	public int getRefund_id() {
		return refund_id;
	}

	public String getRefund_sn() {
		return refund_sn;
	}

	public int getRefund_type() {
		return refund_type;
	}

	public int getRefund_state() {
		return refund_state;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getImage_240_url() {
		return image_240_url;
	}

	public String getAdd_time() {
		return add_time;
	}
}
