/*
 * Represents one category group in the cart. It holds the category id and name, free-shipping
 * information, the CartProducts of that group, the gifts chosen in it, whether cash on delivery is
 * allowed, and a notice for imported or overseas direct-mail goods. The free-shipping fields are
 * Strings, so callers do any threshold comparison.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

/**
 * 购物车分类商品
 */
public class NewCartProducts extends JSONModel implements Serializable {
    private String id; // 分类id
    private String name; // 分类名称
    private String free_ship;
    private String free_ship_price;
    private String nofree_ship_info;
    /**
     * The group's cart items; the array is null until setOrders runs, so code iterating it has to
     * check for null first.
     */
    private CartProducts[] orders;
    private Goods_gift[] goods_gift;
    /**
     * Primitive boolean, so it reads false until set; isIs_allow_cash is the bean-style getter for
     * a property named is_allow_cash.
     */
    private boolean is_allow_cash; // 是否支持货到付款
    private String sea_limit_message; // 进口/海外直邮提示信息

    public String getSea_limit_message() {
        return sea_limit_message;
    }

    public void setSea_limit_message(String sea_limit_message) {
        this.sea_limit_message = sea_limit_message;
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

    public boolean isIs_allow_cash() {
        return is_allow_cash;
    }

    public void setIs_allow_cash(boolean is_allow_cash) {
        this.is_allow_cash = is_allow_cash;
    }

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

    public CartProducts[] getOrders() {
        return orders;
    }

    public void setOrders(CartProducts[] orders) {
        this.orders = orders;
    }
}
