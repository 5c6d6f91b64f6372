/*
 * Groups the filter options for a search result on a BaseBean: lists of brands, attributes and
 * categories. FilterBrand describes one brand entry by id, name and picture.
 */
package com.belbelio.market.model;

import java.util.ArrayList;

public class FilterCategoryModel extends BaseBean {

    private ArrayList<FilterBrand> brand;
    private ArrayList<FilterAttribute> attribute;
    private ArrayList<SearchCategory> category;


    /**
     * Each getter returns the stored list itself, so a caller that adds or removes entries changes
     * this model; a list that was never set stays null.
     */
    public ArrayList<FilterCategoryModel.FilterBrand> getBrand() {
        return brand;
    }

    public void setBrand(ArrayList<FilterCategoryModel.FilterBrand> brand) {
        this.brand = brand;
    }

    public ArrayList<FilterAttribute> getAttribute() {
        return attribute;
    }

    public void setAttribute(ArrayList<FilterAttribute> attribute) {
        this.attribute = attribute;
    }

    public ArrayList<SearchCategory> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<SearchCategory> category) {
        this.category = category;
    }

    /**
     * A non-static inner class, so building one in code needs an enclosing FilterCategoryModel
     * instance, as in model.new FilterBrand().
     */
    public class FilterBrand extends BaseBean {
        private String id;
        private String name;
        private String brand_pic;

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

        public String getBrand_pic() {
            return brand_pic;
        }

        public void setBrand_pic(String brand_pic) {
            this.brand_pic = brand_pic;
        }


    }
}
