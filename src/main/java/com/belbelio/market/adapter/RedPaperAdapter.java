/*
 * Binds rows of the listitem_redpaper layout from one of two lists: RedPacket entries or
 * SharePaper entries. The flag passed to either constructor picks the list that getCount, getItem
 * and getView read. Flag true therefore needs the RedPacket constructor and flag false the
 * SharePaper one, because the other list stays null. RedPacket rows show amount, name and a
 * validity range built by dateRange. SharePaper rows show type, detail and add time, and the tpye
 * string picks which row button is made visible.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.model.RedPacket;
import com.belbelio.market.model.SharePaper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedPaperAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<RedPacket> redPacket;
    private List<SharePaper> sharePapers;
    /**
     * Holds the holder of whichever row was bound last. getView reassigns it on every call, so it
     * carries no state from one row to the next.
     */
    private ViewHolder viewHolder;
    /**
     * True selects the RedPacket list and false the SharePaper list, for every count, lookup and
     * bind.
     */
    private boolean flag;
    /**
     * Only the values "unshare" and "shared" have an effect, and only when flag is false. Any
     * other value leaves both buttons untouched.
     */
    private String tpye;

    public RedPaperAdapter(Activity activity, List<RedPacket> data, String tpye, boolean flag) {
        mActivity = activity;
        this.redPacket = data;
        this.tpye = tpye;
        this.flag = flag;
    }

    public RedPaperAdapter(Activity activity, String tpye, List<SharePaper> mSharePapers, boolean flag) {
        mActivity = activity;
        this.sharePapers = mSharePapers;
        this.tpye = tpye;
        this.flag = flag;
    }

    public List<RedPacket> getListData() {
        return redPacket;
    }

    @Override
    public int getCount() {
        return flag ? redPacket.size() : sharePapers.size();
    }

    @Override
    public Object getItem(int position) {
        return flag ? redPacket.get(position) : sharePapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a new holder stored as the view's tag. Otherwise the cached holder
        // is reused and the findViewById lookups are skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.listitem_redpaper, null);
            viewHolder.red_money = (TextView) convertView.findViewById(R.id.red_money);
            viewHolder.red_detail = (TextView) convertView.findViewById(R.id.red_detail);
            viewHolder.red_time = (TextView) convertView.findViewById(R.id.red_time);
            viewHolder.share_btn = (Button) convertView.findViewById(R.id.share_btn);
            viewHolder.redpaper_btn = (Button) convertView.findViewById(R.id.redpaper_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (flag) {
            viewHolder.red_money.setText("￥" + redPacket.get(position).getMoney());
            viewHolder.red_detail.setText(redPacket.get(position).getPacket_name());
            viewHolder.red_time.setText("有效时间:" + dateRange(redPacket.get(position).getUse_start_time(), redPacket.get(position).getUse_end_time()));
        } else {
            viewHolder.red_money.setText("￥" + sharePapers.get(position).getType());
            viewHolder.red_detail.setText(sharePapers.get(position).getDeatil());
            viewHolder.red_time.setText("有效时间:" + sharePapers.get(position).getAdd_time());
            // tpye.equals throws if tpye is null, so the SharePaper path needs a non-null type
            // string.
            if (tpye.equals("unshare")) {
                viewHolder.share_btn.setVisibility(View.VISIBLE);
                viewHolder.share_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (tpye.equals("shared")) {
                viewHolder.redpaper_btn.setVisibility(View.VISIBLE);
                viewHolder.redpaper_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Returns a range "start—end" with both ends in yyyy-MM-dd form. If either input is null, or
     * either one fails to parse, it returns "".
     */
    public final String dateRange(String smdate, String bdate) {
        String date = "";
        if (smdate != null && bdate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {

                Date smdate1 = sdf.parse(smdate);
                // Parsing and then re-formatting keeps only the date part of the start value.
                // parse reads the leading yyyy-MM-dd part and ignores any trailing text, such as a
                // time of day.
                smdate = sdf.format(smdate1);
                Date bdate1 = sdf.parse(bdate);
                date = smdate + "—" + sdf.format(bdate1);
            } catch (Exception e) {
                // On a parse failure the exception is logged to the crash file and date stays at
                // its initial value, so the row shows the label without a range.
                CrashHandler.saveCrashInfo2File(e, getClass().getName());
            }
        }
        return date;
    }

    private class ViewHolder {
        public TextView red_money;
        public TextView red_detail;
        public TextView red_time;
        public Button share_btn;
        public Button redpaper_btn;
    }

}
