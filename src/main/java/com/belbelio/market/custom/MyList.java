/*
 * ArrayList of cart models that calls its listener after each remove(int) or remove(Object). The
 * listener runs once the element is already gone. remove(Object) calls it even when nothing
 * matched and false is returned.
 */
package com.belbelio.market.custom;

import com.belbelio.market.model.CartShopListModel;

import java.util.ArrayList;

public class MyList extends ArrayList<CartShopListModel> {
    private ListListener listener;

    public void setListListener(ListListener listener) {
        this.listener = listener;
    }

    @Override
    public CartShopListModel remove(int location) {
        CartShopListModel model = super.remove(location);
        if (listener != null) {
            listener.onRemove();
        }
        return model;
    }

    @Override
    public boolean remove(Object object) {
        boolean remove = super.remove(object);
        if (listener != null) {
            listener.onRemove();
        }
        return remove;
    }

    public interface ListListener {
        public void onRemove();
    }
}
