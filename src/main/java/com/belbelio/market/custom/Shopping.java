/*
 * Keeps a local shopping cart in a database. Carts and their line items (Detail rows) are stored
 * through DbUtils and queried with xUtils Selector. putInCart finds the newest cart whose post
 * flag is false, creating one first if none exists, and saves a one-unit Detail copied from the
 * product. Database errors are printed and swallowed, so lookups return null on failure rather
 * than throwing.
 */
package com.belbelio.market.custom;

import android.content.Context;

import com.quabelor.util.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.belbelio.market.model.Cart;
import com.belbelio.market.model.Detail;
import com.belbelio.market.model.Product;

import java.util.List;

public class Shopping {

    private DbUtils dbUtil;

    public Shopping(Context context) {
        dbUtil = DbUtils.create(context);
        dbUtil.configDebug(true);
    }

    /**
     * Each call builds a new Detail for the product with amount 1.
     */
    public void putInCart(Product product) {
        Cart cart = getLastCart();
        if (cart == null) {
            saveCart(new Cart());
            // Reads the cart back after saving so the id assigned by the database is available for
            // the detail's cartId.
            cart = getLastCart();
        }

        saveDetail(cart.getId(), product);
    }

    private void saveDetail(int cardId, Product product) {
        Detail detail = new Detail();
        detail.setCartId(cardId);
        detail.setAmount(1);
        detail.setProductName(product.getName());
        // The product's current price is narrowed to float for storage.
        detail.setPrice((float) product.getCurrent_price());
        // Stores only the first image's URL; with null or empty images the image field is left
        // unset.
        if (product.getImages() != null && product.getImages().length > 0) {
            detail.setImage(product.getImages()[0].getUrl());
        }

        try {
            dbUtil.saveOrUpdate(detail);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Cart getLastCart() {
        Cart cart = null;
        try {
            Selector selector = Selector.from(Cart.class);
            // With the descending id order, findFirst returns the most recently created cart that
            // has not been posted.
            selector.orderBy("id", true);
            selector.where(WhereBuilder.b().and("post", "=", false));
            // Returns null both when no unposted cart exists and when the query fails.
            cart = dbUtil.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cart;
    }

    public void saveCart(Cart cart) {
        try {
            dbUtil.saveOrUpdate(cart);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Detail> getDetails(int cardId) {
        List<Detail> details = null;

        Selector selector = Selector.from(Detail.class);
        selector.where(WhereBuilder.b().and("cartId", "=", cardId));
        // Details come back newest first; null is returned on a database error.
        selector.orderBy("id", true);
        try {
            details = dbUtil.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return details;
    }

    public void updateDetail(Detail detail) {
        try {
            dbUtil.saveOrUpdate(detail);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDetail(int detailId) {
        try {
            dbUtil.deleteById(Detail.class, detailId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void postCart(Cart cart) {
    }
}
