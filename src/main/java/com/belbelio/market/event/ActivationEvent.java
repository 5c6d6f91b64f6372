/*
 * Carries one success flag, isSucess, from the event's creator to its receiver.
 */
package com.belbelio.market.event;

public class ActivationEvent {

	public boolean isSucess;

	public ActivationEvent(boolean isSucess){
		this.isSucess = isSucess;
	}
}
