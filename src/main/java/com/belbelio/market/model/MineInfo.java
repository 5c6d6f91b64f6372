/*
 * Carries the counts for the personal menu as Strings (unpaid orders, orders awaiting receipt and
 * coupons), plus a userBaby value of a nested type.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

/**
 * 
 * 我的菜单数量信息 
 * 
 */
public class MineInfo extends JSONModel {
    /**
     * The counts are text, so a missing count is null and any numeric use needs parsing.
     */
    private String nopayOrder; // 待付款数量
    private String waitReciveOrder; // 待收货数量
    private String couponNumber; // 优惠券数量
    private UserBaby userBaby; // 用户可下单能买的筛选宝宝
    
    
    public String getNopayOrder() {
        return nopayOrder;
    }

    public void setNopayOrder(String nopayOrder) {
        this.nopayOrder = nopayOrder;
    }

    public String getWaitReciveOrder() {
        return waitReciveOrder;
    }

    public void setWaitReciveOrder(String waitReciveOrder) {
        this.waitReciveOrder = waitReciveOrder;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    /**
     * Private inner class holding a baby string and a filter string with plain accessors; being
     * private, its type can only be named inside MineInfo.
     */
    private class UserBaby {
        private String baby; // 宝宝
        private String filter; // 筛选条件
        
        
        public String getBaby() {
            return baby;
        }
        public void setBaby(String baby) {
            this.baby = baby;
        }
        public String getFilter() {
            return filter;
        }
        public void setFilter(String filter) {
            this.filter = filter;
        }
    }
}
