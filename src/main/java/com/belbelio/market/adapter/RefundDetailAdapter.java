/*
 * Draws the refund log as a vertical timeline. The first entry is highlighted in the title bar
 * color with a green point and no connector above it, while later entries are gray with a gray
 * point. The last entry drops the connector below and uses the long bottom divider. With more than
 * one entry, the static isExpand flag chooses between two views. Expanded shows every entry with a
 * collapse control on the last row. Collapsed shows only the first entry with an expand control
 * under it.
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

import com.belbelio.market.R;
import com.belbelio.market.model.RefundLog;

import java.util.List;

public class RefundDetailAdapter extends ArrayAdapter<RefundLog> {

    private List<RefundLog> list;
    private Context context;
    /**
     * Static, so the expanded or collapsed state is shared by every instance of this adapter and
     * carries over to any adapter created later.
     */
    private static boolean isExpand = true;

    public RefundDetailAdapter(Context context, List<RefundLog> list) {
        // Passes resource id 0 because getView inflates its own layout, so ArrayAdapter's own view
        // creation is not used.
        super(context, 0, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_express_detail, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.line1 = (ImageView) convertView.findViewById(R.id.point_line1);
            holder.line2 = (ImageView) convertView.findViewById(R.id.point_line2);
            holder.expand = (RelativeLayout) convertView.findViewById(R.id.rl_expand);
            holder.tvExpand = (TextView) convertView.findViewById(R.id.tv_expand);
            holder.tv_operator = (TextView) convertView.findViewById(R.id.tv_operator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null time leaves the date text as it was. Content and operator fall back to
        // placeholder text instead.
        if (list.get(position).getTime() != null) {
            holder.date.setText(list.get(position).getTime());
        }

        if (list.get(position).getMsg() != null) {
            holder.content.setText(list.get(position).getMsg());
        } else {
            holder.content.setText("暂无信息");
        }

        holder.tv_operator.setText("经办人：" + ((list.get(position).getOper() == null) ? "暂无" : list.get(position).getOper()));
        holder.tv_operator.setVisibility(View.VISIBLE);

        if (position == 0) {
            holder.content.setTextColor(context.getResources().getColor(R.color.title_bar_bg));
            holder.date.setTextColor(context.getResources().getColor(R.color.title_bar_bg));
            holder.tv_operator.setTextColor(context.getResources().getColor(R.color.title_bar_bg));

            convertView.findViewById(R.id.point_green).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.point_gray).setVisibility(View.GONE);
            // line1 is the connector above the point. INVISIBLE hides it but keeps the space it
            // takes, while GONE would remove it from the layout.
            holder.line1.setVisibility(View.INVISIBLE);
        } else {
            holder.content.setTextColor(context.getResources().getColor(R.color.default_gray_9));
            holder.date.setTextColor(context.getResources().getColor(R.color.default_gray_9));
            holder.tv_operator.setTextColor(context.getResources().getColor(R.color.default_gray_9));
            convertView.findViewById(R.id.point_green).setVisibility(View.GONE);
            convertView.findViewById(R.id.point_gray).setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
        }

        // The last row hides line2, the connector below its point, so the timeline ends there.
        if (position == list.size() - 1) {
            convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
            convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }

        if (list.size() > 1) {
            // Expanded: every row's rl_logistics block is shown, and only the last row carries the
            // control, labelled to collapse.
            if (isExpand) {
                convertView.findViewById(R.id.rl_logistics).setVisibility(View.VISIBLE);
                if (position == list.size() - 1) {
                    holder.expand.setVisibility(View.VISIBLE);
                    holder.tvExpand.setText("收起详情");
                } else {
                    holder.expand.setVisibility(View.GONE);
                }
            } else {
                // Collapsed: row 0 stays visible and takes the expand control and the long bottom
                // divider, as if it were the last row. Every other row hides its rl_logistics
                // block.
                if (position == 0) {
                    holder.expand.setVisibility(View.VISIBLE);
                    holder.tvExpand.setText("展开详情");

                    convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                    convertView.findViewById(R.id.rl_logistics).setVisibility(View.VISIBLE);

                } else {
                    convertView.findViewById(R.id.rl_logistics).setVisibility(View.GONE);
                }
            }
        } else {
            // A single entry needs no toggle, so the control is hidden.
            holder.expand.setVisibility(View.GONE);
        }
        holder.tvExpand.setVisibility(View.GONE);


        // A new listener is attached on every bind. It holds no row data, only a reference to the
        // shared flag.
        holder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                // Every row is rebound, because both which rows are visible and which row holds
                // the control depend on the flag.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public TextView date;
        public TextView content, tv_operator;
        public ImageView line1;
        public ImageView line2;
        public RelativeLayout expand;
        public TextView tvExpand;
    }
}
