package com.belbelio.market.model;

/**
 * A local cart row; post is false until the cart is sent.
 */
public class Cart {

	private int id;
	private boolean post;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}
}
