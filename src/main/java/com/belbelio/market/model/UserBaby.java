/*
 * One baby as the server describes it; only name has a setter, so the other fields change only
 * through field-level parsing or code inside this class.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class UserBaby extends JSONModel implements Serializable {

	private String babyId;
	private String name;
	private String age;
	private String sex;
	private String birthday;
	private String babyType;
	private String filter;

	public String getBabyId() {
		return babyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBabyType() {
		return babyType;
	}

	public String getFilter() {
		return filter;
	}
}
