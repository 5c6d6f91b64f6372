/*
 * Holds CPS values as Strings with plain accessors: union id, referer, join time, join source and
 * a test flag.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

/**
 * CPS
 */
public class Cps extends JSONModel {
    /**
     * is_test is kept as text, not as a boolean.
     */
    private String union_id, url_referer, join_time, join_from, is_test;

    /**
     * Every field starts as an empty string, so getters return "" instead of null until a setter
     * runs; the setters still store null if given it.
     */
    public Cps(){
        union_id = "";
        url_referer = "";
        join_time = "";
        join_from = "";
        is_test = "";
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getUrl_referer() {
        return url_referer;
    }

    public void setUrl_referer(String url_referer) {
        this.url_referer = url_referer;
    }

    public String getJoin_time() {
        return join_time;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public String getJoin_from() {
        return join_from;
    }

    public void setJoin_from(String join_from) {
        this.join_from = join_from;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }
}
