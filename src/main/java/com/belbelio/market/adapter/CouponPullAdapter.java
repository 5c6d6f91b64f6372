/*
 * Lists a goods item's coupons, each row showing a name and a state label, and reuses row views
 * through a ViewHolder kept in the view tag. Every bind attaches a click listener that hands that
 * row's coupon to the listener set through setCouponPullAdapterOnClickListener; with none set,
 * clicks do nothing. The list passed in is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.model.GoodsCoupon;

import java.util.ArrayList;

/**
 * 商品可领取的优惠券列表，点击一行领取该券；state为3时显示已领取
 */
public class CouponPullAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsCoupon> list;
    private CouponPullAdapterOnClickListener viewOnclickListener;

    public CouponPullAdapter(Context context, ArrayList<GoodsCoupon> objects) {
        this.context = context;
        this.list = objects;
    }

    private class ViewHolder {
        private TextView couponNameTv;
        private TextView couponStateTv;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the root layout parameters of
            // item_coupon_pull are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_pull, null);
            holder = new ViewHolder();
            holder.couponNameTv = (TextView) convertView.findViewById(R.id.tv_coupon_pull_name);
            holder.couponStateTv = (TextView) convertView.findViewById(R.id.tv_coupon_pull_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsCoupon goodsCoupon = list.get(position);
        holder.couponNameTv.setText(goodsCoupon.getCoupon_name());
        // Only state 3 shows "已领取"; every other value shows "领取".
        if (3 == goodsCoupon.getState()) {
            holder.couponStateTv.setText("已领取");
        } else {
            holder.couponStateTv.setText("领取");
        }
        // A new listener is attached on every bind, so a recycled row reports the coupon it now
        // shows, not the one it was built for. The click is passed on whatever the coupon's state,
        // and the listener decides what to do with an already claimed coupon.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewOnclickListener != null) {
                    viewOnclickListener.viewOnClickCoupon(goodsCoupon);
                }
            }
        });
        return convertView;
    }

    public void setCouponPullAdapterOnClickListener(CouponPullAdapterOnClickListener cpaListener) {
        this.viewOnclickListener = cpaListener;
    }

    /**
     * 点击某一行时回调该行的优惠券
     */
    public interface CouponPullAdapterOnClickListener {
        void viewOnClickCoupon(GoodsCoupon couponItem);
    }
}
