/*
 * Builds the request URLs for the shop's user, order, refund, coupon, red packet and home-page
 * goods calls. Most constants hold only a relative path, and the static getters join one of these
 * paths to a host prefix from BaseUrl. That prefix is SB_URI for user and order calls,
 * SB_GOODS_URI for the index.php goods, advert, log and cps calls, and MAIN_URL_CART for the
 * coupon check. Several getters read the current access token from BaseApplication.getUser_2() at
 * call time instead of taking it as a parameter, so a user object must be available before they
 * run.
 */
package com.belbelio.market.constant;

import android.text.TextUtils;

import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.url.BaseUrl;

/**
 *
 * URL配置使用类，
 * 设计技巧：编写代码时一定要最大限度的控制URL路径，使其集中管理，减少改动量
 *
 */
public class URLConstant {

	//base接口
	public final static String MINE_COUPON = BaseUrl.SB_URI+"/users/coupon";

	// 地址接口
	public final static String CHECKTRUENAME = "/users/bindTruename";
	public final static String BINDTRUENAME = "/users/bindTruenameSave";
	public final static String SAVEADDRESS = "/users/saveAddress";
	public final static String SAVE_ADDRESS_IDENTITY = "/users/saveAddressIdentity";
	public final static String MYADDRESS = "/users/myAddress";
	public final static String INFOADDRESS = "/users/infoAddress";
	public final static String DEFAULTADDRESS = "/users/defaultAddress";
	public final static String DELETEADDRESS = "/users/deleteAddress";
	// 首页商品接口
	public final static String ADVERT = "/index.php?act=index&op=getAdverts&client=android";
	public final static String GOODS_BANNER = "/index.php?act=index&op=index&client=android&page_size=15&version=v1.12";
	public final static String GOODS_COMMON = "/index.php?act=index&op=common&client=android&page_size=15";
	public final static String GOODS_SPECIAL = "/index.php?act=index&op=special&client=android&page_size=15";
	public final static String USERS_MYORDER = "/order/myOrder";
	public final static String CHECK_EXPRESS = "/order/checkExpress";
	public final static String ORDER_INFOORDER = "/order/infoOrder";
	/**
	 * ACTIVE, ACTIVE_COUPON, COUPONACTIVE and SHARELIST end in "?", and their getters append
	 * "&"-prefixed parameters directly after it.
	 */
	public final static String ACTIVE = "/redpacket/activeRedPacket?";
	public final static String ACTIVE_COUPON = "/coupon/activeCoupon?" ;
	public final static String COUPONACTIVE = "/coupon/activeCoupon?";
	public final static String MONEY_REASON = "/refund/addRefund";
	public final static String MONEY_REFUND = "/refund/addRefundExe";
	public final static String REASON = "/return/addReturn";
	public final static String GOODSRETURN = "/return/addReturnExe";
	public final static String SHARELIST = "/redpacket/getShareList?";
	public final static String REFUNDVIEW = "/refund/view";
	public final static String RETURNVIEW = "/return/view";
	public final static String REFURELIST = "/refund/index";
	public final static String CHECKCOUPON = "v1.3/cart/checkCoupon";
	public final static String RETURNSHIP = "/return/ship";
	public final static String ERRORSLOG = "/index.php?act=index&op=errors_log&client=android";
	public final static String ORDERSEARCH = "/cps/getCpsCookieLimitTime";
	public final static String GETCPSCHANNELINFO = "/cps/getCpsChannelInfo";
	public final static String GETONEADVERT = "/index.php?act=index&op=getOneAdvert&client=android&ap_id=60";
	public final static String ORDERDELIVERY ="/order/order_delivery";
	public final static String USERS_REDPACKET = "/users/redPacket";

	// 用户参数常量
	public static final String STATUS_FAILURE = "1";			//状态码 失败
	public static final String STATUS_SUCCESS = "0";			//状态码 成功
	public static final String STATUS_SEVER_ERROR = "2";		//状态码 服务器错误
	/**
	 * Opens the query string, so every parameter appended after it starts with "&".
	 */
	public static final String STATUS_CLIENT = "?client=android";

