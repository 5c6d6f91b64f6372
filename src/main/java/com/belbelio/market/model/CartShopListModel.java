/*
 * Describes one store's block in the shopping cart: the store's info, its goods and gifts, its
 * promotion lists and its per-store totals. Underscored fields sit beside camelCase fields such as
 * cartSum, totalSum, storeName and isStoreShow, which nothing in this class computes; all of them
 * keep their defaults until a setter runs. StoreInfo, PromotionsInfo and JoinedInfo are non-static
 * inner classes, so each instance belongs to an enclosing CartShopListModel. Getters hand back the
 * stored lists themselves, so edits made through them change this object.
 */
package com.belbelio.market.model;

import java.util.ArrayList;

/**
 * 购物车店铺信息
 */
public class CartShopListModel extends BaseBean {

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

    public int getAll_checked() {
        return all_checked;
    }

    public void setAll_checked(int all_checked) {
        this.all_checked = all_checked;
    }

    public int getChecked_goods_count() {
        return checked_goods_count;
    }

    public void setChecked_goods_count(int checked_goods_count) {
        this.checked_goods_count = checked_goods_count;
    }

    /**
     * Bean naming pairs isStoreShow with setStoreShow, so the property is named storeShow; the
     * field starts true, so it reads true unless it is set to false.
     */
    public boolean isStoreShow() {
        return isStoreShow;
    }

    public void setStoreShow(boolean isStoreShow) {
        this.isStoreShow = isStoreShow;
    }

    public int getCartSum() {
        return cartSum;
    }

    public void setCartSum(int cartSum) {
        this.cartSum = cartSum;
    }

    /**
     * totalSum is a double while the other store totals are strings, and nothing in this class
     * keeps them in step.
     */
    public double getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(double totalSum) {
        this.totalSum = totalSum;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStore_state() {
        return store_state;
    }

    public void setStore_state(int store_state) {
        this.store_state = store_state;
    }

    /**
     * gifts holds CartProduct entries like goods_list does, but in a separate list that is null
     * until set.
     */
    public ArrayList<CartProduct> getGifts() {
        return gifts;
    }

    public void setGifts(ArrayList<CartProduct> gifts) {
        this.gifts = gifts;
    }

    public PromotionsInfo getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionsInfo promotion) {
        this.promotion = promotion;
    }

    public String getStore_redu_total() {
        return store_redu_total;
    }

    public void setStore_redu_total(String store_redu_total) {
        this.store_redu_total = store_redu_total;
    }

    public String getStore_fold_total() {
        return store_fold_total;
    }

    public void setStore_fold_total(String store_fold_total) {
        this.store_fold_total = store_fold_total;
    }

    /**
     * Returns the list created at construction, so the result is never null unless null is passed
     * to the setter.
     */
    public ArrayList<JoinedInfo> getJoinenInfoList() {
        return joinenInfoList;
    }

    public void setJoinenInfoList(ArrayList<JoinedInfo> joinenInfoList) {
        this.joinenInfoList = joinenInfoList;
    }

    /**
     * Store totals default to empty strings, so parsing them as numbers needs a check for the
     * empty case first.
     */
    private String store_goods_total = "";
    private ArrayList<CartProduct> goods_list;
    private StoreInfo store_info;
    /**
     * all_checked is an int flag that starts at 0, not a boolean.
     */
    private int all_checked = 0;
    private int checked_goods_count;
    private boolean isStoreShow = true;
    private int cartSum = 0;
    private int store_state = 0;
    private double totalSum = 0;
    private String storeName = "";
    private String store_redu_total = "";
    private PromotionsInfo promotion;
    private ArrayList<CartProduct> gifts;
    private String store_fold_total = "";
    /**
     * Created at construction, unlike goods_list, gifts and the promotion lists, which start null.
     */
    private ArrayList<JoinedInfo> joinenInfoList = new ArrayList<>();

    /**
     * An inner class that ties a numeric store id to its name; constructing one directly needs an
     * enclosing CartShopListModel instance.
     */
    public class StoreInfo extends BaseBean {

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        private int store_id;
        private String store_name;

    }

    /**
     * Splits promotions into two JoinedInfo lists, both null until set.
     */
    public class PromotionsInfo extends BaseBean {
        public ArrayList<JoinedInfo> getJoined() {
            return joined;
        }

        public void setJoined(ArrayList<JoinedInfo> joined) {
            this.joined = joined;
        }

        public ArrayList<JoinedInfo> getNojoined() {
            return nojoined;
        }

        public void setNojoined(ArrayList<JoinedInfo> nojoined) {
            this.nojoined = nojoined;
        }

        private ArrayList<JoinedInfo> joined;  //已经参加的
        private ArrayList<JoinedInfo> nojoined; //未参加的

    }


    /**
     * One promotion entry with text, an icon and a link; link starts empty rather than null, and
     * isJoin starts false.
     */
    public class JoinedInfo extends BaseBean {
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * With a boolean field named isJoin, the bean accessors are isJoin and setJoin, so the
         * property is named join.
         */
        public boolean isJoin() {
            return isJoin;
        }

        public void setJoin(boolean isJoin) {
            this.isJoin = isJoin;
        }

        private String name;
        private String desc;
        private String icon;
        private String link = "";
        private boolean isJoin = false;

    }

}
