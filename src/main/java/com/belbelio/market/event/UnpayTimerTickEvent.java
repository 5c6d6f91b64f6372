/*
 * Carries no data, so a receiver can act only on its type.
 */
package com.belbelio.market.event;

/**
 * 未支付订单的TimerTick的event
 */
public class UnpayTimerTickEvent {
    public UnpayTimerTickEvent(){
    }
}
