/*
 * Draws mCount dots in one row, the one at mCurrent in mFocusColor and the rest in mUnfocusColor.
 * Banner sets the count and current page through the package-private setters, and onMeasure sizes
 * the view to fit the row plus padding.
 */
package com.quabelor.uikit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器：当前页一个颜色，其余页另一个颜色。
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mFocusColor = Color.WHITE;
    private int mUnfocusColor = 0x80FFFFFF;
    private int mCount;
    private int mCurrent;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A radius of 3 dp and a gap of 8 dp, converted to pixels once.
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    public void setFocusColor(int color) {
        mFocusColor = color;
        invalidate();
    }

    public void setUnfocusColor(int color) {
        mUnfocusColor = color;
        invalidate();
    }

    void setCount(int count) {
        mCount = count;
        // The width depends on the count, so a new layout is requested along with the redraw.
        requestLayout();
        invalidate();
    }

    void setCurrent(int current) {
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with 4 dots: 4*12 + 3*16 = 96 px wide plus padding, and 12 px high.
        // Zero dots measure 0 wide, because Math.max stops the gap count going negative.
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + mRadius;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? mFocusColor : mUnfocusColor);
            // The centre of dot i lies one radius in from the left padding, plus i steps of one
            // diameter and one gap.
            canvas.drawCircle(getPaddingLeft() + mRadius + i * (2 * mRadius + mSpace), cy, mRadius, mPaint);
        }
    }
}
