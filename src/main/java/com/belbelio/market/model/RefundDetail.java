/*
 * Carries the full record of one refund: order serial, goods, amount, time, reason and messages as
 * strings, int seller, return and goods states, the express name and invoice number, and an array
 * of picture strings. Every field is read-only from this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class RefundDetail extends JSONModel implements Serializable {

	private String order_sn;
	private String goods_name;
	private String goods_num;
	private String refund_amount;
	private String add_time;
	private String reason_info;
	private String buyer_message;
	/**
	 * Comes paired with seller_state_name, so callers can show that text without mapping the int
	 * themselves.
	 */
	private int seller_state;
	private String seller_state_name;
	private String seller_message;
	private int return_type;
	private int goods_state;
	private String e_name;
	private String invoice_no;
	/**
	 * Returned as the array itself, so writes by a caller change this object; it is null unless
	 * something sets it.
	 */
	private String[] pic_list;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getRefund_amount() {
		return refund_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getReason_info() {
		return reason_info;
	}

	public String getBuyer_message() {
		return buyer_message;
	}

	public int getSeller_state() {
		return seller_state;
	}

	public String getSeller_state_name() {
		return seller_state_name;
	}

	public String getSeller_message() {
		return seller_message;
	}

	public int getReturn_type() {
		return return_type;
	}

	public int getGoods_state() {
		return goods_state;
	}

	public String getE_name() {
		return e_name;
	}

	public String getInvoice_no() {
		return invoice_no;
	}

	public String[] getPic_list() {
		return pic_list;
	}
}
