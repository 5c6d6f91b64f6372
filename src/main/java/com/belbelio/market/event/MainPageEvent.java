/*
 * Wraps a single string result for one notification.
 */
package com.belbelio.market.event;

public class MainPageEvent {


	public String result;


	public MainPageEvent(String result){
		this.result = result;
	}
}
