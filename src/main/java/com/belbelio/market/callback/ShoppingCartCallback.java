package com.belbelio.market.callback;

import com.belbelio.market.model.CartShopListModel;

/**
 * Told by the cart adapters when one shop's goods or the whole cart must be recounted.
 */
public interface ShoppingCartCallback {
    void update(boolean isFreshenNum, CartShopListModel paterModel);

    void updateAll(boolean isFreshenNum);
}
