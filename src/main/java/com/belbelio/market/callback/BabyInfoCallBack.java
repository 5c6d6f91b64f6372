package com.belbelio.market.callback;

/**
 * Told by the baby list when a baby's info has changed on the server.
 */
public interface BabyInfoCallBack {
    void update();
}
