/*
 * Shows RedPacket entries as rows with an optional checkbox, and keeps a running selection count
 * and total amount. When choiceTpye is true, each checkbox writes its state back into the
 * RedPacket through setSelect_tpye and updates count and money. It then posts a SelectEvent on the
 * event bus with the new totals and whether every entry is now selected. The constructor seeds
 * count and money, so a list that already has selections starts from the caller's totals.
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
import java.util.Date;
import java.util.List;

public class RedPaperListAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<RedPacket> redPacket;
    private ViewHolder viewHolder;
    private boolean choiceTpye;
    private int count = 0;// 选取个数
    /**
     * Running sum of the selected amounts. The checkbox listener adds and subtracts in
     * thousandths.
     */
    private double money = 0;

    public RedPaperListAdapter(Activity activity, List<RedPacket> data, boolean choiceTpye, int count, String money) {
        mActivity = activity;
        this.redPacket = data;
        this.choiceTpye = choiceTpye;
        this.count = count;
        // The money string must parse as a double. Double.parseDouble throws NumberFormatException
        // on non-numeric text and NullPointerException on null.
        this.money = Double.parseDouble(money);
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
            convertView = mActivity.getLayoutInflater().inflate(R.layout.listitem_redpaper, null);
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
            // The old listener is removed before setChecked. Otherwise, restoring the saved state
            // on a recycled row would fire the previous row's listener and change the totals.
            viewHolder.redpaper_cb.setOnCheckedChangeListener(null);
            viewHolder.redpaper_cb.setChecked(redPacket.get(position).isSelect_tpye());
            // The tag gates the listener below, which acts only while the tag is true. The tag
            // starts as the entry's isTpye value and the touch listener sets it to true. It is
            // reset to false after each handled change, so a later change that no touch precedes
            // is ignored.
            viewHolder.redpaper_cb.setTag(redPacket.get(position).isTpye());
            viewHolder.redpaper_cb.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setTag(true);
                    // Returning false leaves the touch unconsumed, so the checkbox still toggles
                    // as usual.
                    return false;
                }
            });
            viewHolder.redpaper_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if ((Boolean) buttonView.getTag()) {
                        redPacket.get(position).setSelect_tpye(isChecked);
                        if (isChecked) {
                            count++;
                            // Adding in thousandths keeps two-decimal sums exact. With money 0.1
                            // and an entry of 0.2 it computes (100.0 + 200.0) / 1000.0 = 0.3,
                            // where 0.1 + 0.2 would give 0.30000000000000004.
                            money = (money * 1000.0 + Double.parseDouble(redPacket.get(position).getMoney()) * 1000.0) / 1000.0;
                        } else {
                            count--;
                            money = (money * 1000.0 - Double.parseDouble(redPacket.get(position).getMoney()) * 1000.0) / 1000.0;
                        }
                        // The third SelectEvent argument is true only when count equals the list
                        // size, that is, when every entry counts as selected.
                        if (redPacket.size() == count) {
                            EventBusManager.PostEvent(new SelectEvent(count, money, true));
                        } else {
                            EventBusManager.PostEvent(new SelectEvent(count, money, false));
                        }
                        buttonView.setTag(false);
                    }
                }
            });
        } else {
            viewHolder.redpaper_cb.setVisibility(View.GONE);
        }
        viewHolder.red_money.setText("￥" + redPacket.get(position).getMoney());
        viewHolder.red_detail.setText(redPacket.get(position).getPacket_name());
        viewHolder.red_time.setText("有效时间:" + dateRange(redPacket.get(position).getUse_start_time(), redPacket.get(position).getUse_end_time()));
        return convertView;
    }

    public final String dateRange(String smdate, String bdate) {
        String date = "";
        if (smdate != null && bdate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {

                Date smdate1 = sdf.parse(smdate);
                smdate = sdf.format(smdate1);
                Date bdate1 = sdf.parse(bdate);
                date = smdate + "—" + sdf.format(bdate1);
            } catch (Exception e) {
                CrashHandler.saveCrashInfo2File(e, getClass().getName());
            }
        }
        return date;
    }

    /**
     * Returns the seeded count plus every change made through the checkboxes since.
     */
    public int getSelectCount() {
        return count;
    }

    private class ViewHolder {
        public TextView red_money;
        public TextView red_detail;
        public TextView red_time;
        public CheckBox redpaper_cb;
    }

}
