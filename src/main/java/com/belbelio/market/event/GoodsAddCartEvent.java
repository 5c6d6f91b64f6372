/*
 * Carries the chosen spec goods item and an isBuy flag; both stay private and can be replaced
 * through their setters after construction.
 */
package com.belbelio.market.event;

import com.belbelio.market.model.SpecGoodsItem;

public class GoodsAddCartEvent {
    private SpecGoodsItem specGoodsItem;
    private boolean isBuy;

    public GoodsAddCartEvent(SpecGoodsItem specGoodsItem, boolean isBuy){
        this.specGoodsItem = specGoodsItem;
        this.isBuy = isBuy;
    }

    public SpecGoodsItem getSpecGoodsItem() {
        return specGoodsItem;
    }

    public void setSpecGoodsItem(SpecGoodsItem specGoodsItem) {
        this.specGoodsItem = specGoodsItem;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }
}
