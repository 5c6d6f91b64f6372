/*
 * Plain mutable bean with a getter and setter for every field, so any value can be replaced at any
 * time.
 */
package com.belbelio.market.model;

/**
 * A product line of a local Cart, stored with its cartId.
 */
public class Detail {

	private int id;
	/**
	 * Links the line to its cart; nothing here checks that the id is set or that it matches an
	 * existing cart.
	 */
	private int cartId;
	/**
	 * Any int is accepted, including zero or negative values, because the setter does no checking.
	 */
	private int amount;
	private String productName;
	private float price;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCartId() {
		return cartId;
	}

	public void setCartId(int cartId) {
		this.cartId = cartId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
