/*
 * Holds one share activity record: its numeric id, activity name, platform, start and end times,
 * two share addresses and a QR code address. Every field is read or replaced directly through
 * plain getters and setters, with no validation.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class ShareBonusesModel extends JSONModel implements Serializable {
	// 分享编号
	private int share_id;
	// 分享活动名字
	private String activity_name;
	// 分享平台
	private String platform;
	// 开始时间
	private String start_time;
	// 结束时间
	private String end_time;
	// 分享商品中的分享Url
	private String share_url;
	// 详情分享url
	private String share_detail_url;
	// 分享二维码Url
	private String qr_code;

	/**
	 * share_id is an int that defaults to 0, so an id never set cannot be told apart from an
	 * explicit 0.
	 */
	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * Start and end times are kept as text. Nothing here parses them or checks that start precedes
	 * end.
	 */
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_detail_url() {
		return share_detail_url;
	}

	public void setShare_detail_url(String share_detail_url) {
		this.share_detail_url = share_detail_url;
	}

	public String getQr_code() {
		return qr_code;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

}
