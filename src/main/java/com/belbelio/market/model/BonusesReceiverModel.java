/*
 * Read-only record of one receiver: nickname, get_time and money as unparsed strings, plus a head
 * image URL.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class BonusesReceiverModel extends JSONModel implements Serializable {

	private String nickname;
	private String get_time;
	private String money;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public String getGet_time() {
		return get_time;
	}

	public String getMoney() {
		return money;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
