/*
 * Holds one coupon entry as plain fields, each with a getter and a setter, and does nothing beyond
 * storing and returning values. Every field except useable and isSelected is a String. Times, the
 * value and the condition therefore arrive as text, and callers do any parsing or comparison. It
 * extends JSONModel and implements Serializable.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon extends JSONModel implements Serializable{
    /**
     * The entry's own id, kept apart from coupon_id; no code in this class links the two.
     */
    private String id;
	private String coupon_id;
	/**
	 * The coupondetail_ fields hold the detail code, the get and use times and the using user id
	 * as text; nothing here checks that a use time comes after a get time.
	 */
	private String coupondetail_code;
	private String coupondetail_gettime;
	private String coupondetail_usetime;
	private String coupondetail_useuserid;
	private String value;
	private String condition;
	private String coupon_name;
	/**
	 * A single String rather than a collection, so any split into brand entries happens outside
	 * this class.
	 */
	private String productbrand_list;
	
	/**
	 * Two pairs of time bounds are stored: valid_start_time/valid_end_time and
	 * start_time/end_time. Each value is set and read on its own, with no check that a start
	 * precedes its end.
	 */
	private String valid_start_time;
	private String valid_end_time;
	private String start_time;
	private String end_time;
	/*可用状态*/
	private int useable; 
    
    /**
     * Defaults to false until setSelected runs. The pair isSelected/setSelected follows bean
     * naming for a property called selected, so bean introspection sees selected, not isSelected.
     */
    private boolean isSelected;

    
    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getCoupon_id() {
        return coupon_id;
    }


    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }


    public String getCoupondetail_code() {
        return coupondetail_code;
    }


    public void setCoupondetail_code(String coupondetail_code) {
        this.coupondetail_code = coupondetail_code;
    }


    public String getCoupondetail_gettime() {
        return coupondetail_gettime;
    }


    public void setCoupondetail_gettime(String coupondetail_gettime) {
        this.coupondetail_gettime = coupondetail_gettime;
    }


    public String getCoupondetail_usetime() {
        return coupondetail_usetime;
    }


    public void setCoupondetail_usetime(String coupondetail_usetime) {
        this.coupondetail_usetime = coupondetail_usetime;
    }


    public String getCoupondetail_useuserid() {
        return coupondetail_useuserid;
    }


    public void setCoupondetail_useuserid(String coupondetail_useuserid) {
        this.coupondetail_useuserid = coupondetail_useuserid;
    }


    public String getValue() {
        return value;
    }


    public void setValue(String value) {
        this.value = value;
    }


    public String getCondition() {
        return condition;
    }


    public void setCondition(String condition) {
        this.condition = condition;
    }


    public String getCoupon_name() {
        return coupon_name;
    }


    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }


    public String getProductbrand_list() {
        return productbrand_list;
    }


    public void setProductbrand_list(String productbrand_list) {
        this.productbrand_list = productbrand_list;
    }


    public String getValid_end_time() {
        return valid_end_time;
    }


    public void setValid_end_time(String valid_end_time) {
        this.valid_end_time = valid_end_time;
    }


    public String getValid_start_time() {
        return valid_start_time;
    }


    public void setValid_start_time(String valid_start_time) {
        this.valid_start_time = valid_start_time;
    }


    public String getStart_time() {
        return start_time;
    }


    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }


    public String getEnd_time() {
        return end_time;
    }


    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    /**
     * Primitive int, so a coupon whose useable value was never set reads 0 rather than null.
     */
    public int getUseable() {
        return useable;
    }


    public void setUseable(int useable) {
        this.useable = useable;
    }


    public boolean isSelected() {
        return isSelected;
    }


    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
