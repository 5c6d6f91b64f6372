/*
 * Splits coupons into two lists of CouponPullModelItem, named yes and no. Each item holds its id,
 * code, amounts, expiry, platform, type, two lists of CouponShowNames and a checked marker kept as
 * an int. Only getters are declared for the two lists, so nothing in this class fills them.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class CouponPullModel extends JSONModel implements Serializable {

	private List<CouponPullModelItem> yesCouponList;
	private List<CouponPullModelItem> noCouponList;

	public List<CouponPullModelItem> getYesCouponList() {
		return yesCouponList;
	}

	public List<CouponPullModelItem> getNoCouponList() {
		return noCouponList;
	}

	public static class CouponPullModelItem extends JSONModel implements Serializable {

		private int id;
		private String coupon_code;
		private String coupon_name;
		private String face_amount;
		private String consumption_amount;
		private String use_end_time;
		private String can_use_platform;
		private String type;
		private List<CouponShowNames> show_names1;
		private List<CouponShowNames> show_names2;
		/**
		 * Stored as an int rather than a boolean; getIs_coupon_checked turns it into a boolean on
		 * each read.
		 */
		private int is_coupon_checked;

		public int getId() {
			return id;
		}

		public String getCoupon_code() {
			return coupon_code;
		}

		public String getCoupon_name() {
			return coupon_name;
		}

		public String getFace_amount() {
			return face_amount;
		}

		public String getConsumption_amount() {
			return consumption_amount;
		}

		public String getUse_end_time() {
			return use_end_time;
		}

		public String getCan_use_platform() {
			return can_use_platform;
		}

		public String getType() {
			return type;
		}

		public List<CouponShowNames> getShow_names1() {
			return show_names1;
		}

		public List<CouponShowNames> getShow_names2() {
			return show_names2;
		}

		/**
		 * Returns true only when the stored value is exactly 1: 1 gives true, while 0, 2 or -1 all
		 * give false.
		 */
		public boolean getIs_coupon_checked() {
			return is_coupon_checked == 1;
		}

		/**
		 * Writes the raw int with no range check, so a value such as 2 is kept but reads back as
		 * false.
		 */
		public void Is_coupon_checked(int is_coupon_checked) {
			this.is_coupon_checked = is_coupon_checked;
		}
	}

	/**
	 * Wraps a single name string and is the element type of both show-name lists.
	 */
	public static class CouponShowNames extends JSONModel implements Serializable {

		private String name;

		public String getName() {
			return name;
		}
	}
}
