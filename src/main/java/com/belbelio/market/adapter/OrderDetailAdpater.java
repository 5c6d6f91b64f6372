/*
 * Lists OrderInfo entries as rows showing the order number, paid total, status, a thumbnail of the
 * first goods entry and the total piece count. The adapter is an ArrayAdapter over the same list
 * it keeps itself, so getItem and getCount read one list. A tap on a row passes its position to
 * the ItemOnClick callback when one was supplied. getDistanceTime formats the time left until an
 * end time as minutes and seconds.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelor.imageLoader.VolleyTool;
import com.belbelio.market.R;
import com.belbelio.market.model.GoodsList;
import com.belbelio.market.model.OrderInfo;
import com.belbelio.market.utils.Util;

import java.util.List;

public class OrderDetailAdpater extends ArrayAdapter<OrderInfo> {

    private List<OrderInfo> list;

    /**
     * Receives the position of the tapped row in the list.
     */
    public interface ItemOnClick {
        void onClick(int id);
    }

    /**
     * Stays null when the three-argument constructor is used, and row taps then do nothing.
     */
    private ItemOnClick itemOnClick;
    private Context context;
    private boolean isUnpay = false;//是否是未付款

    public boolean isUnpay() {
        return isUnpay;
    }

    public void setUnpay(boolean isUnpay) {
        this.isUnpay = isUnpay;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    private boolean isOrderList;
    private boolean isExpand = false;
    private boolean isHideLine = false;

    /**
     * Resource 0 is passed because getView inflates item_order_detail itself; the same list goes
     * to the superclass and the field.
     */
    public OrderDetailAdpater(Context context, List<OrderInfo> list, ItemOnClick onClick, boolean isOrderList) {
        super(context, 0, list);
        this.list = list;
        this.itemOnClick = onClick;
        this.context = context;
        this.isOrderList = isOrderList;
    }

    public void setIsHideLine(boolean isHideLine) {
        this.isHideLine = isHideLine;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public OrderDetailAdpater(Context context, List<OrderInfo> list, boolean isOrderList) {
        super(context, 0, list);
        this.list = list;
        this.context = context;
        this.isOrderList = isOrderList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Comes from ArrayAdapter, which reads the list passed to the constructor.
        final OrderInfo product = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
            holder = new ViewHolder();
            // Setting the tag before filling the fields works because the tag refers to the same
            // holder object.
            convertView.setTag(holder);
            holder.imgView = (ImageView) convertView.findViewById(R.id.product_img);
            holder.goodsExpand = (RelativeLayout) convertView.findViewById(R.id.rl_goods_expand);
            holder.countTime = (TextView) convertView.findViewById(R.id.tv_count_time);

            holder.ordersnView = (TextView) convertView.findViewById(R.id.ordersn);
            holder.payView = (TextView) convertView.findViewById(R.id.pay);
            holder.orderStatusView = (TextView) convertView.findViewById(R.id.orderstatus);
            holder.goodsumView = (TextView) convertView.findViewById(R.id.goodsum);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((TextView) convertView.findViewById(R.id.tv_goods_expand)).setText("收起");
        // These views are looked up on every bind rather than kept in the holder, and each bind
        // sets them visible and the expand label to "收起" so recycled rows match.
        convertView.findViewById(R.id.rl_good_detail).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);

        // The first goods entry supplies the thumbnail, and its URL is kept as the image view's
        // tag. With no goods entries, the tag is cleared to null.
        if (product.getGoods_list() != null && !product.getGoods_list().isEmpty()) {
            holder.imgView.setTag(product.getGoods_list().get(0).getImage_240_url());
            VolleyTool.getInstance(getContext()).displayImage(product.getGoods_list().get(0).getImage_240_url(), holder.imgView, false);
        } else {
            holder.imgView.setTag(null);
        }
        // A new listener is made on every bind and captures the final position, so a recycled row
        // reports the position it was bound to last.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemOnClick != null) {
                    itemOnClick.onClick(position);
                }
            }
        });

        // 显示订单条目
        holder.ordersnView.setText(product.getOrder_sn());
        // The total goes through Util.formatPrice and is shown after a yen sign.
        holder.payView.setText("￥" + Util.formatPrice(product.getGoods_pay_total()));
        holder.orderStatusView.setText(product.getState_desc());
        // The piece count is the sum of goods_num over all goods entries. For example, entries of
        // 2 and 3 give "共5件". An entry without goods_num adds nothing; any other must parse as an
        // int, or parseInt throws NumberFormatException.
        int goodsnum = 0;
        if (product.getGoods_list() != null) {
            for (int i = 0; i < product.getGoods_list().size(); i++) {
                String goods_num = product.getGoods_list().get(i).getGoods_num();

                if (goods_num != null) {
                    int num = Integer.parseInt(goods_num);
                    goodsnum += num;
                }
            }
        }
        holder.goodsumView.setText("共" + goodsnum + "件");

        return convertView;
    }

    /**
     * 获取分秒
     */
    public String getDistanceTime(long endTime, long nowTime) {
        // diff stays 0 when nowTime is at or past endTime, so an elapsed time shows "00:00".
        long diff = 0;
        if (nowTime < endTime) {
            diff = endTime - nowTime;
        }
        // Minutes are not wrapped at an hour; for example a diff of 125000 ms gives 2 min and 125
        // - 120 = 5 sec, or "02:05", while 3725000 ms gives "62:05".
        long min = diff / (60 * 1000);
        long sec = diff / 1000 - 60 * min;

        // Only single-digit values get a leading zero, so two or more digits are kept as they are.
        String minStr = String.valueOf(min).length() == 1 ? "0" + min : min + "";
        String secStr = String.valueOf(sec).length() == 1 ? "0" + sec : sec + "";

        return minStr + ":" + secStr;
    }

    /**
     * Created once per inflated row and stored as its tag, holding the views getView looks up for
     * it.
     */
    private class ViewHolder {
        private RelativeLayout goodsExpand;
        private ImageView imgView;
        private TextView countTime;
        private TextView ordersnView;
        private TextView payView;
        private TextView orderStatusView;
        private TextView goodsumView;

    }


}
