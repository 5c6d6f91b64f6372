/*
 * Holds one delivery address as plain strings: province, city, area and street, each with a
 * matching id, plus the detailed address, recipient name, mobile and landline phones, an identity
 * value and a default flag. Getters and setters only read and write fields, with no checks or
 * conversions; tel_phone and is_default have getters but no setters here.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Address extends JSONModel implements Serializable {

	/**
	 * The address's own id; like the region ids, it is a string.
	 */
	private String address_id;
	private String province;
	private String province_id;
	private String city;
	private String city_id;
	private String area;
	private String area_id;
	private String street;
	private String street_id;
	/**
	 * Detailed address text, kept apart from the region names and ids above.
	 */
	private String address;
	private String true_name;
	private String mob_phone;
	/**
	 * Landline number; read-only in this class, unlike the mobile number.
	 */
	private String tel_phone;
	private String identity;
	/**
	 * A string, not a boolean; nothing here parses it.
	 */
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet_id() {
		return street_id;
	}

	public void setStreet_id(String street_id) {
		this.street_id = street_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public void setMob_phone(String mob_phone) {
		this.mob_phone = mob_phone;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getIs_default() {
		return is_default;
	}
}
