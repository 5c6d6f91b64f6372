/*
 * Lists GoodsCoupon entries as pms_sales_child_item rows showing the coupon name. Each bind hides
 * the row's nested ChildListView and sets a right-pointing arrow, so every row is shown collapsed.
 * Tapping a row shows a "跳转" toast through UIUtil.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.util.UIUtil;
import com.belbelio.market.R;
import com.belbelio.market.custom.ChildListView;
import com.belbelio.market.model.GoodsCoupon;
import com.belbelio.market.utils.LogUtil;

import java.util.ArrayList;

public class PmsChildListAdapter extends BaseAdapter {

    private final int ARROW_UP = 1;
    private final int ARROW_DOWN = -1;
    private final int ARROW_RIGHT = 0;

    private Context context;

    /**
     * Reassigned on every getView call and only meaningful during that call.
     */
    private ViewHolder holder;
    private ArrayList<GoodsCoupon> list;
    private boolean isExpand = false;// 是否是展开状态
    private CouponPullAdapterOnClickListener viewOnclickListener;

    public PmsChildListAdapter(Context context, ArrayList<GoodsCoupon> objects) {
        this.list = objects;
        this.context = context;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    private class ViewHolder {
        //头部控件
        private ImageView pmsIconIv; // 图标
        private TextView pmsDepictTv;// 描述
        private ImageView arrowIv;// 箭头
        private ChildListView pmsItemListView;// 底部小列表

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
        // Logs every bind with its position through LogUtil at error level.
        LogUtil.e("child_getView", "getView===" + position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pms_sales_child_item,
                    null);
            holder = new ViewHolder();
            holder.pmsIconIv = (ImageView) convertView.findViewById(R.id.iv_pms_icon);
            holder.pmsDepictTv = (TextView) convertView.findViewById(R.id.tv_pms_depict);
            holder.arrowIv = (ImageView) convertView.findViewById(R.id.iv_pms_arrow);
            holder.pmsItemListView = (ChildListView) convertView.findViewById(R.id.lv_pms_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsCoupon goodsCoupon = list.get(position);
        holder.pmsDepictTv.setText(goodsCoupon.getCoupon_name());
        // Reset on each bind so a recycled view never shows a nested list or arrow state left over
        // from another coupon.
        holder.pmsItemListView.setVisibility(View.GONE);
        holder.arrowIv.setImageResource(R.drawable.arrow_right);

        // A fresh listener per bind captures this row's coupon, so recycled views do not act on
        // stale data.
        convertView.setOnClickListener(new OnViewClick(goodsCoupon));

        return convertView;
    }

    private class OnViewClick implements View.OnClickListener {
        private GoodsCoupon couponItem;

        public OnViewClick(GoodsCoupon ci) {
            couponItem = ci;
        }

        @Override
        public void onClick(View v) { // 跳转
            // The tap only shows a toast; the coupon held in couponItem is not passed anywhere.
            UIUtil.toast(context, "跳转");
        }
    }

    public void setCouponPullAdapterOnClickListener(
            CouponPullAdapterOnClickListener cpaListener) {
        // A null argument is ignored, so a listener that is already set cannot be cleared through
        // this method.
        if (cpaListener != null) {
            this.viewOnclickListener = cpaListener;
        }
    }

    public interface CouponPullAdapterOnClickListener {
        void viewOnClickCoupon(GoodsCoupon couponItem);
    }

}
