/*
 * Carries a single integer position for one notification.
 */
package com.belbelio.market.event;

public class OrderDeleteEvent {

	public int position;

	public OrderDeleteEvent(int position){
		this.position = position;
	}
}
