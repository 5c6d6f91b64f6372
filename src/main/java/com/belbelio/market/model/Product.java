/*
 * Carries one product or deal entry as a flat bean on top of JSONModel: identifiers, names,
 * several prices, time bounds, stock and flag fields, images, comments and a two-level attribute
 * tree. Apart from toString, every method reads or writes a single field without checks. Attribute
 * choices hang off suxing entries, and each suxing holds xxsx options that carry their own string
 * prices, stock flag and barcode.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.Arrays;

public class Product extends JSONModel implements Serializable {

	/**
	 * deal_id, id, productid and itemid are separate identifier fields; no method here links them
	 * or copies one into another.
	 */
	private String deal_id;
	
	private String id;
	
	private String name;
	
	private String return_desc;
	
	private String description;
	
	/**
	 * end_time and begin_time are longs that read 0 until set, while pay_end_time and
	 * pay_end_second are strings; nothing in this class converts between the two forms.
	 */
	private long end_time;
	
	private int num;
	
	private int buy_count;
	
	/**
	 * The three price fields start at 0, so an unset price reads as 0 and can't be told apart from
	 * a real zero.
	 */
	private double current_price = 0;
	
	private double phone_price = 0;
	
	private double origin_price = 0;

	private Image[] images;
	
	private Image[] smallImages;
	
	private String productid;
	
	private String imgurl;
	
	private String band;
	
	private String standard;
	
	private String area;
	
	/**
	 * price is a primitive with no initializer, so it also reads 0 until setPrice is called.
	 */
	private double price;
	
	private String product_name;
	
	private String attr;
	
	/**
	 * The field has the same name as the inner type suxing: in this declaration the first suxing
	 * is the type, and in getSuxing the bare name is this field.
	 */
	private suxing[] suxing;
	
	/**
	 * Boxed Double, unlike the other prices, so it is null until set, and unboxing it into a
	 * double while null throws NullPointerException.
	 */
	private Double unit_price;
	
	private String image;
	
	private String attr_str;
	
	private String img;
	
	private String dealCate;
	
	/**
	 * is_stock, is_fav and if_sp are ints that default to 0, while flags such as is_new, is_best,
	 * is_today and is_phone_price are strings that stay null until set.
	 */
	private int is_stock;
	
	private int is_fav;
	
	private String is_new;
	
	private String attr_type;
	
	private long begin_time;
	
	private int if_sp;
	
	private String sp_url; 
	
	private String   number ;
	private String   brief ;
	
	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	private String sort ;
	
	private String is_phone_price;
	
	public String getIs_today() {
		return is_today;
	}

	public void setIs_today(String is_today) {
		this.is_today = is_today;
	}

	private String is_today;
	
	public String getIs_phone_price() {
		return is_phone_price;
	}

	public void setIs_phone_price(String is_phone_price) {
		this.is_phone_price = is_phone_price;
	}
	private String is_best;
	
	private String comment_num;
	
	private String is_sea_tips;//是否海淘
	
	private String pay_end_time;//支付截止时间
	
	private String pay_end_second;//支付截止时间秒
	
	public String getPay_end_time() {
		return pay_end_time;
	}

	public void setPay_end_time(String pay_end_time) {
		this.pay_end_time = pay_end_time;
	}
	
	public String getPay_end_second() {
		return pay_end_second;
	}

	public void setPay_end_second(String pay_end_second) {
		this.pay_end_second = pay_end_second;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	private String is_sea_label ;
	
	public Reputation[] getComment_lists() {
		return comment_lists;
	}

	public void setComment_lists(Reputation[] comment_lists) {
		this.comment_lists = comment_lists;
	}

	/**
	 * Null until set; the getter hands back the stored array itself, so writes into it change this
	 * Product.
	 */
	private Reputation[] comment_lists;
	
	public String getIs_sea_tips() {
		return is_sea_tips;
	}

	public void setIs_sea_tips(String is_sea_tips) {
		this.is_sea_tips = is_sea_tips;
	}

	public String getIs_sea_label() {
		return is_sea_label;
	}

	public void setIs_sea_label(String is_sea_label) {
		this.is_sea_label = is_sea_label;
	}

	public String getAttr_type() {
		return attr_type;
	}

	public void setAttr_type(String attr_type) {
		this.attr_type = attr_type;
	}

	public long getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	private String itemid;
	
	/**
	 * These three flags start as the string "0" rather than null, so they can be compared without
	 * a null check unless a setter stores null.
	 */
	private String free_ship = "0";
	
	private String is_discoun = "0";
	
	private String is_gift = "0";
	
	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getIs_gift() {
		return is_gift;
	}

	public String getIs_discoun() {
		return is_discoun;
	}

	public void setIs_gift(String is_gift) {
		this.is_gift = is_gift;
	}

	public void setIs_discoun(String is_discoun) {
		this.is_discoun = is_discoun;
	}

	public String getFree_ship() {
		return free_ship;
	}

	public void setFree_ship(String free_ship) {
		this.free_ship = free_ship;
	}

	public Double getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(Double unit_price) {
		this.unit_price = unit_price;
	}

	public int getIs_fav() {
		return is_fav;
	}

	public void setIs_fav(int is_fav) {
		this.is_fav = is_fav;
	}

	private String share_url;
	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * 尺码退换说明
	 */
	public String getReturn_desc() {
		return return_desc;
	}

	public void setReturn_desc(String return_desc) {
		this.return_desc = return_desc;
	}

	/**
	 * xq_url   小确幸 
	 */
	private String xq_url;
	
	public String getXq_url() {
		return xq_url;
	}

	public void setXq_url(String xq_url) {
		this.xq_url = xq_url;
	}

	public int getIf_sp() {
		return if_sp;
	}

	public void setIf_sp(int if_sp) {
		this.if_sp = if_sp;
	}

	private int if_xqshow;
	
	public String getState_desc() {
		return state_desc;
	}

	public void setState_desc(String state_desc) {
		this.state_desc = state_desc;
	}

	//商品状态描述
	private String state_desc;
	
	public int getIf_xqshow() {
		return if_xqshow;
	}

	public void setIf_xqshow(int if_xqshow) {
		this.if_xqshow = if_xqshow;
	}

	public String getSp_url() {
		return sp_url;
	}

	public void setSp_url(String sp_url) {
		this.sp_url = sp_url;
	}	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public double getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(double current_price) {
		this.current_price = current_price;
	}

	public double getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(double origin_price) {
		this.origin_price = origin_price;
	}

	public String getBand() {
		return band;
	}

	public void setBand(String band) {
		this.band = band;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Returns the stored array, not a copy; smallImages behaves the same way.
	 */
	public Image[] getImages() {
		return images;
	}

	public void setImages(Image[] images) {
		this.images = images;
	}

	public Image[] getSmallImages() {
		return smallImages;
	}

	public void setSmallImages(Image[] smallImages) {
		this.smallImages = smallImages;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public int getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(int buy_count) {
		this.buy_count = buy_count;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getAttr() {
		return attr;
	}

	public suxing[] getSuxing() {
		return suxing;
	}

	public void setSuxing(suxing[] suxing) {
		this.suxing = suxing;
	}

	public String getDealCate() {
		return dealCate;
	}

	public void setDealCate(String dealCate) {
		this.dealCate = dealCate;
	}

	/**
	 * Builds a debug string from only some of the fields; phone price, flags, attributes and
	 * comments are left out. Arrays.toString prints "null" for a missing image array instead of
	 * throwing.
	 */
	@Override
	public String toString() {
		return "Product [productid=" + productid + ", id=" + id + ", name="
				+ name + ", description=" + description + ", band=" + band
				+ ", standard=" + standard + ", area=" + area + ", end_time="
				+ end_time + ", num=" + num + ", buy_count=" + buy_count
				+ ", current_price=" + current_price + ", origin_price="
				+ origin_price + ", images=" + Arrays.toString(images)
				+ ", smallImages=" + Arrays.toString(smallImages) + ", imgurl="
				+ imgurl + ", price=" + price + ", product_name=" + product_name
				+ "]";
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDeal_id() {
		return deal_id;
	}

	/**
	 * The parameter name differs from the field, so plain assignment reaches the field without
	 * this; setAttr_str works the same way.
	 */
	public void setDeal_id(String dealId) {
		deal_id = dealId;
	}

	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAttr_str() {
		return attr_str;
	}

	public void setAttr_str(String attrStr) {
		attr_str = attrStr;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIs_stock() {
		return is_stock;
	}

	public void setIs_stock(int is_stock) {
		this.is_stock = is_stock;
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing Product (product.new suxing()).
	 * Each instance keeps a hidden reference to that Product, which is serialized along with it.
	 */
	public class suxing implements Serializable {

		/**
		 * Nested one level deeper, so an xxsx needs an enclosing suxing, which in turn needs a
		 * Product.
		 */
		public class xxsx implements Serializable {
			private String id;
			private String name;
			/**
			 * Prices and num are strings here, unlike Product's double prices, so callers must
			 * parse them before doing arithmetic.
			 */
			private String current_price;
			private String num;
			private String attr_id;
			private String phone_price;
			private String barcode;
			private String is_phone_price;
			public String getIs_phone_price() {
				return is_phone_price;
			}

			public void setIs_phone_price(String is_phone_price) {
				this.is_phone_price = is_phone_price;
			}
			/**
			 * An int that reads 0 until set, while is_phone_price beside it is a string.
			 */
			private int is_stock;
			public int getIs_stock() {
				return is_stock;
			}

			public void setIs_stock(int is_stock) {
				this.is_stock = is_stock;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getCurrent_price() {
				return current_price;
			}

			public void setCurrent_price(String current_price) {
				this.current_price = current_price;
			}

			public String getNum() {
				return num;
			}

			public void setNum(String num) {
				this.num = num;
			}

			public String getAttr_id() {
				return attr_id;
			}

			public void setAttr_id(String attrId) {
				attr_id = attrId;
			}

			public String getPhone_price() {
				return phone_price;
			}

			public void setPhone_price(String phone_price) {
				this.phone_price = phone_price;
			}

			public String getBarcode() {
				return barcode;
			}

			public void setBarcode(String barcode) {
				this.barcode = barcode;
			}

		}

		private String name;
		/**
		 * An int, whereas the id and attr_id of each xxsx option are strings.
		 */
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * The return type names the xxsx class, while the returned value is the field of the same
		 * name declared below.
		 */
		public xxsx[] getXxsx() {
			return xxsx;
		}

		public void setXxsx(xxsx[] xxsx) {
			this.xxsx = xxsx;
		}

		/**
		 * Null until setXxsx is called; the getter returns this same array.
		 */
		private xxsx[] xxsx;
	}

	/**
	 * Kept apart from attr, attr_str and attr_type; no method here fills one from another.
	 */
	private String attr_name;

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public double getPhone_price() {
		return phone_price;
	}

	public void setPhone_price(double phone_price) {
		this.phone_price = phone_price;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_best() {
		return is_best;
	}

	public void setIs_best(String is_best) {
		this.is_best = is_best;
	}
}
