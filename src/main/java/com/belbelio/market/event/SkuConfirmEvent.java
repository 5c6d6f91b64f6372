/*
 * Pairs an integer skuNumber with an attr string.
 */
package com.belbelio.market.event;

public class SkuConfirmEvent {

	public int skuNumber;
	public String attr;
	
	public SkuConfirmEvent(int skuNumber,String attr){
		this.skuNumber = skuNumber;
		this.attr = attr;
	}
}
