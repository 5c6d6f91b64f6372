/*
 * Builds the app's HTTP endpoint strings as public static fields, each a base host string joined
 * with a fixed path or query. getMOBLE_URL supplies a host prefix: the value saved through
 * DebugActivity when DEBUG is true, otherwise an empty string. Every initializer runs once, at
 * class load, while DEBUG is still false, so the prefix is empty then. To switch environments, a
 * caller sets DEBUG first and then calls toggleDebugMode, which rebuilds BASE_TEST_URL and the
 * BASE_ service fields it reassigns. The MAIN_URL_*, URL_* and final SB_* values keep the strings
 * built at load.
 */
package com.belbelio.market.url;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.belbelio.market.activity.DebugActivity;
import com.belbelio.market.application.BaseApplication;

/**
 * Holds only static state, so every reader across the process sees the same URL strings, including
 * any change made by toggleDebugMode.
 */
public class BaseUrl {
	/**
	 * Read by getMOBLE_URL and by every DEBUG ternary, so it must be set before toggleDebugMode
	 * runs for the rebuilt values to match it.
	 */
	public static boolean DEBUG = false;
	/**
	 * Written only by getMOBLE_URL in debug mode, and it keeps its last value when DEBUG later
	 * turns false.
	 */
	public static String MOBLE_URL = "";
	/**
	 * Declared before the BASE_ fields because Java runs static initializers in textual order, and
	 * those fields read this value; moving it below them would make them read null.
	 */
	static String BASE_TEST_URL = "http://" + getMOBLE_URL()+"apire"
			+ ".store-one.example" + "/";

	/**
	 * These final constants are fixed at class load, so toggleDebugMode cannot change them, and
	 * the paths built on them start with "/" because they have no trailing slash.
	 */
	public static final String SB_URI = "http://" + getMOBLE_URL() + "my.api"
			+ ".store-two.example";
	public static final String SB_GOODS_URI = "http://" + getMOBLE_URL() + "pc.api"
			+ ".store-two.example";
	public static final String IMAGE_RUI = "http://" + getMOBLE_URL() + "upload"
			+ ".store-two.example";
	/**
	 * Only this user-account base uses https; the login, registration and password paths below are
	 * appended to it.
	 */
	public static String MAIN_URL_MY = "https://" + getMOBLE_URL()+"passports.api"
			+ ".store-two.example" + "/";
	public static String MAIN_URL_USER = "http://" + getMOBLE_URL()+"my.api"
			+ ".store-two.example" + "/";
	public static String MAIN_URL_GOODS = "http://" + getMOBLE_URL()+"item.api"
			+ ".store-two.example" + "/";
	public static String MAIN_URL_CART = "http://" + getMOBLE_URL()+"cart.api"
			+ ".store-two.example" + "/";
	

