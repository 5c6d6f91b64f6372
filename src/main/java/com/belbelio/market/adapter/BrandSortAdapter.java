/*
 * Binds a list of brand records into rows that show a brand name under an initial-letter header;
 * tapping a name opens the brand screen with that brand's id and name. getView decides whether to
 * show the header by comparing each item's initial with the one before it. getPositionForSection
 * lets an index bar jump to the first row for a letter. Both methods cast items to BrandSortModel,
 * so data must hold only that type.
 */
package com.belbelio.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.activity.BrandShowActivity;
import com.belbelio.market.common.CommonBaseAdapter;
import com.belbelio.market.common.CommonViewHolder;
import com.belbelio.market.model.BrandSortModel;

import java.util.List;

public class BrandSortAdapter<T> extends CommonBaseAdapter<T> {

    /**
     * Created once and shared by every row's click listener; each click overwrites the same two
     * extras before starting the activity.
     */
    private Intent brandShowIntent;

    public BrandSortAdapter(List<T> data, Context context) {
        super(data, context);
        this.brandShowIntent = new Intent(context, BrandShowActivity.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_brand_content_view, null);
        }

        final BrandSortModel sortModel = (BrandSortModel) data.get(position);
        View titleView = CommonViewHolder.get(convertView, R.id.view_title);
        TextView content = (TextView) CommonViewHolder.get(convertView, R.id.tv_brand_group_name);
        TextView title = (TextView) CommonViewHolder.get(convertView, R.id.tv_header_title);
        content.setText(sortModel.getBrand_name());
        title.setText(sortModel.getBrand_initial());

        // Show the section header only for the first item of each initial
        if (position == 0) {
            titleView.setVisibility(View.VISIBLE);
        } else if (position < getCount()) {
            // Only adjacent items are compared, so rows with equal initials must sit next to each
            // other. Initials A, A, B give headers at positions 0 and 2 only.
            if (!sortModel.getBrand_initial().equals(((BrandSortModel) data.get(position - 1)).getBrand_initial())) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandShowIntent.putExtra("brandId", sortModel.getBrand_id());
                brandShowIntent.putExtra("brandName", sortModel.getBrand_name());
                context.startActivity(brandShowIntent);
            }
        });

        return convertView;
    }


    /**
     * Scans from the top and returns the first index whose upper-cased initial starts with the
     * character code section, or -1 if none does. For section 'B' (66), an item with initial "b"
     * also matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((BrandSortModel) data.get(i)).getBrand_initial();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


}
