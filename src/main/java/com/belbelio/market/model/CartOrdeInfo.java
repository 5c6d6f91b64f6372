/*
 * Holds the cart order summary: per-store cart lists, money totals kept as strings, red packets,
 * the address, payment options and checked counts. Getters return the stored references directly,
 * so a list obtained from a getter is the list this object holds, and changes to it show through.
 * Amount fields start as empty strings or fixed text, while the lists, address and coupon start
 * null until a setter runs. RedRacket is an inner class, so each instance needs an enclosing
 * CartOrdeInfo.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CartOrdeInfo extends JSONModel implements Serializable {

    public ArrayList<CartShopListModel> getStore_cart_list() {
        return store_cart_list;
    }

    public void setStore_cart_list(ArrayList<CartShopListModel> store_cart_list) {
        this.store_cart_list = store_cart_list;
    }

    public String getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(String goods_total) {
        this.goods_total = goods_total;
    }

    public String getFreight_total() {
        return freight_total;
    }

    public void setFreight_total(String freight_total) {
        this.freight_total = freight_total;
    }

    public String getOrder_total() {
        return order_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public ArrayList<RedRacket> getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(ArrayList<RedRacket> red_packet) {
        this.red_packet = red_packet;
    }

    public Address getAddress_info() {
        return address_info;
    }

    public void setAddress_info(Address address_info) {
        this.address_info = address_info;
    }

    public String getPay_amount_coupon() {
        return pay_amount_coupon;
    }

    public void setPay_amount_coupon(String pay_amount_coupon) {
        this.pay_amount_coupon = pay_amount_coupon;
    }

    public ArrayList<PayStatusModel> getPayment_list() {
        return payment_list;
    }

    public void setPayment_list(ArrayList<PayStatusModel> payment_list) {
        this.payment_list = payment_list;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public String getRed_packet_total() {
		return red_packet_total;
	}

	public void setRed_packet_total(String red_packet_total) {
		this.red_packet_total = red_packet_total;
	}

	public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public int getIs_foreign() {
        return is_foreign;
    }

    public void setIs_foreign(int is_foreign) {
        this.is_foreign = is_foreign;
    }

    public String getPrice_hash() {
        return price_hash;
    }

    public void setPrice_hash(String price_hash) {
        this.price_hash = price_hash;
    }

    public int getAll_checked() {
        return all_checked;
    }

    public void setAll_checked(int all_checked) {
        this.all_checked = all_checked;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public CouponPullModel getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponPullModel coupon) {
        this.coupon = coupon;
    }

    public int getChecked_goods_count() {
        return checked_goods_count;
    }

    public void setChecked_goods_count(int checked_goods_count) {
        this.checked_goods_count = checked_goods_count;
    }

    public String getPromotion_total() {
        return promotion_total;
    }

    public void setPromotion_total(String promotion_total) {
        this.promotion_total = promotion_total;
    }

    /**
     * Unlike the other totals, promotion_total has no default, so getPromotion_total returns null
     * until it is set.
     */
    private String promotion_total;
    /**
     * Holds one CartShopListModel per store and is null, not empty, until set, so iterate only
     * after a null check.
     */
    private ArrayList<CartShopListModel> store_cart_list;
    private CouponPullModel coupon;
    /**
     * These four totals default to an empty string, so a caller parsing them as numbers must check
     * for the empty case first, because parsing an empty string throws NumberFormatException.
     */
    private String goods_total = "";
    private String freight_total = "";
    private String order_total = "";
    private String pay_amount = "";
    private String red_packet_total = "0f";
    private ArrayList<RedRacket> red_packet;
    private Address address_info;
    /**
     * Starts as a formatted zero amount, so it already reads as a two-decimal value before it is
     * set.
     */
    private String pay_amount_coupon = "0.00";
    private ArrayList<PayStatusModel> payment_list;
    /**
     * The count and flag fields are primitives and read as 0 until set; is_foreign and all_checked
     * are ints, not booleans, so callers compare them with numbers.
     */
    private int goods_count;
    private int is_foreign = 0;
    private int all_checked;
    private int checked_goods_count;
    /**
     * Kept as a string that passes through unchanged; nothing in this class computes or checks it.
     */
    private String price_hash;
    private String message = "";

    /**
     * This is a non-static inner class, so creating one directly needs an existing CartOrdeInfo,
     * as in order.new RedRacket(); red_packet_id defaults to an empty string.
     */
    public class RedRacket extends JSONModel implements Serializable {
        private String red_packet_id = "";

        public String getRed_packet_id() {
            return red_packet_id;
        }

        public void setRed_packet_id(String red_packet_id) {
            this.red_packet_id = red_packet_id;
        }
    }
}
