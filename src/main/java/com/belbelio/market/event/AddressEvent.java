/*
 * Pairs a string event value with an integer position for one notification.
 */
package com.belbelio.market.event;

public class AddressEvent {


	public String event;
	public int position;

	public AddressEvent(String event,int position){
		this.event = event;
		this.position = position;
	}
}
