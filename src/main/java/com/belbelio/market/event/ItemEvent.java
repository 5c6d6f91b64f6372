/*
 * Wraps a list of coupon pull items; the list reference is stored as given, not copied.
 */
package com.belbelio.market.event;

import com.belbelio.market.model.CouponPullModel;

import java.util.List;

public class ItemEvent {

	public List<CouponPullModel.CouponPullModelItem> mItem;

	public ItemEvent(List<CouponPullModel.CouponPullModelItem> mItem){
		this.mItem = mItem;
	}
}
