/*
 * Carries four read-only string values: two order counts and two totals named totalRedPacketA and
 * totalCouponA. Because they are strings, they must be parsed before any arithmetic.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class NoticeOrder extends JSONModel implements Serializable {

	private String order_nopay_count;
	private String order_noreceipt_count;
	private String totalRedPacketA;
	private String totalCouponA;

	public String getOrder_nopay_count() {
		return order_nopay_count;
	}

	public String getOrder_noreceipt_count() {
		return order_noreceipt_count;
	}

	public String getTotalRedPacketA() {
		return totalRedPacketA;
	}

	public String getTotalCouponA() {
		return totalCouponA;
	}
}
