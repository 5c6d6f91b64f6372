/*
 * Account record shared by the login flow; the server's user, member_id and member_avatar fields
 * have getters only, so LoginService.send copies them into phone, nickName, userId and imageUrl
 * after Gson parses the reply, then sets accessToken when the login call supplied one.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class User extends JSONModel implements Serializable {

	private String userId;
	private String phone;
	private String userName;
	private String nickName;
	private String imageUrl;
	/**
	 * Set by login only on the token path; UserService.isNeedLogin counts an empty value as not
	 * logged in.
	 */
	private String accessToken;
	private String babyType;
	/**
	 * Raw server field; login copies it into both phone and nickName.
	 */
	private String user;
	private String session_id;
	/**
	 * No setter, so only parsing fills it; login copies it into userId.
	 */
	private String member_id;
	private String member_avatar;
	private String filter;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getBabyType() {
		return babyType;
	}

	public void setBabyType(String babyType) {
		this.babyType = babyType;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public String getFilter() {
		return filter;
	}
}
