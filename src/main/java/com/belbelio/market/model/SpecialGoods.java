/*
 * Holds a SpecialData object, a list of Goods, and the total goods and total page values kept as
 * strings, read and written through plain getters and setters.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialGoods extends JSONModel implements Serializable{

    /**
     * Fixed value so serialized instances stay compatible; getSerialversionuid returns it.
     */
    public static final long serialVersionUID = -4319434747967234536L;
    /**
     * Starts as a new object, and the list as an empty ArrayList, so a fresh instance returns
     * non-null from both getters; both are public, so code can replace them without the setters.
     */
    public SpecialData special_data = new SpecialData();
    public List<Goods> special_goods = new ArrayList<Goods>();
    /**
     * Totals are strings that start empty, so callers needing counts must parse them and handle
     * the empty value.
     */
    private String total_goods = "";
    private String total_page = "";

    public SpecialData getSpecial_data() {
        return special_data;
    }

    public void setSpecial_data(SpecialData special_data) {
        this.special_data = special_data;
    }

    public List<Goods> getSpecial_goods() {
        return special_goods;
    }

    public void setSpecial_goods(List<Goods> special_goods) {
        this.special_goods = special_goods;
    }

    public String getTotal_goods() {
        return total_goods;
    }

    public void setTotal_goods(String total_goods) {
        this.total_goods = total_goods;
    }

    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }



}
