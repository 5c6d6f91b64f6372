/*
 * Models an order in two shapes that share one class. One set of fields is read back for an
 * existing order: id, number, times, prices, recipient address, status, products, invoice and
 * coupon details. The other is filled by the ten-argument constructor when placing an order:
 * address id, payment type, code, coupon id, invoice choices and order type. The two sets use
 * separate invoice type and company fields, and toString prints only the read-back set. Most
 * prices are Strings, while coupon_discount and promotion_discount are doubles.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.Arrays;

public class Order extends JSONModel implements Serializable {

	 /**
	  * Fixed stream version for Java serialization. Keeping it at 1L lets serialized Orders be
	  * read back after compatible field changes; changing it makes older streams fail with
	  * InvalidClassException.
	  */
	 private static final long serialVersionUID = 1L;

	private String id; // 订单ID
	private String order_sn; // 订单号
	private String create_time; // 订单生成时间
	private String total_price; // 总费用
	private String delivery_fee; // 运费
	private String mobile; // 手机
	private String mess; // 留言
	private String country_id;
	private String province_id; // 地址省份
	private String city_id; // 地址城市
	private String qu_id; // 地址区县
	private String town_id; // 地址乡镇
	private String address; // 地址
	private String name; // 收货人
	private String order_status; // 订单状态
	private Product[] product;
	private String time;
	private String retake_status; // 退单状态
	private boolean is_cancel_order;
	private String is_invoices; // 是否有发票
	private String invoice_type; // 发票类型
	private String invoices_class; // 发票分类
	private String invoice_cpy; // 发票公司抬头
	private String user; // 所属会员
	/**
	 * A double, unlike the String prices, so it defaults to 0.0 when absent and is subject to
	 * binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double coupon_discount; // 优惠券减额
	private String pay_end_time; // 订单自动取消支付时间
	/**
	 * Both pay-end values are text, so a countdown of the remaining seconds has to parse
	 * pay_end_second first.
	 */
	private String pay_end_second; // 订单自动取消支付剩余时长
	/**
	 * A double like coupon_discount, so it reads 0.0 rather than null when unset.
	 */
	private double promotion_discount;// 活动减免
	/**
	 * The new, deal and sum display values are Strings held as given; no method here derives them
	 * from total_price or the discounts.
	 */
	private String new_total_price;// 显示最新价格
	private String deal_total_price; // 显示成交价格
	private String sum_discount;// 显示折扣
	private String pay_id;

	/**
	 * From here on come the fields filled by the ten-argument constructor. payType is a primitive
	 * int, so it is 0 when only the no-argument constructor runs.
	 */
	private int payType;
	private String code;
	/**
	 * invoices_type and invoices_cpy are distinct from invoice_type and invoice_cpy above; setting
	 * one pair leaves the other untouched.
	 */
	private String invoices_type;
	private String invoices_cpy;
	private String coupon_id;
	private String addr_id;
	private String order_type;

	
	
	public String getPay_end_second() {
		return pay_end_second;
	}

	public void setPay_end_second(String pay_end_second) {
		this.pay_end_second = pay_end_second;
	}

	public double getPromotion_discount() {
		return promotion_discount;
	}

	public void setPromotion_discount(double promotion_discount) {
		this.promotion_discount = promotion_discount;
	}

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getSum_discount() {
		return sum_discount;
	}

	public void setSum_discount(String sum_discount) {
		this.sum_discount = sum_discount;
	}

	public String getNew_total_price() {
		return new_total_price;
	}

	public void setNew_total_price(String new_total_price) {
		this.new_total_price = new_total_price;
	}

	public String getDeal_total_price() {
		return deal_total_price;
	}

	public void setDeal_total_price(String deal_total_price) {
		this.deal_total_price = deal_total_price;
	}

	public String getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getOrder_status() {
		return order_status;
	}

	/**
	 * Returns the stored array, not a copy.
	 */
	public Product[] getProduct() {
		return product;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public void setProduct(Product[] product) {
		this.product = product;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDelivery_fee() {
		return delivery_fee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMess() {
		return mess;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getQu_id() {
		return qu_id;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setDelivery_fee(String delivery_fee) {
		this.delivery_fee = delivery_fee;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMess(String mess) {
		this.mess = mess;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setQu_id(String qu_id) {
		this.qu_id = qu_id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPay_end_time() {
		return pay_end_time;
	}

	public void setPay_end_time(String pay_end_time) {
		this.pay_end_time = pay_end_time;
	}

	public String getIs_invoices() {
		return is_invoices;
	}

	public String getInvoice_type() {
		return invoice_type;
	}

	public String getInvoices_class() {
		return invoices_class;
	}

	public String getInvoice_cpy() {
		return invoice_cpy;
	}

	public void setIs_invoices(String is_invoices) {
		this.is_invoices = is_invoices;
	}

	/**
	 * Despite the parameter name, this writes invoice_type, not the invoices_type field that the
	 * constructor fills.
	 */
	public void setInvoice_type(String invoices_type) {
		this.invoice_type = invoices_type;
	}

	/**
	 * invoices_class is the one invoice field shared by both sets: the constructor and this setter
	 * write the same field that toString prints.
	 */
	public void setInvoices_class(String invoices_class) {
		this.invoices_class = invoices_class;
	}

	/**
	 * Same pattern: this writes invoice_cpy and leaves invoices_cpy as the constructor set it.
	 */
	public void setInvoice_cpy(String invoices_cpy) {
		this.invoice_cpy = invoices_cpy;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRetake_status() {
		return retake_status;
	}

	public void setRetake_status(String retake_status) {
		this.retake_status = retake_status;
	}

	public double getCoupon_discount() {
		return coupon_discount;
	}

	public void setCoupon_discount(double coupon_discount) {
		this.coupon_discount = coupon_discount;
	}

	public String getTown_id() {
		return town_id;
	}

	public void setTown_id(String town_id) {
		this.town_id = town_id;
	}

	/**
	 * Bean-style getter for a boolean property named is_cancel_order; it reads false unless set.
	 */
	public boolean isIs_cancel_order() {
		return is_cancel_order;
	}

	public void setIs_cancel_order(boolean is_cancel_order) {
		this.is_cancel_order = is_cancel_order;
	}

	/**
	 * Leaves every reference field null, both doubles 0.0, payType 0 and is_cancel_order false.
	 */
	public Order() {
	}

	/**
	 * Fills only the ten submission fields; id, order_sn, prices, address text and status stay
	 * null. Nine parameters are Strings, so swapping two arguments still compiles: passing the
	 * coupon id in the code position stores it in code and puts the other value in coupon_id.
	 */
	public Order(String addr_id,// 地址id
			String mess,// 留言
			String is_invoices, // 是否有发票
			int payType, // 支付方式
			String code,
			String coupon_id, // 优惠券ID
			String invoices_type,// 发票类型
			String invoices_class,// 发票分类
			String invoices_cpy,// 发票抬头
			String order_type
	) {
		// The assignment order differs from the parameter order, but this has no effect, since
		// each line writes a separate field.
		this.mess = mess;
		this.is_invoices = is_invoices;
		this.invoices_class = invoices_class;
		this.invoices_type = invoices_type;
		this.code = code;
		this.coupon_id = coupon_id;
		this.payType = payType;
		this.addr_id = addr_id;
		this.invoices_cpy = invoices_cpy;
		this.order_type = order_type;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInvoices_type() {
		return invoices_type;
	}

	public void setInvoices_type(String invoices_type) {
		this.invoices_type = invoices_type;
	}

	public String getInvoices_cpy() {
		return invoices_cpy;
	}

	public void setInvoices_cpy(String invoices_cpy) {
		this.invoices_cpy = invoices_cpy;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	/**
	 * Prints the read-back fields through coupon_discount, with product via Arrays.toString. It
	 * leaves out the pay-end times, promotion_discount, the display price fields, pay_id and every
	 * constructor-only field except mess, is_invoices and invoices_class, so an Order built by the
	 * ten-argument constructor prints mostly null.
	 */
	@Override
	public String toString() {
		return "Order{" + "id='" + id + '\'' + ", order_sn='" + order_sn
				+ '\'' + ", create_time='" + create_time + '\''
				+ ", total_price='" + total_price + '\'' + ", delivery_fee='"
				+ delivery_fee + '\'' + ", mobile='" + mobile + '\''
				+ ", mess='" + mess + '\'' + ", country_id='" + country_id
				+ '\'' + ", province_id='" + province_id + '\''
				+ ", city_id='" + city_id + '\'' + ", qu_id='" + qu_id + '\''
				+ ", town_id='" + town_id + '\'' + ", address='" + address
				+ '\'' + ", name='" + name + '\'' + ", order_status='"
				+ order_status + '\'' + ", product=" + Arrays.toString(product)
				+ ", time='" + time + '\'' + ", retake_status='" + retake_status
				+ '\'' + ", is_cancel_order=" + is_cancel_order
				+ ", is_invoices='" + is_invoices + '\'' + ", invoice_type='"
				+ invoice_type + '\'' + ", invoices_class='" + invoices_class
				+ '\'' + ", invoice_cpy='" + invoice_cpy + '\'' + ", user='"
				+ user + '\'' + ", coupon_discount=" + coupon_discount + '}';
	}

}
