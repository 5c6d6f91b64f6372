/*
 * Carries a single refresh flag for one notification.
 */
package com.belbelio.market.event;

public class ShoppingCartEvent {

	public boolean refresh;
	
	public ShoppingCartEvent(boolean refresh){
		this.refresh = refresh;
	}
}
