/*
 * Text view that draws its normal content on a canvas turned -45 degrees about the view's centre.
 */
package com.belbelio.market.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A corner label whose text is drawn turned 45 degrees counter-clockwise about its centre.
 */
public class RotateTextView extends TextView {

    private static final float DEGREES = -45f;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from reaching anything drawn after this view. Only
        // the drawing turns; the bounds and touch area stay upright.
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
