/*
 * Shows ShareBonusesModel entries as rows of listitem_redpaper. The activity name goes in the
 * amount field, the detail is hidden, and the inherited dateRange builds the validity range. The
 * type given to the constructor decides the row buttons. Type 1 shows the share button, which
 * opens BrowserActivity on the share url. Type 2 shows the other button and makes it and the whole
 * row open SharedBonusesDetailActivity. Type 3 hides both.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.activity.BrowserActivity;
import com.belbelio.market.activity.SharedBonusesDetailActivity;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.constant.Constant;
import com.belbelio.market.model.ShareBonusesModel;

import java.util.List;

/**
 * T must be ShareBonusesModel at runtime, because getView casts each element to that type.
 */
public class ShareBonusesAdapter<T> extends CommonBaseAdapter<T> {
    /**
     * Left at 0 by the two-argument constructor. No case in setButtonStatus matches 0, so neither
     * button's visibility nor its listener is changed.
     */
    private int type;

    public ShareBonusesAdapter(List<T> data, Context context) {
        super(data, context);

    }

    public ShareBonusesAdapter(List<T> data, Context context, int type) {
        super(data, context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareBonusesModel model = (ShareBonusesModel) data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_redpaper, null);
        }

        TextView red_money = (TextView) CommonViewHolder.get(convertView, R.id.red_money);
        TextView red_detail = (TextView) CommonViewHolder.get(convertView, R.id.red_detail);
        TextView red_time = (TextView) CommonViewHolder.get(convertView, R.id.red_time);
        Button share_btn = (Button) CommonViewHolder.get(convertView, R.id.share_btn);
        Button redpaper_btn = (Button) CommonViewHolder.get(convertView, R.id.redpaper_btn);
        red_money.setText(model.getActivity_name());
        red_detail.setVisibility(View.GONE);
        red_time.setText("有效时间:" + dateRange(model.getStart_time(), model.getEnd_time()));
        setButtonStatus(share_btn, redpaper_btn, model.getShare_url(), convertView, model);
        return convertView;
    }

    private void setButtonStatus(Button share_btn, Button redpaper_btn, String url, View convertView, ShareBonusesModel model) {
        switch (type) {
            case 1:
                share_btn.setVisibility(View.VISIBLE);
                redpaper_btn.setVisibility(View.GONE);
                share_btn.setOnClickListener(new shareButtonListener(model));
                break;
            case 2:
                share_btn.setVisibility(View.GONE);
                redpaper_btn.setVisibility(View.VISIBLE);
                redpaper_btn.setOnClickListener(new ItemClickListener(model));
                convertView.setOnClickListener(new ItemClickListener(model));
                break;
            case 3:
                share_btn.setVisibility(View.GONE);
                redpaper_btn.setVisibility(View.GONE);

                break;
            // Any type other than 1, 2 or 3 changes nothing, so a recycled row keeps the button
            // state it last had.
            default:
                break;
        }
    }

    class ItemClickListener implements View.OnClickListener {
        private ShareBonusesModel model;

        public ItemClickListener(ShareBonusesModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context,
                    SharedBonusesDetailActivity.class);
            // The share id is sent as a String extra, converted by the + "" concatenation whatever
            // type getShare_id returns.
            intent.putExtra("shareId", model.getShare_id() + "");
            context.startActivity(intent);

        }
    }


    class shareButtonListener implements View.OnClickListener {
        private ShareBonusesModel model;

        public shareButtonListener(ShareBonusesModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", model.getShare_url());
            // The id is written to the shared static Constant.QUALIFICATION_ID before the browser
            // starts, so any later reader sees the id of the last entry tapped.
            Constant.QUALIFICATION_ID = model.getShare_id();
            context.startActivity(intent);
        }
    }

}
