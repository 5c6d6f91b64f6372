/*
 * Base for list adapters: it holds the data list, the context and one inflater made from that
 * context, and it answers count, item and id from the list, so a subclass only builds rows.
 */
package com.belbelio.market.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * List adapter over a data list; subclasses only write getView.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected List<T> data;
    protected Context context;
    protected LayoutInflater inflater;

    public CommonBaseAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is replaced, not copied, and the view refreshes at once.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * "start—end" as yyyy-MM-dd dates; "" when either is missing or does not parse.
     */
    public String dateRange(String start, String end) {
        if (start == null || end == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Each side is parsed and then formatted again, so text after the date is ignored and
            // one-digit fields gain a leading zero. A parse failure on either side returns "".
            return sdf.format(sdf.parse(start)) + "—" + sdf.format(sdf.parse(end));
        } catch (ParseException e) {
            return "";
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem reads the list directly, so it must not be
        // called while data is null.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across setData.
        return position;
    }
}
