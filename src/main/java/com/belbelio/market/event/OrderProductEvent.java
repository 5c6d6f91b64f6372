/*
 * Carries a single isFresh flag for one notification.
 */
package com.belbelio.market.event;

public class OrderProductEvent {

	/** 刷新事件 */
	public boolean isFresh;

	public OrderProductEvent(boolean isFresh){
		this.isFresh = isFresh;
	}
}