	//保存绑定的真实姓名
	public static String getBindtruename() {
		return BaseUrl.SB_URI+URLConstant.BINDTRUENAME + STATUS_CLIENT;
	}

	//真实姓名绑定
	public static String getChecktruename() {

		return BaseUrl.SB_URI+URLConstant.CHECKTRUENAME + STATUS_CLIENT;
	}

	//我的地址
	public static String getMyaddress() {

		return BaseUrl.SB_URI+URLConstant.MYADDRESS + STATUS_CLIENT;
	}

	//获得指定id的一条地址信息
	public static String getInfoaddress() {

		return BaseUrl.SB_URI+URLConstant.INFOADDRESS + STATUS_CLIENT;
	}

	//删除id对应的购物地址
	public static String getDeleteaddress(String address_id, String accessToken) {

		// Values are joined as given with no URL encoding, so callers must pass text that is
		// already valid in a query string.
		return BaseUrl.SB_URI+URLConstant.DELETEADDRESS + STATUS_CLIENT + "&address_id=" + address_id
				+ "&accessToken=" + accessToken;
	}

	//保存地址  修改地址
	public static String getSaveaddress(String accessToken) {

		return BaseUrl.SB_URI+URLConstant.SAVEADDRESS + STATUS_CLIENT + "&accessToken=" + accessToken;
	}

	//得到默认地址
	public static String getDefaultaddress() {

		return BaseUrl.SB_URI+URLConstant.DEFAULTADDRESS + STATUS_CLIENT;
	}

	//首页商品接口
	public static String getGoodsBanner() {

		return BaseUrl.SB_GOODS_URI+URLConstant.GOODS_BANNER;
	}

	//首页商品
	public static String getGoodsCommon(String guideId, String page) {

		return BaseUrl.SB_GOODS_URI+URLConstant.GOODS_COMMON + "&type=" + guideId + "&page=" + page;
	}

	//首页商品专属
	public static String getGoodsSpecial(String guideId, String pageIndex, String in_stock, String sort) {

		// TextUtils.isEmpty treats both null and "" as empty, so optional filters are simply left
		// out. For example, guideId "7", page "2", in_stock "" and sort "price" give
		// ...&special_id=7&page=2&sort=price.
		String s = BaseUrl.SB_GOODS_URI+URLConstant.GOODS_SPECIAL + "&special_id=" + guideId + "&page="
				+ pageIndex;
		if (!TextUtils.isEmpty(in_stock)) {
			s+= "&in_stock=" + in_stock;
		}
		if (!TextUtils.isEmpty(sort)) {
			s+= "&sort=" + sort ;
		}
		return s;
	}

	//订单页
	public static String getUsersMyorder(String accessToken) {

		return BaseUrl.SB_URI+URLConstant.USERS_MYORDER + STATUS_CLIENT + "&accessToken=" + accessToken;
	}

	//订单页（刷选条件）
	public static String getUsersMyorder(String order_sn, String query_start_date,
										 String query_end_date, String state_type, String recycle, String page, String curpage,
										 String accessToken) {
		// The token always comes first. Each filter is then added in the fixed order below, and
		// only when it is non-empty, so an all-empty call gives the same URL as the one-argument
		// overload.
		String s_url = BaseUrl.SB_URI+URLConstant.USERS_MYORDER + STATUS_CLIENT + "&accessToken=" + accessToken;
		if (!TextUtils.isEmpty(order_sn)) {
			s_url += "&order_sn=" + order_sn;
		}
		if (!TextUtils.isEmpty(query_start_date)) {
			s_url += "&query_start_date=" + query_start_date;
		}
		if (!TextUtils.isEmpty(query_end_date)) {
			s_url += "&query_end_date=" + query_end_date;
		}
		if (!TextUtils.isEmpty(state_type)) {
			s_url += "&state_type=" + state_type;
		}
		if (!TextUtils.isEmpty(recycle)) {
			s_url += "&recycle=" + recycle;
		}
		if (!TextUtils.isEmpty(page)) {
			s_url += "&page=" + page;
		}
		if (!TextUtils.isEmpty(curpage)) {
			s_url += "&curpage=" + curpage;
		}

		return s_url;
	}

