package com.belbelio.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container the brand and home lists keep a field of; nothing drives it yet.
 */
public class RefreshableView extends LinearLayout {

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
