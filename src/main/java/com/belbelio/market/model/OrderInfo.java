/*
 * Describes one order: identifiers, store name, times and state as strings, an int goods count, a
 * set of amount strings, three boolean flags, the order's GoodsList lines, and two nested records
 * for receiver and store details. ExtendOrderCommon in turn holds a ReciverInfo, so the receiver's
 * phone and address sit two levels down. Only order_state and over_time have setters, so those are
 * the fields callers can update in place after the order is loaded.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class OrderInfo extends JSONModel implements Serializable {

	private String order_id;
	private String order_sn;
	private String store_name;
	private String add_time;
	private String payment_time;
	/**
	 * Replaced through setOrder_state; state_desc is a separate field and that setter does not
	 * touch it.
	 */
	private String order_state;
	private String state_desc;
	/**
	 * over_time and system_time are both strings, so any comparison between them needs parsing
	 * first.
	 */
	private String over_time;
	private String system_time;
	/**
	 * An int kept apart from goods_list, so it is not derived from the size of that list.
	 */
	private int goods_count;
	/**
	 * Every amount from here to store_disc_amount is a string, so summing or comparing them needs
	 * parsing, and none is computed from the others in this class.
	 */
	private String goods_amount;
	private String goods_pay_total;
	private String shipping_fee;
	private String red_amount;
	private String redu_amount;
	private String store_redu_amount;
	private String fold_amount;
	private String store_fold_amount;
	private String disc_amount;
	private String store_disc_amount;
	/**
	 * These three flags stay at the Java default of false unless something outside this class
	 * writes them.
	 */
	private boolean if_cancel;
	private boolean if_lock;
	private boolean if_refund_cancel;
	/**
	 * The getter returns this list itself, so changes made by a caller show up in this order.
	 */
	private List<GoodsList> goods_list;
	private ExtendOrderCommon extend_order_common;
	private ExtendStore extend_store;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getState_desc() {
		return state_desc;
	}

	public String getOver_time() {
		return over_time;
	}

	public void setOver_time(String over_time) {
		this.over_time = over_time;
	}

	public String getSystem_time() {
		return system_time;
	}

	public int getGoods_count() {
		return goods_count;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getGoods_pay_total() {
		return goods_pay_total;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getRed_amount() {
		return red_amount;
	}

	public String getRedu_amount() {
		return redu_amount;
	}

	public String getStore_redu_amount() {
		return store_redu_amount;
	}

	public String getFold_amount() {
		return fold_amount;
	}

	public String getStore_fold_amount() {
		return store_fold_amount;
	}

	public String getDisc_amount() {
		return disc_amount;
	}

	public String getStore_disc_amount() {
		return store_disc_amount;
	}

	public boolean isIf_cancel() {
		return if_cancel;
	}

	public boolean isIf_lock() {
		return if_lock;
	}

	public boolean isIf_refund_cancel() {
		return if_refund_cancel;
	}

	public List<GoodsList> getGoods_list() {
		return goods_list;
	}

	public ExtendOrderCommon getExtend_order_common() {
		return extend_order_common;
	}

	public ExtendStore getExtend_store() {
		return extend_store;
	}

	/**
	 * Receiver details for the order; reciver_info nests a ReciverInfo with the phone and address.
	 */
	public static class ExtendOrderCommon extends JSONModel implements Serializable {

		private String reciver_name;
		private String reciver_identity;
		private ReciverInfo reciver_info;

		public String getReciver_name() {
			return reciver_name;
		}

		public String getReciver_identity() {
			return reciver_identity;
		}

		public ReciverInfo getReciver_info() {
			return reciver_info;
		}
	}

	/**
	 * Static nested, so it can be built on its own; ExtendOrderCommon holds one.
	 */
	public static class ReciverInfo extends JSONModel implements Serializable {

		private String mob_phone;
		private String address;

		public String getMob_phone() {
			return mob_phone;
		}

		public String getAddress() {
			return address;
		}
	}

	/**
	 * Store details for the order; its store_name is a separate field from the outer store_name.
	 */
	public static class ExtendStore extends JSONModel implements Serializable {

		private String store_name;
		private String store_phone;
		private String area_info;
		private String store_address;

		public String getStore_name() {
			return store_name;
		}

		public String getStore_phone() {
			return store_phone;
		}

		public String getArea_info() {
			return area_info;
		}

		public String getStore_address() {
			return store_address;
		}
	}
}
