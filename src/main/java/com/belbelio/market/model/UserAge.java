/*
 * Plain holder of a sex string and a birth string, with a getter and a setter for each.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class UserAge extends JSONModel implements Serializable {

	private String sex;
	private String birth;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}
}
