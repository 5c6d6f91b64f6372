/*
 * Holds one refund log entry as three read-only strings: msg, oper and time.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class RefundLog extends JSONModel implements Serializable {

	private String msg;
	private String oper;
	private String time;

	public String getMsg() {
		return msg;
	}

	public String getOper() {
		return oper;
	}

	public String getTime() {
		return time;
	}
}
