/*
 * Binds a list of Express entries into a vertical timeline of rows, each showing an entry's time
 * and text. Row position decides the styling: the first row is highlighted with the title-bar
 * colour and green point, the last row gets the long bottom line, and the connector lines are
 * hidden at the two ends. When there is more than one entry, a toggle row collapses the list to
 * its first entry or expands it again. The toggle state lives in a static flag, and every click
 * redraws the list through notifyDataSetChanged.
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
import com.belbelio.market.model.Express;

import java.util.List;

public class ExpressAdapter extends ArrayAdapter<Express> {

    private Context context;
    private List<Express> list;
    /**
     * Static, so one expand state is shared by every ExpressAdapter and outlives any single
     * adapter. It starts expanded, and a new adapter shows whatever state the last toggle left.
     */
    private static boolean isExpand = true;
    
    public ExpressAdapter(Context context, List<Express> list) {
        super(context, 0, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated row and kept in the tag. Recycled rows reuse the
        // holder, so the colours and visibilities below are set in both branches on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_express_detail, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.line1 = (ImageView) convertView.findViewById(R.id.point_line1);
            holder.line2 = (ImageView) convertView.findViewById(R.id.point_line2);
            holder.expand = (RelativeLayout) convertView.findViewById(R.id.rl_expand);
            holder.tvExpand = (TextView) convertView.findViewById(R.id.tv_expand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        if (list.get(position).getFtime() != null) {
            holder.date.setText(list.get(position).getFtime());
        }
        if (list.get(position).getContext() != null) {
            holder.content.setText(list.get(position).getContext());
        } else {
            holder.content.setText("暂无信息");
        }

        // Row 0 is drawn in the title-bar colour with the green point. Its upper connector line1
        // is made INVISIBLE rather than GONE, so it still takes its space in the layout.
        if (position == 0) {
            holder.content.setTextColor(context.getResources().getColor(R.color.title_bar_bg));
            holder.date.setTextColor(context.getResources().getColor(R.color.title_bar_bg));

            convertView.findViewById(R.id.point_green).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.point_gray).setVisibility(View.GONE);
            
            holder.line1.setVisibility(View.INVISIBLE);
        } else {
            holder.content.setTextColor(context.getResources().getColor(R.color.default_gray_9));
            holder.date.setTextColor(context.getResources().getColor(R.color.default_gray_9));

            convertView.findViewById(R.id.point_green).setVisibility(View.GONE);
            convertView.findViewById(R.id.point_gray).setVisibility(View.VISIBLE);
            
            holder.line1.setVisibility(View.VISIBLE);
        }
        
        // A single entry is both first and last, so it gets the highlight and the long bottom line
        // with neither connector.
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
            if (isExpand) {
                // rows hidden while collapsed must be shown again
                convertView.findViewById(R.id.rl_logistics).setVisibility(View.VISIBLE);
                if (position == list.size() - 1) {
                    holder.expand.setVisibility(View.VISIBLE);
                    holder.tvExpand.setText("收起详情");
                } else {
                    holder.expand.setVisibility(View.GONE);
                }
            } else {
                // When collapsed, only row 0 stays visible and carries the toggle, and it takes
                // the long bottom line, overriding the choice made above. With three entries, rows
                // 1 and 2 hide their rl_logistics block.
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
            // With one entry there is nothing to fold, so the toggle is hidden.
            holder.expand.setVisibility(View.GONE);
        }

        // The listener is reattached on every bind. A click flips the shared flag, and
        // notifyDataSetChanged makes getView run again, which applies the new expanded or
        // collapsed layout.
        holder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                notifyDataSetChanged();
            }
        });
        
        return convertView;
    }

    private class ViewHolder {
        public TextView content;
        public TextView date;
        public ImageView line1;
        public ImageView line2;
        public RelativeLayout expand;
        public TextView tvExpand;
    }

}
