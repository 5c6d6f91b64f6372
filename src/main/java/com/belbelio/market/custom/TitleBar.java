/*
 * Inflates a fixed title-bar layout into itself and applies the layout attributes once, in the
 * constructor. After that, the text setters and show/hide methods change the same four text views
 * directly. The back button finishes the host only when the view's context is an activity.
 * Right-button taps go to the last listener set, or nowhere.
 */
package com.belbelio.market.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.market.R;

/**
 * Screen title bar: back button on the left (finishes the activity), title with an optional sub
 * title, and an optional right button (text or icon) reported to OnRightClickListener. The layout
 * sets them with app:tbTitle, app:tbRightText, app:tbRightIcon, app:tbShowLeft, app:tbShowRight.
 */
public class TitleBar extends RelativeLayout {

    public interface OnRightClickListener {
        void onRightClick();
    }

    private TextView mLeft;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mRight;
    /**
     * Only one listener is held; setting another replaces it.
     */
    private OnRightClickListener mRightListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as root, the layout's children are attached straight into this
        // RelativeLayout, so the findViewById calls below search them.
        inflate(context, R.layout.widget_title_bar, this);
        // 48dp in px: at density 2.0 this is 96 px.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        // A background given in the layout XML is kept; only a missing one gets the default
        // colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        mLeft = (TextView) findViewById(R.id.titlebar_left);
        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.titlebar_sub_title);
        mRight = (TextView) findViewById(R.id.titlebar_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitle.setText(a.getString(R.styleable.TitleBar_tbTitle));
        mRight.setText(a.getString(R.styleable.TitleBar_tbRightText));
        // 0 means no icon was given. A given icon is placed to the left of the right button's
        // text.
        int icon = a.getResourceId(R.styleable.TitleBar_tbRightIcon, 0);
        if (icon != 0) {
            mRight.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        // By default the back button shows unless it is turned off, and the right button stays
        // hidden unless it is turned on.
        mLeft.setVisibility(a.getBoolean(R.styleable.TitleBar_tbShowLeft, true) ? VISIBLE : GONE);
        mRight.setVisibility(a.getBoolean(R.styleable.TitleBar_tbShowRight, false) ? VISIBLE : GONE);
        // The attribute array must be recycled once it has been read.
        a.recycle();

        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that only wraps an activity is not an Activity instance, so the tap
                // then does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the right button is ignored.
                if (mRightListener != null) {
                    mRightListener.onRightClick();
                }
            }
        });
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        mRightListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * An unset title reads back as an empty string, because setText(null) leaves the text empty.
     */
    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setSubTitle(String subTitle) {
        // The sub title stays hidden until showSubTitle is called; setting its text does not show
        // it.
        mSubTitle.setText(subTitle);
    }

    public void showSubTitle() {
        mSubTitle.setVisibility(VISIBLE);
    }

    public void hideSubTitle() {
        mSubTitle.setVisibility(GONE);
    }

    public void showLeft() {
        mLeft.setVisibility(VISIBLE);
    }

    public void hideLeft() {
        mLeft.setVisibility(GONE);
    }

    public void showRight() {
        mRight.setVisibility(VISIBLE);
    }

    public void hideRight() {
        mRight.setVisibility(GONE);
    }
}
