/*
 * Holds one payment-level order record: pay amount, payment number, placement time, deadline, a
 * list of order entries and an optional red-packet share block. It is a plain bean on top of
 * JSONModel, and every accessor reads or writes one field directly, with no checks or derived
 * values.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Orders extends JSONModel implements Serializable {
	private static final long serialVersionUID = 8964434210934643336L;
	
	public float getPay_amount() {
		return pay_amount;
	}
	public void setPay_amount(float pay_amount) {
		this.pay_amount = pay_amount;
	}
	private float pay_amount;
	/**
	 * Starts as an empty ArrayList, so a fresh Orders never returns null here; setOrder_Info
	 * stores whatever reference it gets, null included, and the getter returns that same list, so
	 * callers who add to it change this order.
	 */
	private List<OrderInfo> order_Info=new ArrayList<OrderInfo>();
	public List<OrderInfo> getOrder_Info() {
		return order_Info;
	}
	public void setOrder_Info(List<OrderInfo> order_Info) {
		this.order_Info = order_Info;
	}
	private String pay_sn="";//支付编号
	private String add_time="";//下单时间
	/**
	 * Unlike add_time, which is a string, the deadline is a long and stays 0 until set.
	 */
	private long over_time=0;//下单截止时间
	/**
	 * Null until setRed_share is called, so readers must check it before touching its fields.
	 */
	private RedShare red_share;

	public String getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public long getOver_time() {
		return over_time;
	}

	public void setOver_time(long over_time) {
		this.over_time = over_time;
	}

	public RedShare getRed_share() {
		return red_share;
	}

	public void setRed_share(RedShare red_share) {
		this.red_share = red_share;
	}

	public Orders() {
	}

	/**
	 * Non-static inner class, so each instance must be created through an Orders object (order.new
	 * RedShare()) and keeps a hidden reference to it, which Java serialization writes out along
	 * with the share data.
	 */
	public class RedShare implements Serializable {
		private String activity_id;
		private String share_url;
		private String aq_status;//是否可领取红包
		private int qualification_id;

		public String getActivity_id() {
			return activity_id;
		}

		public void setActivity_id(String activity_id) {
			this.activity_id = activity_id;
		}

		public String getShare_url() {
			return share_url;
		}

		public void setShare_url(String share_url) {
			this.share_url = share_url;
		}

		public String getAq_status() {
			return aq_status;
		}

		public void setAq_status(String aq_status) {
			this.aq_status = aq_status;
		}

		public int getQualification_id() {
			return qualification_id;
		}

		public void setQualification_id(int qualification_id) {
			this.qualification_id = qualification_id;
		}
	}
}
