/*
 * Clips the drawn image to the largest circle centred in the view, then strokes a white ring along
 * its edge.
 */
package com.belbelio.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle with a thin white ring round it (avatars in lists).
 */
public class CircleImageView extends ImageView {

    private final Path mClip = new Path();
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setColor(Color.WHITE);
        // 2 dp in pixels, e.g. 4 px on a density-2 screen.
        mRing.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Half of the shorter side, so a 200x120 view gets radius 60 centred at (100, 60).
        float r = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, r, Path.Direction.CW);
        // Save and restore confine the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centred on its path, so shrinking the radius by half the stroke width keeps
        // the whole ring inside the view.
        canvas.drawCircle(cx, cy, r - mRing.getStrokeWidth() / 2, mRing);
    }
}
