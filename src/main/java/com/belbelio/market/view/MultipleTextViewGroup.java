/*
 * setTextViews rebuilds one TextView per word, each with its own click listener. onMeasure and
 * onLayout then run the same row-wrapping walk, so the two must stay in step or tags would be
 * placed outside the measured height. The 10 dp spacing is the gap between tags, the gap between
 * rows and each tag's horizontal padding.
 */
package com.belbelio.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbelio.market.R;
import com.belbelio.market.model.SearchHotModel;

import java.util.List;

/**
 * Search words laid out as tags, left to right, wrapping to a new row when a row is full.
 * Recommended words are shown in red. A tap reports this group and the word's position.
 */
public class MultipleTextViewGroup extends ViewGroup {

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View clickView, int position);
    }

    private OnMultipleTVItemClickListener mListener;
    /**
     * 10 dp in pixels; half of it is also each tag's vertical padding.
     */
    private final int mSpacing;

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        mListener = listener;
    }

    public void setTextViews(List<SearchHotModel> words) {
        // Old tags and their listeners are discarded, so positions restart at 0 and match the new
        // list.
        removeAllViews();
        int padH = mSpacing, padV = mSpacing / 2;
        for (int i = 0; i < words.size(); i++) {
            SearchHotModel word = words.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(word.getKw_name());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setSingleLine(true);
            tv.setPadding(padH, padV, padH, padV);
            tv.setBackgroundResource(R.drawable.gray_border2);
            // Only the exact string 1 marks a word as recommended.
            tv.setTextColor(getResources().getColor("1".equals(word.getIs_recommend()) ? R.color.red : R.color.text_default_3));
            // Copied into a final local so each listener reports its own list index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Passes the group rather than the tapped TextView; the position tells
                        // which word was tapped.
                        mListener.onMultipleTVItemClick(MultipleTextViewGroup.this, position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRow = width - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag can be at most the content width wide and as tall as it needs.
            child.measure(MeasureSpec.makeMeasureSpec(maxRow, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag that does not fit starts a new row unless it is first in its row, so an
            // over-wide tag still gets a row of its own. Example: content width 300, spacing 10,
            // tags 120, 150 and 40: x is 130 after the first, 130 + 150 = 280 fits, x becomes 290,
            // then 290 + 40 = 330 > 300, so the third tag wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxRow) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            // Spacing follows every tag, the last in a row included; it only affects the fit test
            // for the next tag.
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, which the loop never closes; with no children rowHeight is 0 and only
        // the padding remains.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full offered size; height respects the parent's limit through
        // resolveSize.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Taken from the final bounds; it matches onMeasure's value when the laid-out width equals
        // the measured width.
        int maxRow = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxRow) {
                y += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            // Children keep the sizes from onMeasure; only their positions are set here.
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
