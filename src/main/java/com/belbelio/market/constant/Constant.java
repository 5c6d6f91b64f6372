/*
 * Process-wide constants and mutable static values that any code can read and write; nothing here
 * resets the cart total, sum, pay type or flags.
 */
package com.belbelio.market.constant;

/**
 * 全局常量与运行时共享的状态
 */
public class Constant {
	/** 渠道名称 */
	public static final String CHANNEL_NAME = "belbelio";

	/** 友盟统计事件 */
	public static final String EVENT_LOGIN = "event_login";
	/**
	 * Event keys for the analytics library; renaming one changes what the recorded events are
	 * filed under.
	 */
	public static final String EVENT_REGISTER = "event_register";
	public static final String EVENT_MAIN_INFO = "event_main_info";
	public static final String EVENT_ORDER_INFO = "event_order_info";
	public static final String EVENT_SPECIAL_INFO = "event_special_info";

	/** 购物车商品总数 */
	public static int productsSum = 0;
	/** 购物车商品总价 */
	public static float productsTotal = 0;
	/** 选中的支付方式 */
	public static int payType = 0;
	/** 分享返现的资格ID */
	public static int QUALIFICATION_ID = 0;
	/** 购物车数据是否正在更新 */
	public static boolean IS_NEW_CART_DATE = false;
}
