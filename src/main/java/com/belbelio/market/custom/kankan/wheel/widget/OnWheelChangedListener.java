package com.belbelio.market.custom.kankan.wheel.widget;

/**
 * Told when a wheel's current item changes, by a drag, a tap or setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
