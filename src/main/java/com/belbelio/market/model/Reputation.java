/*
 * Holds one product review: the goods name, review text, score, add time, image list, a picture
 * string and the reviewer's id and name. Every field is read or replaced directly through plain
 * getters and setters, with no validation.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;
import java.util.List;

public class Reputation extends JSONModel implements Serializable {

	private String pic;
	private String geval_goodsname;
	private String geval_content;
	/**
	 * Score and add time are stored as text, so code that sorts or averages reviews must parse
	 * them and handle null, since neither has a default.
	 */
	private String geval_scores;
	private String geval_addtime;
	/**
	 * geval_image is a plain List of strings that stays null until set. The getter returns the
	 * stored list itself, so changes made through it affect this object.
	 */
	private List<String> geval_image;
	//(用户id)
	private String geval_frommemberid;
	//(用户名称)
	private String geval_frommembername;

	public String getGeval_frommemberid() {
		return geval_frommemberid;
	}

	public void setGeval_frommemberid(String geval_frommemberid) {
		this.geval_frommemberid = geval_frommemberid;
	}

	public String getGeval_frommembername() {
		return geval_frommembername;
	}

	public void setGeval_frommembername(String geval_frommembername) {
		this.geval_frommembername = geval_frommembername;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGeval_goodsname() {
		return geval_goodsname;
	}

	public void setGeval_goodsname(String geval_goodsname) {
		this.geval_goodsname = geval_goodsname;
	}

	public String getGeval_content() {
		return geval_content;
	}

	public void setGeval_content(String geval_content) {
		this.geval_content = geval_content;
	}

	public String getGeval_scores() {
		return geval_scores;
	}

	public void setGeval_scores(String geval_scores) {
		this.geval_scores = geval_scores;
	}

	public String getGeval_addtime() {
		return geval_addtime;
	}

	public void setGeval_addtime(String geval_addtime) {
		this.geval_addtime = geval_addtime;
	}

	public List<String> getGeval_image() {
		return geval_image;
	}

	public void setGeval_image(List<String> geval_image) {
		this.geval_image = geval_image;
	}

}
