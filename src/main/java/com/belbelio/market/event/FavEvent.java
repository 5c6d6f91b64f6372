/*
 * Pairs a product with its position; the constructor takes position first.
 */
package com.belbelio.market.event;

import com.belbelio.market.model.Product;

public class FavEvent {

	public Product product;
	public int position;

	public FavEvent(int position,Product product) {
		this.product = product;
		this.position = position;
	}
}
