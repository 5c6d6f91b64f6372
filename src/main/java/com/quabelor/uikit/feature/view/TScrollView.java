/*
 * A plain ScrollView subclass that adds no behaviour; both constructors only pass their arguments
 * on to ScrollView.
 */
package com.quabelor.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 库里通用的滚动控件。
 */
public class TScrollView extends ScrollView {

    public TScrollView(Context context) {
        super(context);
    }

    public TScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