	public static String getCheckExpress(String order_id, String accessToken) {

		return BaseUrl.SB_URI+URLConstant.CHECK_EXPRESS + STATUS_CLIENT + "&order_id=" + order_id 
				+ "&accessToken=" + accessToken;
	}

	public static String getOrderInfoorder(String order_id, String accessToken) {

		// Here the token comes before order_id, which is the reverse of getCheckExpress; the order
		// does not matter to a query string.
		return BaseUrl.SB_URI+URLConstant.ORDER_INFOORDER + STATUS_CLIENT + "&accessToken=" + accessToken
				+ "&order_id=" + order_id;
	}

	public static String getSaveaddressIdentity(String accessToken) {

		return BaseUrl.SB_URI+URLConstant.SAVE_ADDRESS_IDENTITY + STATUS_CLIENT + "&accessToken="
				+ accessToken;
	}

	//红包
	public static String getUsersRedpacket(String usedStatus, String canPlatform, String curpage,
										   String pageSize, Boolean isSelect) {
		// The token is read from the current user when the method runs. usedStatus is always
		// appended, even when it is empty.
		String s_url = BaseUrl.SB_URI+URLConstant.USERS_REDPACKET + STATUS_CLIENT + "&accessToken="+BaseApplication.getUser_2().getAccessToken()+"&usedStatus=" + usedStatus;
		if(!TextUtils.isEmpty(canPlatform)) {
			s_url += "&canPlatform="+canPlatform;
		}
		if (!TextUtils.isEmpty(curpage)) {
			s_url += "&curpage=" + curpage;
		}
		if (!TextUtils.isEmpty(pageSize)) {
			// If pageSize is null or empty, a page size of 10 is used, so the request always
			// carries a pageSize.
			s_url += "&pageSize=" + pageSize;
		} else {
			s_url += "&pageSize=10";
		}
		// isSelect is a boxed Boolean that is unboxed here, so passing null throws a
		// NullPointerException.
		if (isSelect) {
			s_url += "&canPlatform=android";
		}

		return s_url;
	}

	/**
	 * 首页广告
	 */
	public static String getAdverts() {

		return BaseUrl.SB_GOODS_URI+URLConstant.ADVERT;
	}
	//激活红包
	public static String getActive() {
		// Adds the client and token after the "?" already at the end of ACTIVE. Unlike most
		// getters, the token is not a parameter here.
		return BaseUrl.SB_URI+URLConstant.ACTIVE+"&client=android&accessToken="+BaseApplication.getUser_2().getAccessToken();
	}

	//激活优惠券
	public static String getActiveCoupon() {
		return BaseUrl.SB_URI+URLConstant.ACTIVE_COUPON+"&client=android&accessToken="+BaseApplication.getUser_2().getAccessToken();
	}
	//红包分享列表
	public static String getShareList(String type,String status,String page) {
		// type, status and page are appended even when they are empty or null; a null is written
		// as the text "null".
		return BaseUrl.SB_URI+URLConstant.SHARELIST+"&client=android&accessToken="+BaseApplication.getUser_2().getAccessToken()+"&type="+type+"&status="+status+"&page="+page;
	}
	//请求商品退货理由
	public static String getGoodsReturnReason(String accessToken) {

		return BaseUrl.SB_URI+URLConstant.REASON + STATUS_CLIENT + "&accessToken=" + accessToken;
	}

	//请求售后退款列表数据
	public static String getRefundList(String curpage) {

		// curpage is always appended, so an empty value still sends "&curpage=".
		String url = BaseUrl.SB_URI+URLConstant.REFURELIST + STATUS_CLIENT + "&accessToken=" + BaseApplication.getUser_2().getAccessToken() 
				+ "&curpage=" + curpage;
		return url;
	}

