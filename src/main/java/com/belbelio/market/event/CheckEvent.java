/*
 * Carries two ids, selectId and currentId, for one notification.
 */
package com.belbelio.market.event;

public class CheckEvent {

	public String selectId;
	public String currentId;

	public CheckEvent(String selectId,String currentId){
		this.selectId = selectId;
		this.currentId = currentId;
	}
}
