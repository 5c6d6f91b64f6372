/*
 * Holds shared-bonus totals: a money amount as text plus two integer counts.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

public class SharedBonusesTotalModel extends JSONModel{
	
	
	private String money;
	private int member;
	private int number;
	
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public int getMember() {
		return member;
	}
	public void setMember(int member) {
		this.member = member;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
	/**
	 * Joins all three fields into one string. For example, money "12.50", member 3 and number 5
	 * give "SharedBonusesTotalModel [money=12.50, member=3, number=5]", and a null money prints as
	 * "null".
	 */
	@Override
	public String toString() {
		return "SharedBonusesTotalModel [money=" + money + ", member=" + member
				+ ", number=" + number + "]";
	}
	
}
