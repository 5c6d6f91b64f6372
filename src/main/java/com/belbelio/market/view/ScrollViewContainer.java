package com.belbelio.market.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds two full-size pages one above the other (its first two children). Pulling up past the
 * end of the first page brings in the second (OnSecondViewShowListener); pulling down at the top
 * of the second goes back to the first (OnUpPullHintListener with 0, the page now shown).
 */
public class ScrollViewContainer extends ViewGroup {

    public interface OnSecondViewShowListener {
        void onSecondViewShow();
    }

    public interface OnUpPullHintListener {
        void onUpPullHintListener(int y);
    }

    private OnSecondViewShowListener mSecondListener;
    private OnUpPullHintListener mUpPullListener;
    /** Top of the first page: 0 while it is shown, minus the height while the second is. */
    private float mMoveLen;
    private boolean mShowSecond;
    private boolean mCanPullUp = true;
    private boolean mPulling;
    private float mLastY;
    private ValueAnimator mAnimator;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSecondViewShowListener(OnSecondViewShowListener listener) {
        mSecondListener = listener;
    }

    public void setOnUpPullHintListener(OnUpPullHintListener listener) {
        mUpPullListener = listener;
    }

    /** Whether the current touch may still pull the second page in; each new touch allows it again. */
    public void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        int h = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastY = ev.getY();
                mCanPullUp = true;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean pull;
                if (!mShowSecond) {
                    pull = mMoveLen < 0 || (dy < 0 && mCanPullUp && !getChildAt(0).canScrollVertically(1));
                } else {
                    pull = mMoveLen > -h || (dy > 0 && !getChildAt(1).canScrollVertically(-1));
                }
                if (pull) {
                    if (!mPulling) {
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mMoveLen = Math.max(-h, Math.min(0, mMoveLen + dy / 2));
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    settle(h);
                    return true;
                }
                // A tap cut the page animation short: lay out again at the page already chosen.
                if (mMoveLen != (mShowSecond ? -h : 0)) {
                    requestLayout();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Finishes a pull: a fifth of the height is enough to change page, less springs back. */
    private void settle(int h) {
        boolean toSecond = mShowSecond ? mMoveLen < -h + h / 5f : mMoveLen < -h / 5f;
        if (toSecond != mShowSecond) {
            mShowSecond = toSecond;
            if (toSecond) {
                if (mSecondListener != null) {
                    mSecondListener.onSecondViewShow();
                }
            } else if (mUpPullListener != null) {
                mUpPullListener.onUpPullHintListener(0);
            }
        }
        mAnimator = ValueAnimator.ofFloat(mMoveLen, toSecond ? -h : 0);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!mPulling && (mAnimator == null || !mAnimator.isRunning())) {
            mMoveLen = mShowSecond ? -(b - t) : 0;
        }
        int top = (int) mMoveLen;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }
}
