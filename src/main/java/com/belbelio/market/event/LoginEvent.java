package com.belbelio.market.event;

import com.belbelio.market.model.User;

/**
 * The error is stored independently of isLoginSuccess, and nothing here keeps the two consistent.
 */
public class LoginEvent {

	/** 是否登录成功 */
	public boolean isLoginSuccess;
	/** 用户信息对象 */
	public User user;

    /** 错误信息 */
    public String error;

	/**
	 * @param isLoginSuccess - 是否登录成功
	 * @param user - user的实例
     * @param error - 错误信息
     */
	public LoginEvent(boolean isLoginSuccess,User user,String error) {
		this.isLoginSuccess = isLoginSuccess;
		this.user = user;
        this.error = error;
	}
}
