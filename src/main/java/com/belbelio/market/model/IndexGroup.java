/*
 * Holds one group shown on the home page: id, image URL, brand id, name, logo, sp_id, discount
 * texts, an age message and an array of Product entries. It provides accessors and a toString that
 * prints every field. Every scalar is a String, so discount values stay unparsed here.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.util.Arrays;

/**
 * 首页分组数据
 */
public class IndexGroup extends JSONModel {
	private String id;
	private String imgurl;
	/**
	 * bandId is camel case, unlike the snake_case names of the other fields.
	 */
	private String bandId;
	private String name;
	private String logo;
	private String sp_id;
	private String discount;
	private String age_mess;
	private String discount_mess;
	private Product[] products;

    /**
     * Puts each String field in single quotes except sp_id, which prints bare; for example, id "3"
     * and sp_id "7" give id='3' and sp_id=7. Arrays.toString prints null when products is unset;
     * otherwise it prints each Product's toString inside brackets.
     */
    @Override
    public String toString() {
        return "IndexGroup{" +
                "id='" + id + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", bandId='" + bandId + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", sp_id=" + sp_id +
                ", discount='" + discount + '\'' +
                ", age_mess='" + age_mess + '\'' +
                ", discount_mess='" + discount_mess + '\'' +
                ", products=" + Arrays.toString(products) +
                '}';
    }

    public String getBandId() {
        return bandId;
    }

    public void setBandId(String bandId) {
        this.bandId = bandId;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public  String getName(){
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setAge_mess(String age_mess) {
        this.age_mess = age_mess;
    }

    public void setDiscount_mess(String discount_mess) {
        this.discount_mess = discount_mess;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public String getLogo() {
        return logo;
    }
    /**
     * Returns the stored array itself, so changes to it show up in this group.
     */
    public Product[] getProducts(){
        return products;
    }
    public String getDiscount_mess(){
        return discount_mess;
    }
    public String getAge_mess(){
        return age_mess;
    }

    public String getDiscount() {
        return discount;
    }

    public String getSp_id() {
        return sp_id;
    }
}
