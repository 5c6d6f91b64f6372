package com.belbelio.market.custom.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The coloured bar drawn under the current tab. Width 0 spans the whole tab; otherwise the bar
 * is centred under it. Sizes are in px.
 */
public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void draw(Canvas canvas, float tabLeft, float tabRight, float bottom) {
        float w = width > 0 ? width : tabRight - tabLeft;
        float left = (tabLeft + tabRight - w) / 2;
        canvas.drawRect(left, bottom - height, left + w, bottom, paint);
    }
}
