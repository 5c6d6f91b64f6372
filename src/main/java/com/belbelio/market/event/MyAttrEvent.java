/*
 * Carries a refresh flag and an integer filter value.
 */
package com.belbelio.market.event;

public class MyAttrEvent {

	/** 刷新事件 */
	public boolean refresh;
	public int filter;

	public MyAttrEvent(boolean refresh,int filter){
		this.refresh = refresh;
        this.filter = filter;
	}
}