	public static String BASE_URL = DEBUG ? BASE_TEST_URL : "http://"
			+ getMOBLE_URL()+"api" + ".store-one.example" + "/";
	// 对应用户服务
	public static String BASE_USER_URL = DEBUG ? BASE_TEST_URL
			: "http://member.api" + ".store-one.example" + "/";
	// 对应店铺服务
	public static String BASE_SHOP_URL = DEBUG ? BASE_TEST_URL
			: "http://www.api" + ".store-one.example" + "/";
	// 对应购物服务
	public static String BASE_SHOPING_URL = DEBUG ? BASE_TEST_URL
			: "http://shoping.api" + ".store-one.example" + "/";
	// 对应账单服务
	public static String BASE_BILL_URL = DEBUG ? BASE_TEST_URL
			: "http://bill.api" + ".store-one.example" + "/";
	// 对应短信服务
	public static String BASE_SMS_URL = DEBUG ? BASE_TEST_URL : "http://sms.api"
			+ ".store-one.example" + "/";
	// 对应活动推广
	public static String BASE_ADSEVENT_URL = DEBUG ? BASE_TEST_URL
			: "http://www.api" + ".store-one.example" + "/";
	// 对应账户服务
	public static String BASE_PAY_URL = DEBUG ? BASE_TEST_URL : "http://pay.api"
			+ ".store-one.example" + "/";
	// 对应物流服务，取快递费
	public static String BASE_KUAIDI_URL = DEBUG ? BASE_TEST_URL
			: "http://kuaidi.api" + ".store-one.example" + "/";
	/**
	 * The tool and new-user style fields carry their query in both branches, so callers get a
	 * complete URL instead of a base to append to.
	 */
	public static String BASE_TOOL_URL = DEBUG ? BASE_TEST_URL + "?a=randg&c=tool"
			: "http://tool.api" + ".store-one.example"
					+ "/?a=randg&c=tool";
	public static String BASE_SHAN_URL = DEBUG ? BASE_TEST_URL : "http://shan.api"
			+ ".store-one.example" + "/";
	// 对应收藏服务
	public static String BASE_FAV_URL = DEBUG ? BASE_TEST_URL : "http://fav.api"
			+ ".store-one.example" + "/";
	// 版本更新
	public static String BASE_VERSION_URL = DEBUG ? BASE_TEST_URL : "http://appad.api"
			+ ".store-one.example" + "/";
	// 优惠券
	public static String BASE_COUPON_URL = DEBUG ? BASE_TEST_URL : "http://coupon.api"
			+ ".store-one.example" + "/";
	// 对应评论服务
	public static String BASE_REPUTATION_URL = DEBUG ? BASE_TEST_URL : "http://comment.api"
			+ ".store-one.example" + "/";
	// 对应新手标识
	public static String BASE_NEWCUSTOM_URL = DEBUG ? BASE_TEST_URL + "?c=User&a=checkNewUser"
			: "http://member.api" + ".store-one.example"
					+ "/?c=User&a=checkNewUser";
	// 反馈服务
	public static String BASE_FEEDBACK_URL = DEBUG ? BASE_TEST_URL : "http://bill.api"
			+ ".store-one.example" + "/";
	// 实名认证
	public static String BASE_CERTIFICATION_URL = DEBUG ? BASE_TEST_URL + "?c=user&a=add_Real_Name"
					: "http://member.api" + ".store-one.example"
							+ "/?c=user&a=add_Real_Name";
	// 查询实名认证状态
	public static String BASE_CHECK_REALNAME_URL = DEBUG ? BASE_TEST_URL
			+ "?c=user&a=check_Real_Name" : "http://member.api"
			+ ".store-one.example" + "/?c=user&a=check_Real_Name";
	// 添加实名认证
	public static String BASE_ADD_CERTIFICATION_URL = DEBUG ? BASE_TEST_URL
			+ "?c=user&a=add_Real_Name" : "http://member.api"
			+ ".store-one.example" + "/?c=user&a=add_Real_Name";
	// 修改实名认证
	public static String BASE_EDIT_CERTIFICATION_URL = DEBUG ? BASE_TEST_URL
			+ "?c=user&a=edit_Real_Name" : "http://member.api"
			+ ".store-one.example" + "/?c=user&a=edit_Real_Name";
	// 支付宝登陆
	public static String BASE_ALIPAY_LOGIN_URL = "https://mapi.alipay.com/gateway.do";
	// 登陆
	public static String URL_LOGIN = MAIN_URL_MY + "login/index";
	public static String MEMBER_INFO = MAIN_URL_USER + "users/memberInfo";
	// 传入token值获取用户信息
	public static String URL_GET_USERINFO_YL = "http://open.api.yaolan.com/api/user/get";
	public static String URL_LOGIN_YL = "http://open.api.yaolan.com/api/user/login";
	// 其他登陆
	public static String URL_LOGIN_OTHER = MAIN_URL_MY + "login/openreg";
	// 注册
	public static String URL_RIGISTER = MAIN_URL_MY + "login/registerSave";
	// 地址
	public static String URL_USER_ADDRESS = MAIN_URL_USER + "users/myAddress";
	// 判断手机是否注册
	public static String URL_EXIST_PHONE = MAIN_URL_MY + "login/existPhone";
	// 获取验证码
	public static String URL_FORGET_PHONE = MAIN_URL_MY + "forget/phone";
	// 修改密码
	public static String URL_FORGET_RESET = MAIN_URL_MY + "forget/resetPhoeSave";
	// 获取商品详情
	public static String URL_GOOD_SPECS = MAIN_URL_GOODS
            + "index.php?act=goods&op=index";
	// 获取商品评论
	public static String URL_GOODS_COMMENTS = MAIN_URL_GOODS+ "goods/comments";
	// 获取购物车列表
	public static String URL_CART = MAIN_URL_CART+ "cart";
	
	// 获取本地商品购物车列表
	public static String URL_CART_LIST_LOCAL = MAIN_URL_CART+ "cartpc/list";
	
	// 获取购物车列表（v1.3）
	public static String URL_CART_LIST = MAIN_URL_CART+ "v1.3/cart/list";
	
