/*
 * Carries a single integer payType value for one notification.
 */
package com.belbelio.market.event;

public class PayTypeEvent {

	public int payType;

	public PayTypeEvent(int payType) {
		this.payType = payType;
	}
}
