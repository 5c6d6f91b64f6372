/*
 * Holds one page of a category listing: paging counts, the goods on that page, a promotion flag
 * and an object of banner settings. The banner settings are all strings, including the numeric
 * flags, so they are compared as text such as "1" rather than as numbers. Fields start at 0 or
 * null until their setters run.
 */
package com.belbelio.market.model;

import java.util.ArrayList;

public class CategoryShowModel extends BaseBean {

	/**
	 * Paging counts default to 0, so an unset model reads as zero goods and zero pages.
	 */
	private int totalGoods;
	private int totalPage;
	private int currentPage;
	/**
	 * Null until set, not an empty list, so check it before iterating.
	 */
	private ArrayList<Goods> goods;
	private CategoryShowBannerModel cls;
	/**
	 * isPromotion is an int flag, not a boolean.
	 */
	private int isPromotion;

	public int getTotalGoods() {
		return totalGoods;
	}

	public void setTotalGoods(int totalGoods) {
		this.totalGoods = totalGoods;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	public CategoryShowBannerModel getCls() {
		return cls;
	}

	public void setCls(CategoryShowBannerModel cls) {
		this.cls = cls;
	}

	public int getIsPromotion() {
		return isPromotion;
	}

	public void setIsPromotion(int isPromotion) {
		this.isPromotion = isPromotion;
	}

	/**
	 * A non-static inner class that holds display settings for the category page; constructing one
	 * directly needs an enclosing CategoryShowModel.
	 */
	public class CategoryShowBannerModel extends BaseBean {
		public String getIs_crumbs() {
			return is_crumbs;
		}

		public void setIs_crumbs(String is_crumbs) {
			this.is_crumbs = is_crumbs;
		}

		public String getIs_brand() {
			return is_brand;
		}

		public void setIs_brand(String is_brand) {
			this.is_brand = is_brand;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getIs_banner() {
			return is_banner;
		}

		public void setIs_banner(String is_banner) {
			this.is_banner = is_banner;
		}

		public String getPc_back_img() {
			return pc_back_img;
		}

		public void setPc_back_img(String pc_back_img) {
			this.pc_back_img = pc_back_img;
		}

		public String getPc_banner_img() {
			return pc_banner_img;
		}

		public void setPc_banner_img(String pc_banner_img) {
			this.pc_banner_img = pc_banner_img;
		}

		public String getPc_back_color() {
			return pc_back_color;
		}

		public void setPc_back_color(String pc_back_color) {
			this.pc_back_color = pc_back_color;
		}

		public String getApp_banner_img() {
			return app_banner_img;
		}

		public void setApp_banner_img(String app_banner_img) {
			this.app_banner_img = app_banner_img;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getTarget() {
			return target;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public String getTemplate_type() {
			return template_type;
		}

		public void setTemplate_type(String template_type) {
			this.template_type = template_type;
		}

		/**
		 * Every setting below is a String, even where it holds a flag or a choice, so compare with
		 * "1".equals(value) rather than parsing; an unset setting is null, and that form returns
		 * false for null without an exception.
		 */
		private String is_crumbs; // 是否显示面包屑:1显示,0不显示
		private String is_brand; // 是否显示品牌:1显示,0不显示
		private String number; // 模板标号
		private String is_banner; // 是否显示banner:1显示,0不显示(优先级最高，若选择否，则其他背景属性均不显示)
		private String pc_back_img; // pc背景图地址
		private String pc_banner_img; // pc banner图地址
		private String pc_back_color; // 频道背景色(默认色)
		private String app_banner_img; // App顶部图片
		private String link; // 商品PC端频道（专场）跳转地址
		private String target; // 链接窗口：1.新窗口，0,当前窗口
		private String template_type; // 模板类型,1,大图模板；2，小图模板

	}
}
