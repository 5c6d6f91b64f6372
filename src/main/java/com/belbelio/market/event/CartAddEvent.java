/*
 * Carries a refresh flag, an index and count pair, or a refresh flag with cart order info,
 * depending on the constructor used.
 */
package com.belbelio.market.event;

import com.belbelio.market.model.CartOrdeInfo;

public class CartAddEvent {

	public boolean isFresh = false;
	public int index;
	public int count;
	public CartOrdeInfo cartOrdeInfo;
	
	public CartAddEvent(boolean isFresh){
		this.isFresh = isFresh;
	}

	/**
	 * This constructor leaves isFresh false and cartOrdeInfo null.
	 */
	public CartAddEvent(int index,int count){
		this.index = index;
        this.count = count;
	}
	public CartAddEvent(boolean isFresh,CartOrdeInfo info){
		this.isFresh = isFresh;
		this.cartOrdeInfo =info;
	}
}
