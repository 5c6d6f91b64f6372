/*
 * Carries a single isSucess flag for one notification.
 */
package com.belbelio.market.event;

public class OrderReturnEvent {

	public boolean isSucess;

	public OrderReturnEvent(boolean isSucess){
		this.isSucess = isSucess;
	}
}
