/*
 * Holds a red packet's id, name, money and start and end times as strings, plus two boolean flags,
 * tpye and select_tpye, which are the only fields with setters.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class RedPacket extends JSONModel implements Serializable {

	private String red_packet_id;
	private String packet_name;
	private String money;
	private String use_start_time;
	private String use_end_time;
	private boolean tpye;
	/**
	 * Separate from tpye: setting one does not touch the other, and both start as false.
	 */
	private boolean select_tpye;

	public String getRed_packet_id() {
		return red_packet_id;
	}

	public String getPacket_name() {
		return packet_name;
	}

	public String getMoney() {
		return money;
	}

	public String getUse_start_time() {
		return use_start_time;
	}

	public String getUse_end_time() {
		return use_end_time;
	}

	public boolean isTpye() {
		return tpye;
	}

	public void setTpye(boolean tpye) {
		this.tpye = tpye;
	}

	public boolean isSelect_tpye() {
		return select_tpye;
	}

	public void setSelect_tpye(boolean select_tpye) {
		this.select_tpye = select_tpye;
	}
}
