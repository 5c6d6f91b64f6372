/*
 * Read-only checkout data: the chosen AddressItem plus a list of other addresses, per-store cart
 * lists, a flat list of CartProduct goods, a total price kept as a string, and the payment
 * options. Nested PaymentList holds one option's code and type. Every list getter returns the
 * field itself, so a caller that changes the list changes this object.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BuyCardModel extends JSONModel implements Serializable {

	private AddressItem address_info;
	private ArrayList<AddressItem> addressLists;
	private ArrayList<StoreCartList> store_cart_list;
	private ArrayList<CartProduct> goods_list;
	private String totalprice;
	private ArrayList<PaymentList> payment_list;

	public AddressItem getAddress_info() {
		return address_info;
	}

	public ArrayList<AddressItem> getAddressLists() {
		return addressLists;
	}

	public ArrayList<StoreCartList> getStore_cart_list() {
		return store_cart_list;
	}

	public ArrayList<CartProduct> getGoods_list() {
		return goods_list;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public ArrayList<PaymentList> getPayment_list() {
		return payment_list;
	}

	public static class PaymentList extends JSONModel implements Serializable {

		private String payment_code;
		private String payment_type;

		public String getPayment_code() {
			return payment_code;
		}

		public String getPayment_type() {
			return payment_type;
		}
	}
}
