/*
 * Gathers one return or refund view: the refund detail, its log entries, shipping entries, the
 * related order info and two integer settings. Each field is exposed only through direct getters
 * and setters.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class ReturnView extends JSONModel implements Serializable{
	
	/**
	 * The explicit serialVersionUID keeps the serialized form's identifier fixed, so compatible
	 * field changes do not stop older serialized copies from reading back.
	 */
	private static final long serialVersionUID = 1010763541573678305L;
	private List<RefundLog> refundLog;
	private List<ExpressList> express_list;
	private RefundDetail refund ;
	private OrderInfo rightOrderList;
	/**
	 * return_delay and return_confirm are ints that default to 0, so 0 also stands for never set.
	 */
	private int return_delay;
	private int return_confirm;
	

	public RefundDetail getRefund() {
		return refund;
	}

	public void setRefund(RefundDetail refund) {
		this.refund = refund;
	}

	public OrderInfo getRightOrderList() {
		return rightOrderList;
	}

	public void setRightOrderList(OrderInfo rightOrderList) {
		this.rightOrderList = rightOrderList;
	}

	public List<ExpressList> getExpress_list() {
		return express_list;
	}

	public void setExpress_list(List<ExpressList> express_list) {
		this.express_list = express_list;
	}

	public List<RefundLog> getRefundLog() {
		return refundLog;
	}

	public void setRefundLog(List<RefundLog> refundLog) {
		this.refundLog = refundLog;
	}
	
	public int getReturn_delay() {
		return return_delay;
	}

	public void setReturn_delay(int return_delay) {
		this.return_delay = return_delay;
	}

	public int getReturn_confirm() {
		return return_confirm;
	}

	public void setReturn_confirm(int return_confirm) {
		this.return_confirm = return_confirm;
	}

}
