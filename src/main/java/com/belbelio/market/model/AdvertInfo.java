/*
 * Groups one AdvertModel per advert placement, such as the home pop-up or the order-payment page,
 * into a single object. Every field is a plain reference with a getter and setter and starts out
 * null, so a caller must null-check a slot before reading it. Nothing ties the slots together, and
 * toString is the only method that reads them all.
 */
package com.belbelio.market.model;

public class AdvertInfo {
	private AdvertModel index_pop; // 首页弹出
	private AdvertModel detail_add; // 商品详情页广告logo
	private AdvertModel pay_ok_share; // 支付成功页面 分享广告
	private AdvertModel mes_login; // 会员登录信息页面广告
	private AdvertModel login_ok; // 登录成功页面广告logo
	private AdvertModel register_ok; // 注册成功页面广告logo
	private AdvertModel my_belbelio; // 我的页面广告logo
	private AdvertModel my_order_pay; // 我的订单待支付页面广告logo

	public AdvertModel getIndex_pop() {
		return index_pop;
	}

	public void setIndex_pop(AdvertModel index_pop) {
		this.index_pop = index_pop;
	}

	public AdvertModel getDetail_add() {
		return detail_add;
	}

	public void setDetail_add(AdvertModel detail_add) {
		this.detail_add = detail_add;
	}

	public AdvertModel getPay_ok_share() {
		return pay_ok_share;
	}

	public void setPay_ok_share(AdvertModel pay_ok_share) {
		this.pay_ok_share = pay_ok_share;
	}

	public AdvertModel getMes_login() {
		return mes_login;
	}

	public void setMes_login(AdvertModel mes_login) {
		this.mes_login = mes_login;
	}

	public AdvertModel getLogin_ok() {
		return login_ok;
	}

	public void setLogin_ok(AdvertModel login_ok) {
		this.login_ok = login_ok;
	}

	public AdvertModel getRegister_ok() {
		return register_ok;
	}

	public void setRegister_ok(AdvertModel register_ok) {
		this.register_ok = register_ok;
	}

	public AdvertModel getMy_belbelio() {
		return my_belbelio;
	}

	public void setMy_belbelio(AdvertModel my_belbelio) {
		this.my_belbelio = my_belbelio;
	}

	public AdvertModel getMy_order_pay() {
		return my_order_pay;
	}

	public void setMy_order_pay(AdvertModel my_order_pay) {
		this.my_order_pay = my_order_pay;
	}

	/**
	 * Joins all eight slots into one bracketed line using AdvertModel's own toString; an unset
	 * slot prints as null rather than failing.
	 */
	@Override
	public String toString() {
		return "AdvertInfo [index_pop=" + index_pop + ", detail_add="
				+ detail_add + ", pay_ok_share=" + pay_ok_share
				+ ", mes_login=" + mes_login + ", login_ok=" + login_ok
				+ ", register_ok=" + register_ok + ", my_belbelio=" + my_belbelio
				+ ", my_order_pay=" + my_order_pay + "]";
	}

}
