/*
 * A plain ImageView subclass that adds no behaviour; both constructors only pass their arguments
 * on to ImageView.
 */
package com.quabelor.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 库里通用的图片控件。
 */
public class TImageView extends ImageView {

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
