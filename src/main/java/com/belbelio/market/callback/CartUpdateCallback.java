package com.belbelio.market.callback;

/**
 * Told by the server cart adapters when a cart request starts (true) or ends (false).
 */
public interface CartUpdateCallback {
    void update(boolean isUpte, Object key);
}
