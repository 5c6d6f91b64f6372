package com.belbelio.market.event;

/**
 * The money is a double, so summed prices may show binary rounding error.
 */
public class SelectEvent {

	public int count;
	public double money;
	public boolean isSelect;

	/**
	 * 
	 * @param count 数量
	 * @param money 总价
	 * @param select 是否全选
	 */
	public SelectEvent(int count,double money,boolean select){
		this.count = count;
		this.money = money;
		this.isSelect = select;
	}
}
