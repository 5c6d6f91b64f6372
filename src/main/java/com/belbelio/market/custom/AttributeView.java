/*
 * Lays out one tappable single-line label per suxing entry, in rows that wrap to the screen width,
 * and keeps one label highlighted. setSuXings stores the array, removes every child and rebuilds
 * through initView. The first label starts selected. A tap reports its entry to the listener, then
 * restyles the labels so only the tapped one is red. Rows are horizontal LinearLayouts that are
 * collected during the loop and added to this view after it.
 */
package com.belbelio.market.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.util.AndroidUtil;
import com.quabelor.util.FuncUtil;
import com.belbelio.market.R;
import com.belbelio.market.model.FlashProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置属性选择的
 *
 */
public class AttributeView extends LinearLayout {

    /**
     * Entries shown by the labels, in display order. initView reads its length, so setSuXings must
     * be given a non-null array.
     */
    private FlashProduct.suxing[] mSuxing;

    private FlashProduct.suxing currentSuxing;
    private FlashProduct.suxing clickSuxing;


    private AttributeOnClickLinstener linstener;
    private AttributeView attributeView;

    public AttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSuXings(FlashProduct.suxing[] suxing) {
        mSuxing = suxing;
        removeAllViews();
        initView();
    }

    public void setAttributeOnClickLinstener(AttributeOnClickLinstener linstener) {
        this.linstener = linstener;
    }

    private void initView() {
        final List<TextView> textViewList = new ArrayList<TextView>();
        int disWidth = AndroidUtil.getDisplayMetrics(getContext()).widthPixels;
        // Width budget for the first row is the screen width less 56dp. Later rows restart from
        // the full screen width minus the label that opened them, without the 56dp.
        int countWidth = disWidth - AndroidUtil.dpToPx(56, getContext());

        // Only this first row gets the white background.
        LinearLayout eachChildLayout = new LinearLayout(getContext());
        eachChildLayout.setBackgroundColor(getResources().getColor(R.color.white));
        eachChildLayout.setPadding(0, AndroidUtil.dpToPx(12, getContext()), 0, 0);

        final List<View> childView = new ArrayList<View>();
        childView.add(eachChildLayout);

        for (int i = 0; i < mSuxing.length; i++) {
            final FlashProduct.suxing suxing = mSuxing[i];
            final TextView textViewChild = new TextView(getContext());
            // The first entry is preselected and stored as currentSuxing. The tag string records
            // each label's state.
            if (i == 0) {
                currentSuxing = suxing;
                textViewChild.setTag("select");
                textViewChild.setBackgroundResource(R.drawable.red_border2);
                textViewChild.setTextColor(getResources().getColor(R.color.red));
            } else {
                textViewChild.setTag("unselect");
                textViewChild.setBackgroundResource(R.drawable.gray_border2);
                textViewChild.setTextColor(getResources().getColor(R.color.font_light_gray2));
            }

            textViewChild.setPadding(AndroidUtil.dpToPx(12, getContext()), AndroidUtil.dpToPx(8, getContext()), AndroidUtil.dpToPx(12, getContext()), AndroidUtil.dpToPx(8, getContext()));
            textViewChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewChild.setSingleLine(true);
            textViewChild.setText(suxing.getName());

            textViewList.add(textViewChild);

            LayoutParams childparams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            childparams.setMargins(AndroidUtil.dpToPx(12, getContext()), 0, 0, 0);
            textViewChild.setLayoutParams(childparams);

            // A label costs its measured text width plus 32dp. Example at 1080px wide and 3x
            // density: the budget is 1080-168=912. A 200px label costs 296, leaving 616, which is
            // above the 48dp (144px) floor, so it stays. A 300px label leaves 220 and also stays.
            // A 100px label then leaves 24, so it opens a new row whose budget is 1080-196=884.
            int textLength = (int) (FuncUtil.getTextViewLength(suxing.getName(), textViewChild) + AndroidUtil.dpToPx(32, getContext()));
            countWidth = countWidth - textLength;

            // The cost is subtracted before the test, so a label that would leave 48dp or less
            // starts a new row. If the very first label fails, the empty first row is still added
            // above it.
            if(countWidth > AndroidUtil.dpToPx(48, getContext())) {
                eachChildLayout.addView(textViewChild);
            } else {
                eachChildLayout = new LinearLayout(getContext());

                countWidth = disWidth - textLength;
                eachChildLayout.setPadding(0, AndroidUtil.dpToPx(12, getContext()), 0, 0);
                eachChildLayout.addView(textViewChild);

                childView.add(eachChildLayout);
            }

            // The listener hears the entry before restyling, and it also hears taps on the label
            // that is already selected.
            textViewChild.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickSuxing = suxing;

                    if (linstener != null)
                        linstener.onClickAttribute(suxing);

                    // Every label is reset to gray, so only the one set below ends up red and
                    // tagged select.
                    for (TextView child: textViewList) {
                        child.setTag("unselect");
                        child.setBackgroundResource(R.drawable.gray_border2);
                        child.setTextColor(getResources().getColor(R.color.font_light_gray2));
                    }
                    textViewChild.setTag("select");
                    textViewChild.setBackgroundResource(R.drawable.red_border2);
                    textViewChild.setTextColor(getResources().getColor(R.color.red));
                }
            });
        }

        for (View child: childView) {
            addView(child);
        }
    }

    public interface AttributeOnClickLinstener {
        public void onClickAttribute(FlashProduct.suxing suxing);
    }

}
