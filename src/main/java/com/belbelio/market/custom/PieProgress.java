/*
 * Draws a translucent white wedge whose sweep is the stored progress in degrees. setProgress
 * clamps and stores the value, then asks for a redraw, and onDraw reads it.
 */
package com.belbelio.market.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that fills clockwise from the top as the progress (0 to 360 degrees) grows. setProgress
 * may be called from any thread.
 */
public class PieProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * volatile, so a value written from a worker thread is seen by onDraw on the UI thread.
     */
    private volatile int mProgress;

    public PieProgress(Context context) {
        this(context, null);
    }

    public PieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.argb(96, 255, 255, 255));
    }

    public void setProgress(int degrees) {
        // Clamped to 0..360: for example, -20 draws nothing and 400 draws a full circle.
        mProgress = Math.max(0, Math.min(360, degrees));
        // postInvalidate rather than invalidate lets this be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mOval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        // Start angle -90 is twelve o'clock and a positive sweep runs clockwise; useCenter closes
        // the arc into a wedge. For a 100x60 view, r is 30 and the oval is the centred 60x60
        // square.
        canvas.drawArc(mOval, -90, mProgress, true, mPaint);
    }
}