	// 购物车结算页面（v1.3）
	public static String URL_CART_BUY_CONFIRM = MAIN_URL_CART+ "v1.3/cart/confirm";
	
	//线上支付
	public static String URL_PAYMENT_PAY = MAIN_URL_CART+"payment/pay";
	
	//跨境支付
	public static String URL_BUY_FOREIGN_ORDER = MAIN_URL_CART+"buy/foreignOrder";
	
	// 商品加入购物车
	public static String URL_CART_ADD = MAIN_URL_CART+ "cart/add";
	// 商品删除
	public static String URL_CART_REMOVE = MAIN_URL_CART+ "cart/remove";
	// 商品修改
	public static String URL_CART_EDIT = MAIN_URL_CART+ "cart/edit";
	// 购物车编辑页面初始化
	public static String URL_CART_CHECK = MAIN_URL_CART+ "v1.3/cart/check";
	// 购物车合并
	public static String URL_CART_MERGE = MAIN_URL_CART+ "cart/merge";
	// 购物车商品数量
	public static String URL_CART_GOODS_COUNT = MAIN_URL_CART+ "cart/goods_count";
	//获取支付方式列表
	public static String URL_CART_PAY_MENT = MAIN_URL_CART+ "tool/payment_list?client=android";
	        
	// 获取订单
	public static String URL_ORDER_MYORDER = MAIN_URL_USER+ "order/myOrder";
	
	// 发起支付
	public static String URL_BUY_CART = MAIN_URL_CART+ "buy/cart";
	//跨境支付调用
	public static String URL_BUY_FOREIGN = MAIN_URL_CART+ "buy/foreign";
	// 抢购
	public static String URL_NOTICE_ORDER = MAIN_URL_USER+ "order/noticeOrder";
	// 判断活动是否开始
	public static String URL_ACTIVITY_SCENE = MAIN_URL_USER+ "marketing_activity/scene";
	// 判断是否需要重新登录
	public static String URL_ACTIVITY_OPERATE = MAIN_URL_USER+ "marketing_activity/operate";
	// 获取首页两个入口广告
	public static String URL_BOTTOM_ADV = SB_GOODS_URI+ "/index.php?act=index&op=button";
	
	// 提交评论
	public static String ADD_COMMENT_URL = MAIN_URL_USER+ "order/addComment";
	
	/**
	 * IMAGE_RUI has no trailing slash, which is why this path begins with "/".
	 */
	public static String UPLOAD_COMMENT_IMAGE = IMAGE_RUI+ "/uploadAppImage.php";
	// 手机登录
	public static String URL_LOGIN_SMS = MAIN_URL_MY+ "login/smsLogin";
	
	//自动登录
	public static String AUTO_LOGIN = SB_URI+"/marketing_activity/scene";
	
	//用户中心查询全部下级用户产生的红利
	public static String GET_SHARED_BONUSES_DETAIL = SB_URI+"/qualification/getShareDetailsList?";
	
	//调用领取优惠券API
	public static String URL_GOODS_COUPON = MAIN_URL_GOODS+"index.php?act=goods&op=coupon_list";
	
	//调用领取优惠券API_new
	public static String URL_PULL_COUPON = MAIN_URL_USER+"coupon/receiveCoupon";
	
	//轮播广告大图一张
	public static String URL_ADVERT_FULL_VIEW = SB_GOODS_URI+"/index.php?act=index&op=getOneAdvert&client=pc&ap_id=59";
	
	//品类页面
	public static String URL_CATEGORY_GOODS_CLASS = SB_GOODS_URI+"/index.php?act=goods_class&op=index&client=android&version=2.0";
	/**
	 * The three fields after this one hold the same bare "/index.php" string, so what each request
	 * asks for depends on parameters added elsewhere.
	 */
	public static String URL_BRAND_GROUP = SB_GOODS_URI+"/index.php?act=category&op=brand&client=android&version=2.0";
	public static String URL_CATEGORY_SHOW = SB_GOODS_URI+"/index.php";
	public static String URL_FILTER_CATEGORY = SB_GOODS_URI+"/index.php";
	public static String URL_SEARCH_INFO = SB_GOODS_URI+"/index.php";
	
