/*
 * Shows red packets with their amount, name and validity range. In choice mode each row has a
 * checkbox, and the adapter keeps a running selected count and money total, seeded from the
 * constructor, posting a SelectEvent with both values and an all-selected flag after every change
 * the user makes. A touch listener arms each checkbox's tag, so only changes made by touch update
 * the totals.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quabelor.event.bus.EventBusManager;
import com.belbelio.market.R;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.event.SelectEvent;
import com.belbelio.market.model.RedPacket;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private List<RedPacket> redPacket;
	private Activity mActivity;
	private ViewHolder viewHolder;
	/**
	 * true enables choice mode with the checkboxes and running totals.
	 */
	private boolean choiceTpye;
	/**
	 * Running selection count, changed by one on each user check or uncheck and exposed through
	 * getSelectCount.
	 */
	private int count=0;
	/**
	 * Running total of the selected amounts, seeded by parsing the constructor's money string.
	 */
	private double money=0.0;



	public CouponListAdapter(Activity mActivity, List<RedPacket> redPacket, boolean choiceTpye,int count,String money) {
		this.mActivity = mActivity;
		this.redPacket = redPacket;
		this.choiceTpye = choiceTpye;
		this.count=count;
		this.money=Double.parseDouble(money);
	}

	public List<RedPacket> getListData() {
		return redPacket;
	}

	@Override
	public int getCount() {
		return redPacket.size();
	}

	@Override
	public Object getItem(int position) {
		return redPacket.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mActivity.getLayoutInflater().inflate(R.layout.listitem_coupon, null);
			viewHolder.red_money = (TextView) convertView.findViewById(R.id.red_money);
			viewHolder.red_detail = (TextView) convertView.findViewById(R.id.red_detail);
			viewHolder.red_time = (TextView) convertView.findViewById(R.id.red_time);
			viewHolder.redpaper_cb = (CheckBox) convertView.findViewById(R.id.redpaper_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (choiceTpye) {
			viewHolder.redpaper_cb.setVisibility(View.VISIBLE);
			// The old listener is removed first, so restoring this item's state on a recycled row
			// cannot fire a listener bound to another position.
			viewHolder.redpaper_cb.setOnCheckedChangeListener(null);
			viewHolder.redpaper_cb.setChecked(redPacket.get(position).isSelect_tpye());
			// The tag gates the change listener. It starts as the item's isTpye value; binding
			// with setChecked happens before the listener is attached, so it does not change the totals.
			viewHolder.redpaper_cb.setTag(redPacket.get(position).isTpye());
			viewHolder.redpaper_cb.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Arms the gate for the change that follows; returning false lets the checkbox
					// still handle the touch and toggle.
					v.setTag(true);
					return false;
				}
			});
			viewHolder.redpaper_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only a change armed by a touch gets through.
					if((Boolean)buttonView.getTag() ){
						
						redPacket.get(position).setSelect_tpye(isChecked);
						if(isChecked){
							count++;
							// Amounts are scaled by 1000 before they are added; for example, 1.5
							// plus 0.2 becomes (1500 + 200) / 1000 = 1.7.
							money = (money*1000 + Double.parseDouble(redPacket.get(position).getMoney())*1000)/1000;
						}else{
							count--;
							money = (money*1000 - Double.parseDouble(redPacket.get(position).getMoney())*1000)/1000;
						}
						
						// The all-selected flag is true only when the count equals the list size.
						if(redPacket.size() == count){
							//全部选中时发出的事件
							EventBusManager.PostEvent(new SelectEvent(count, money, true));
						}else{
							//未全部选中时发出的事件
							EventBusManager.PostEvent(new SelectEvent(count, money, false));
						}
						// The gate is disarmed, so later changes made in code are ignored until
						// the next touch.
						buttonView.setTag(false);
					}
				}
				
			});
		} else {
			// Outside choice mode the checkbox is removed from the layout.
			viewHolder.redpaper_cb.setVisibility(View.GONE);
		}
		
		viewHolder.red_money.setText("￥"+redPacket.get(position).getMoney());
		viewHolder.red_detail.setText(redPacket.get(position).getPacket_name());
		viewHolder.red_time.setText("有效时间:"+dateRange(redPacket.get(position).getUse_start_time(),redPacket.get(position).getUse_end_time()));
		
		return convertView;
	}

	private class ViewHolder {
		public TextView red_money;
		public TextView red_detail;
		public TextView red_time;
		public CheckBox redpaper_cb;
	}
	
	/**
	 * Reformats both dates as yyyy-MM-dd and joins them with a dash; a null on either side, or a
	 * parse failure (which is logged), gives "".
	 */
	public final String dateRange(String smdate ,String bdate) {
		   if (smdate == null||bdate == null) {return "";}
		   SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		   try {
			return new StringBuilder(sdf1.format(sdf1.parse(smdate))).append("—").append(sdf1.format(sdf1.parse(bdate))).toString();
		} catch (Exception e) {
			CrashHandler.saveCrashInfo2File(e, getClass().getName());
		}
		   return "";
		}
	
	public int getSelectCount(){
		return count;
	}

}
