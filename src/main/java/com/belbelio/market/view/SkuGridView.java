package com.belbelio.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView placed in a list footer or a scrolling page: it measures tall enough to show every
 * row.
 */
public class SkuGridView extends GridView {

    public SkuGridView(Context context) {
        super(context);
    }

    public SkuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
