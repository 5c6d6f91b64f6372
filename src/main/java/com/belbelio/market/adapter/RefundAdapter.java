/*
 * Lists refund requests as rows of item_refund, each with product image, refund number, product
 * name, status label and request time. Status codes are turned into labels by getRefundState. The
 * request time, held as seconds since the epoch, is formatted by getNowTime. Both the progress
 * button and the whole row start RefundDetailActivity with the entry's refund type, id and image
 * url as extras. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.belbelio.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.activity.RefundDetailActivity;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.model.Refund;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RefundAdapter extends BaseAdapter {

    /**
     * Declared as Context, but always set from the Activity the constructor requires. That is what
     * lets getView cast it back to Activity to reach its layout inflater.
     */
    private Context mActivity;
    private List<Refund> mRefunds;
    private ViewHolder viewHolder;

    public RefundAdapter(Activity context, List<Refund> mRefunds) {
        this.mActivity = context;
        this.mRefunds = mRefunds;
    }

    @Override
    public int getCount() {
        return mRefunds.size();
    }

    @Override
    public Object getItem(int position) {
        return mRefunds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((Activity) mActivity).getLayoutInflater().inflate(R.layout.item_refund, null);
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.product_img);
            viewHolder.refund_id = (TextView) convertView.findViewById(R.id.refund_id);
            viewHolder.refund_product = (TextView) convertView.findViewById(R.id.refund_product);
            viewHolder.refund_status = (TextView) convertView.findViewById(R.id.refund_status);
            viewHolder.refund_time = (TextView) convertView.findViewById(R.id.refund_time);
            viewHolder.btn_speed = (Button) convertView.findViewById(R.id.btn_speed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Refund data = (Refund) getItem(position);
        // Reset to the placeholder before the load, because a recycled row still holds the image
        // bound for its earlier position.
        viewHolder.logo.setImageResource(R.drawable.place_160x160);
        VolleyTool.getInstance(mActivity).displayImage(data.getImage_240_url(), viewHolder.logo);
        viewHolder.refund_id.setText("服务单号:" + data.getRefund_sn());
        viewHolder.refund_product.setText(data.getGoods_name());
        // 1=处理中,2=待管理员处理,3=已完成,4=已取消
        viewHolder.refund_status.setText("退货状态:" + getRefundState(data.getRefund_state()));
        // getNowTime throws on a null or non-numeric add_time. The exception is caught per row so
        // the rest of the row still binds, and the time text is shown without a time.
        try {
            viewHolder.refund_time.setText("申请时间:" + getNowTime(data.getAdd_time()));
        } catch (Exception e) {
            viewHolder.refund_time.setText("申请时间:");
            CrashHandler.saveCrashInfo2File(e, getClass().getName());
            e.printStackTrace();
        }
        // The listener reads mRefunds at click time through the captured position, so it uses
        // whatever entry sits at that index when tapped.
        viewHolder.btn_speed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RefundDetailActivity.class);
                intent.putExtra("refund_type", mRefunds.get(position).getRefund_type());
                intent.putExtra("refund_id", mRefunds.get(position).getRefund_id());
                intent.putExtra("refund_img", mRefunds.get(position).getImage_240_url());
                mActivity.startActivity(intent);
            }
        });
        // Tapping anywhere on the row opens the same screen with the same three extras as the
        // button.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RefundDetailActivity.class);
                intent.putExtra("refund_type", mRefunds.get(position).getRefund_type());
                intent.putExtra("refund_id", mRefunds.get(position).getRefund_id());
                intent.putExtra("refund_img", mRefunds.get(position).getImage_240_url());
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView logo;
        public TextView refund_id;
        public TextView refund_product;
        public TextView refund_status;
        public TextView refund_time;
        public Button btn_speed;
    }

    /**
     * Codes 1 to 4 map to their own labels. Any other code, including 0, falls to the default,
     * which gives the same label as code 1.
     */
    public String getRefundState(int refund_state) {
        String refund_state_str = "";
        switch (refund_state) {
            case 1:
                refund_state_str = "处理中";
                break;
            case 2:
                refund_state_str = "待管理员处理";
                break;
            case 3:
                refund_state_str = "已完成";
                break;
            case 4:
                refund_state_str = "已取消";
                break;
            default:
                refund_state_str = "处理中";
                break;
        }
        return refund_state_str;
    }

    /**
     * Declared to throw Exception, which the caller in getView catches for each row.
     */
    public static String getNowTime(String smdate) throws Exception {
        // The pattern is applied in the device's default time zone, so the same timestamp can show
        // different clock times on different devices.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // add_time is in seconds and is multiplied by 1000 for the milliseconds Date expects.
        // Values above Long.MAX_VALUE / 1000 wrap around silently in that multiplication.
        Date curDate = new Date(Long.parseLong(smdate) * 1000);
        String str = formatter.format(curDate);
        return str;
    }

}
