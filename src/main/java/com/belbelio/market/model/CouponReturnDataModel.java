/*
 * Carries the summary figures returned with a coupon list: a page total, a used-status string and
 * three red-packet totals, plus a toString for logging. Unlike Coupon it does not extend
 * JSONModel; it only implements Serializable.
 */
package com.belbelio.market.model;

import java.io.Serializable;

/**
 * 优惠券接口发送返回数据类
 */
public class CouponReturnDataModel implements Serializable{
    private int pageTotal;
    private String usedStatus;
    /**
     * The three totals are primitive ints, so a total that was never set reads 0 rather than null.
     */
    private int totalRedPacketA;
    private int totalRedPacketB;
    private int totalRedPacketC;
    
    

    public int getPageTotal() {
        return pageTotal;
    }



    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }



    public String getUsedStatus() {
        return usedStatus;
    }



    public void setUsedStatus(String usedStatus) {
        this.usedStatus = usedStatus;
    }



    public int getTotalRedPacketA() {
        return totalRedPacketA;
    }



    public void setTotalRedPacketA(int totalRedPacketA) {
        this.totalRedPacketA = totalRedPacketA;
    }



    public int getTotalRedPacketB() {
        return totalRedPacketB;
    }



    public void setTotalRedPacketB(int totalRedPacketB) {
        this.totalRedPacketB = totalRedPacketB;
    }



    public int getTotalRedPacketC() {
        return totalRedPacketC;
    }



    public void setTotalRedPacketC(int totalRedPacketC) {
        this.totalRedPacketC = totalRedPacketC;
    }



    /**
     * Prints every field in declaration order; a null usedStatus appears as the text null.
     */
    @Override
    public String toString() {
        return "CouponReturnDataModel [pageTotal=" + pageTotal
                + ", usedStatus=" + usedStatus + ", totalRedPacketA="
                + totalRedPacketA + ", totalRedPacketB=" + totalRedPacketB
                + ", totalRedPacketC=" + totalRedPacketC + "]";
    }



}
