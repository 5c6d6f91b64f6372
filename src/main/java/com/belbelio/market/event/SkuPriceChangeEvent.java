/*
 * Wraps one spec goods item reference, stored as given, not copied.
 */
package com.belbelio.market.event;

import com.belbelio.market.model.SpecGoodsItem;

public class SkuPriceChangeEvent {

	public SpecGoodsItem specGoodsItem;
	
	public SkuPriceChangeEvent(SpecGoodsItem specGoodsItem){
		this.specGoodsItem = specGoodsItem;
	}
	
}
