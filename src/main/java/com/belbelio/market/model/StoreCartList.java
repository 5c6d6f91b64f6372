/*
 * Holds one store's part of a cart: a goods total and freight kept as strings, that store's
 * CartProduct list, and a nested StoreInfo with the store id and name.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreCartList extends JSONModel implements Serializable {
    /**
     * Every field starts null until set, so each getter can return null.
     */
    private String store_goods_total;
    private ArrayList<CartProduct> goods_list;
    private StoreInfo store_info;
    private String store_freight;

    public String getStore_goods_total() {
        return store_goods_total;
    }

    public void setStore_goods_total(String store_goods_total) {
        this.store_goods_total = store_goods_total;
    }

    public ArrayList<CartProduct> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<CartProduct> goods_list) {
        this.goods_list = goods_list;
    }

    public StoreInfo getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreInfo store_info) {
        this.store_info = store_info;
    }

    public String getStore_freight() {
        return store_freight;
    }

    public void setStore_freight(String store_freight) {
        this.store_freight = store_freight;
    }

    /**
     * Inner, not static, so each instance keeps a reference to its enclosing StoreCartList; its id
     * and name are private and have no getters here.
     */
    public class StoreInfo implements Serializable {
        private int store_id;
        private String store_name;
    }
}
