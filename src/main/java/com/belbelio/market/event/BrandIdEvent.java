/*
 * Wraps a single string result for one notification.
 */
package com.belbelio.market.event;

public class BrandIdEvent {


	public String result;

	public BrandIdEvent(String result){
		this.result = result;
	}
}
