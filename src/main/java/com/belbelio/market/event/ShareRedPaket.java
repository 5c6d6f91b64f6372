/*
 * Carries a single isSuccess flag for one notification.
 */
package com.belbelio.market.event;

public class ShareRedPaket {

	public boolean isSuccess;

	public ShareRedPaket(boolean isSuccess){
		this.isSuccess = isSuccess;
	}
}