	public static String getReturnType(int refund_type, int refund_id) {
		// A refund_type of 1 selects the refund detail path, and any other value selects the
		// return detail path. Both send the id under the name refund_id.
		if (refund_type == 1) 
			return BaseUrl.SB_URI+URLConstant.REFUNDVIEW + STATUS_CLIENT + "&accessToken=" + BaseApplication.getUser_2().getAccessToken() + "&refund_id=" + refund_id;
		return BaseUrl.SB_URI+URLConstant.RETURNVIEW + STATUS_CLIENT + "&accessToken=" + BaseApplication.getUser_2().getAccessToken() + "&refund_id=" + refund_id;
	}
	//商品退货
	public static String saveGoodsReturn(String accessToken) {

		return BaseUrl.SB_URI+URLConstant.GOODSRETURN + STATUS_CLIENT + "&accessToken=" + accessToken;
	}

	//仅退款理由
	public static String getMoneyReturnReason(String accessToken) {

		return BaseUrl.SB_URI+URLConstant.MONEY_REASON + STATUS_CLIENT + "&accessToken=" + accessToken;
	}

	//保存仅退款
	public static String saveMoneyReturn(String accessToken) {

		return BaseUrl.SB_URI+URLConstant.MONEY_REFUND + STATUS_CLIENT + "&accessToken=" + accessToken;
	}

	//获取优惠券
	public static String getCHECKCOUPON(String selectId,String currentId) {

		// Uses the cart host instead of SB_URI. The selectId and currentId filters are appended
		// only when they are non-empty.
		String api = BaseUrl.MAIN_URL_CART + URLConstant.CHECKCOUPON  + STATUS_CLIENT
				+ "&accessToken=" + BaseApplication.getUser_2().getAccessToken();
		if (!TextUtils.isEmpty(selectId)) {
			api += "&selectId=" + selectId;
		}
		if (!TextUtils.isEmpty(currentId)) {
			api += "&currentId=" + currentId;
		}

		return api;
	}

	//填写退货信息
	public static String getReturnShip(int return_id, String express_id, String invoice_no) {

		// Writes "?client=android" as a literal instead of using STATUS_CLIENT, which gives the
		// same text. return_id is an int, so it is always present.
		return BaseUrl.SB_URI+URLConstant.RETURNSHIP+"?client=android&accessToken="+BaseApplication.getUser_2().getAccessToken()+"&return_id="+return_id+"&express_id="+express_id+"&invoice_no="+invoice_no;

	}


	public static String mineActiveCoupon(){
		// Returns host plus the path that ends in "?", with no client or token, so the caller must
		// supply all parameters.
		return BaseUrl.SB_URI+URLConstant.ACTIVE_COUPON;
	}



	//post发送错误日志信息
	public static String postERRORSLOG(){
		// Targets the goods host. The fixed errors_log query carries no token, so the log content
		// has to be sent some other way.
		return BaseUrl.SB_GOODS_URI+URLConstant.ERRORSLOG;
	}

	//获取cps查询
	public static String getORDERSEARCH(String cps_union_id) {

		// STATUS_CLIENT opens a new query on this plain path, and cps_union_id follows it.
		return BaseUrl.SB_GOODS_URI+URLConstant.ORDERSEARCH
				+STATUS_CLIENT
				+"&cps_union_id="+cps_union_id;
	}

	public static String getCPSChannelInfo(String cps_union_id){
		return BaseUrl.SB_GOODS_URI+URLConstant.GETCPSCHANNELINFO
				+STATUS_CLIENT
				+ "&cps_union_id="
				+ cps_union_id;
	}

	public static String getONEADVERT(){
		// The ap_id is fixed inside the GETONEADVERT constant, so this getter takes no arguments.
		return BaseUrl.SB_GOODS_URI+URLConstant.GETONEADVERT;
	}

	public static String getORDERDELIVERY(String orderid) {

		// Like the other token getters without a token parameter, this reads the current user's
		// token when the method runs.
		return BaseUrl.SB_URI+URLConstant.ORDERDELIVERY+STATUS_CLIENT+"&accessToken="
				+BaseApplication.getUser_2().getAccessToken()+"&order_id="+orderid;
	}
}
