/*
 * Draws a pinned section header over a ListView using a TextView that is never added as a child:
 * layoutTitle measures and lays it out by hand, and dispatchDraw paints it after the rows.
 * updateTitle sets the text and clears the offset. moveTitle, meant to run as the list scrolls,
 * shifts the header up by however far the first visible row's bottom has risen above the header's
 * height.
 */
package com.belbelio.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbelio.market.R;

/**
 * A ListView with its current section title pinned over the top. updateTitle puts a title in
 * place; moveTitle pushes it up with the top row when that row ends its section.
 */
public class TitledListView extends ListView {

    private final TextView mTitle;
    private int mTitleOffset;

    public TitledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad / 3, pad, pad / 3);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setTextColor(getResources().getColor(R.color.text_default_6));
        mTitle.setBackgroundColor(0xFFF2F2F2);
    }

    public void updateTitle(String title) {
        mTitle.setText(title);
        mTitleOffset = 0;
        layoutTitle();
        invalidate();
    }

    public void moveTitle() {
        View top = getChildAt(0);
        if (top != null) {
            // The offset is never positive: with a header 40 high and a top row ending at 25 it is
            // -15, drawing the header 15 px higher; a bottom of 40 or more gives 0.
            mTitleOffset = Math.min(0, top.getBottom() - mTitle.getHeight());
        }
        invalidate();
    }

    private void layoutTitle() {
        int width = getWidth();
        mTitle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The header takes the list's width and its own natural height.
        mTitle.layout(0, 0, width, mTitle.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutTitle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn for an empty list or empty title, and the canvas is restored so the
        // offset applies only to the header.
        if (getChildCount() > 0 && mTitle.length() > 0) {
            canvas.save();
            canvas.translate(0, mTitleOffset);
            mTitle.draw(canvas);
            canvas.restore();
        }
    }
}
