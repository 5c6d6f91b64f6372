/*
 * Describes one flash-sale product: image, name, product id, detail URL, original and current
 * price, and an array of suxing entries, each with its own id, barcode, name and current price.
 * Prices stay Strings, so comparing origin_price with current_price needs parsing by the caller.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class FlashProduct extends JSONModel implements Serializable {
	private String	img;
	private String	origin_price;
	private String	xq_url;
	private String	productid;
	private String	current_price;
	/**
	 * Each suxing entry has its own current_price, separate from the product-level one; nothing
	 * here keeps the two in step.
	 */
	private suxing[]	suxing;
	private String	name;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}

	public String getXq_url() {
		return xq_url;
	}

	public void setXq_url(String xq_url) {
		this.xq_url = xq_url;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}

	/**
	 * Returns the stored array, not a copy, so writes into it change this product.
	 */
	public suxing[] getSuxing() {
		return suxing;
	}

	public void setSuxing(suxing[] suxing) {
		this.suxing = suxing;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A non-static inner class, so each instance holds a hidden reference to its enclosing
	 * FlashProduct, and Java serialization of a suxing also writes that product.
	 */
	public class suxing implements Serializable {
		private String	id;
		private String	barcode;
		private String	current_price;
		private String	name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getBarcode() {
			return barcode;
		}

		public void setBarcode(String barcode) {
			this.barcode = barcode;
		}

		public String getCurrent_price() {
			return current_price;
		}

		public void setCurrent_price(String current_price) {
			this.current_price = current_price;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
