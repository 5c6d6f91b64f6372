/*
 * Pairs a coupon with an integer position; both are public fields that any holder can change.
 */
package com.belbelio.market.event;

import com.belbelio.market.model.Coupon;

public class UseCouponEvent {
    public int currentPosition;
    public Coupon currentCoupon;

    public UseCouponEvent(int currentPosition, Coupon currentCoupon) {
        this.currentPosition = currentPosition;
        this.currentCoupon = currentCoupon;
    }

}
