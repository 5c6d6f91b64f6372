/*
 * Holds one merchant's id, name, cash-on-delivery flag, free-shipping fields and an array of
 * Goods_gift, each read and written through plain getters and setters.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

public class Supplier extends JSONModel {

    /**
     * Id is kept as a string, not a number, and like every object field here starts null until
     * set.
     */
    private String id;             // 商家编号.
    private String name;               // 商家名称.
    /**
     * Primitive, so it reads false until set; its getter keeps the field name, giving
     * isIs_allow_cash.
     */
    private boolean is_allow_cash;             // 是否允许货到付款.
    /**
     * Free-shipping flag and its price are strings, not boolean or number, so callers must compare
     * or parse them.
     */
    private String free_ship;               // 免邮.
    private String free_ship_price;        // 免邮价格.
    private String nofree_ship_info;                // 传递免邮相关信息.
    /**
     * Array, null until set; the getter returns this same array, so changes to it change this
     * supplier's gifts.
     */
    private Goods_gift[] goods_gift;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_allow_cash() {
        return is_allow_cash;
    }

    public void setIs_allow_cash(boolean is_allow_cash) {
        this.is_allow_cash = is_allow_cash;
    }

    public String getFree_ship() {
        return free_ship;
    }

    public void setFree_ship(String free_ship) {
        this.free_ship = free_ship;
    }

    public String getFree_ship_price() {
        return free_ship_price;
    }

    public void setFree_ship_price(String free_ship_price) {
        this.free_ship_price = free_ship_price;
    }

    public String getNofree_ship_info() {
        return nofree_ship_info;
    }

    public void setNofree_ship_info(String nofree_ship_info) {
        this.nofree_ship_info = nofree_ship_info;
    }

    public Goods_gift[] getGoods_gift() {
        return goods_gift;
    }

    public void setGoods_gift(Goods_gift[] goods_gift) {
        this.goods_gift = goods_gift;
    }
}