	// 调试模式下返回保存的域名前缀，否则返回空串
	public static String getMOBLE_URL() {
		// Holds the prefix to return, which is also copied into MOBLE_URL in debug mode.
		String spf;
		if(DEBUG){
			// Needs BaseApplication.getInstance() to be usable when DEBUG is true, so a debug-mode
			// call made before the application instance exists depends on what that call returns.
			spf = DebugActivity.getSPF(BaseApplication.getInstance());
			MOBLE_URL = spf;
		} else {
			// In release the prefix is empty, so hosts are used exactly as written; MOBLE_URL is
			// left unchanged here.
			spf = "";
		}
		return spf;
	}

	/**
	 * Reassigns only the fields listed in its body, from the current DEBUG value, so a caller sets
	 * DEBUG first. Fields built by concatenating MAIN_URL_* or SB_* constants are not touched.
	 */
	public static void toggleDebugMode() {
		BASE_TEST_URL = "http://" + getMOBLE_URL() + "apire"
				+ ".store-one.example" + "/";

		BASE_URL = DEBUG ? BASE_TEST_URL : "http://api"
				+ ".store-one.example" + "/";
		BASE_USER_URL = DEBUG ? BASE_TEST_URL : "http://member.api"
				+ ".store-one.example" + "/";
		BASE_SHOP_URL = DEBUG ? BASE_TEST_URL : "http://www.api"
				+ ".store-one.example" + "/";
		BASE_SHOPING_URL = DEBUG ? BASE_TEST_URL : "http://shoping.api"
				+ ".store-one.example" + "/";
		BASE_BILL_URL = DEBUG ? BASE_TEST_URL : "http://bill.api"
				+ ".store-one.example" + "/";
		BASE_SMS_URL = DEBUG ? BASE_TEST_URL : "http://sms.api"
				+ ".store-one.example" + "/";
		BASE_PAY_URL = DEBUG ? BASE_TEST_URL : "http://pay.api"
				+ ".store-one.example" + "/";
		BASE_KUAIDI_URL = DEBUG ? BASE_TEST_URL : "http://kuaidi.api"
				+ ".store-one.example" + "/";
		BASE_TOOL_URL = DEBUG ? BASE_TEST_URL + "?a=randg&c=tool"
				: "http://tool.api" + ".store-one.example"
						+ "/?a=randg&c=tool";
		BASE_SHAN_URL = DEBUG ? BASE_TEST_URL : "http://shan.api"
				+ ".store-one.example" + "/";
		BASE_FAV_URL = DEBUG ? BASE_TEST_URL : "http://fav.api"
				+ ".store-one.example" + "/";
		BASE_VERSION_URL = DEBUG ? BASE_TEST_URL : "http://appad.api"
				+ ".store-one.example" + "/";
		BASE_COUPON_URL = DEBUG ? BASE_TEST_URL : "http://coupon.api"
				+ ".store-one.example" + "/";
		BASE_REPUTATION_URL = DEBUG ? BASE_TEST_URL : "http://comment.api"
				+ ".store-one.example" + "/";
		BASE_NEWCUSTOM_URL = DEBUG ? BASE_TEST_URL + "?c=User&a=checkNewUser"
				: "http://member.api" + ".store-one.example"
						+ "/?c=User&a=checkNewUser";
		BASE_FEEDBACK_URL = DEBUG ? BASE_TEST_URL : "http://bill.api"
				+ ".store-one.example" + "/";
		BASE_CERTIFICATION_URL = DEBUG ? BASE_TEST_URL + "?c=user&a=add_Real_Name"
				: "http://member.api" + ".store-one.example"
						+ "/?c=user&a=add_Real_Name";
		BASE_CHECK_REALNAME_URL = DEBUG ? BASE_TEST_URL
				+ "?c=user&a=check_Real_Name" : "http://member.api"
				+ ".store-one.example" + "/?c=user&a=check_Real_Name";
		BASE_ADD_CERTIFICATION_URL = DEBUG ? BASE_TEST_URL
				+ "?c=user&a=add_Real_Name" : "http://member.api"
				+ ".store-one.example" + "/?c=user&a=add_Real_Name";
		BASE_EDIT_CERTIFICATION_URL = DEBUG ? BASE_TEST_URL
				+ "?c=user&a=edit_Real_Name" : "http://member.api"
				+ ".store-one.example" + "/?c=user&a=edit_Real_Name";
	}

	/**
	 * Reports whether the installed package carries the debuggable flag, which can serve as input
	 * to a choice of DEBUG.
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// Tests the single FLAG_DEBUGGABLE bit of the flags mask, so other flags set in the
			// same int do not affect the result.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {

		}
		// Reached when the call above throws, for example a NullPointerException from a null
		// context, so any failure reads as not debuggable.
		return false;
	}

}
