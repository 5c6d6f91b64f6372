/*
 * Shows the pull state of a header or footer: an arrow image that turns, a progress bar while
 * refreshing, a main label and an optional sub label. The mode passed to the constructor picks the
 * label set and the arrow's starting angle. The refresh container then calls pullToRefresh,
 * releaseToRefresh, refreshing and reset as its state changes.
 */
package com.quabelor.uikit.component.refresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabelor.geetionlib.R;

/**
 * 下拉刷新的头部（或上拉加载的尾部）：箭头、进度条和提示文字。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final ImageView mHeaderImage;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    /**
     * Starting arrow angle: 0 for the header and 180 for the footer.
     */
    private final float mBaseRotation;

    /**
     * The setters only store these labels; a new label appears the next time a state method sets
     * the text.
     */
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        mHeaderImage.setImageResource(R.drawable.default_ptr_rotate);

        // Any mode other than PULL_FROM_END, including BOTH, gets the header's labels.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            mBaseRotation = 180f;
            mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
            mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
        } else {
            mBaseRotation = 0f;
            mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
            mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        }
        // Puts the text, arrow and progress bar into the idle state before the view is first
        // shown.
        reset();
    }

    void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setRotation(mBaseRotation);
    }

    void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        // Turns the arrow half a turn past its base angle: 0 to 180 for the header, 180 to 360 for
        // the footer.
        mHeaderImage.setRotation(mBaseRotation + 180f);
    }

    void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        // The arrow is hidden but keeps its space in the layout while the progress bar shows.
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setRotation(mBaseRotation);
        // Undoes refreshing: the arrow comes back and the progress bar is taken out of the layout.
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingDrawable(Drawable pullLoading) {
        mHeaderImage.setImageDrawable(pullLoading);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // A null or empty label hides the sub line instead of leaving a blank row.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
        mSubHeaderText.setTypeface(tf);
    }
}
