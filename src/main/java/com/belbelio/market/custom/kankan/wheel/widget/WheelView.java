/*
 * Holds the current item's index and a drag offset. onDraw paints the rows around the current
 * item, shifted by that offset, and onTouchEvent turns finger movement into offset, stepping the
 * current item each time the offset passes half a row. Every change of the current item through a
 * touch or a caller goes through setCurrentItem, which clamps the index and notifies listeners
 * only on a real change. With no adapter, or an empty one, the wheel draws just its two lines and
 * ignores touches.
 */
package com.belbelio.market.custom.kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belbelio.market.custom.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. The current item sits in the middle row between two lines; dragging
 * moves the items one row at a time and a tap on a row picks it. Every change of the current item
 * is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int DARK = 0xFF333333;
    private static final int LIGHT = 0xFF999999;

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    /**
     * Sets how many rows the measured height holds and how many rows onDraw paints on each side of
     * the centre.
     */
    private int mVisibleItems = 5;
    private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row height in px, 36dp, fixed at construction.
     */
    private final int mItemHeight;
    /**
     * Minimum finger travel before a press counts as a drag rather than a tap.
     */
    private final int mTouchSlop;

    /** How far the items are drawn off their rest position while dragging, in px. */
    private float mOffset;
    /**
     * Finger y at the last move, so only the new movement is added to mOffset.
     */
    private float mLastY;
    /**
     * Finger y at the press, used for the tap-or-drag decision.
     */
    private float mDownY;
    private boolean mDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFE0E0E0);
        mLinePaint.setStrokeWidth(density);
        mItemHeight = (int) (36 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        // Keeps the current index inside a shorter adapter; with an empty adapter it becomes 0.
        // Listeners are not told of this change.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items there is nothing to select, so the call is ignored and the current index
        // stays as it is.
        if (count == 0) {
            return;
        }
        // Out-of-range indices are clamped: with 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Loops over a copy, so a listener may add listeners during the callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Listeners are called in the order they were added, and one added twice is called twice;
        // this class has no way to remove one.
        mListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for mVisibleItems rows plus padding; for example, 5 rows of 72 px with no padding
        // is 360 px. resolveSize then fits that to the parent's limit.
        int height = resolveSize(mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float centerY() {
        // Middle of the padded content area; the current item's row is centred here.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = centerY();
        float half = mItemHeight / 2f;
        // The two lines bound the middle row, half a row above and below the centre.
        canvas.drawLine(0, center - half, getWidth(), center - half, mLinePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so -(ascent + descent) / 2 moves the baseline down far enough that
        // the text's middle lands on the row's y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // Paints one row beyond half the visible count on each side, so a row sliding in during a
        // drag is already drawn. With 5 visible rows, i runs from -3 to 3.
        int range = mVisibleItems / 2 + 1;
        for (int i = -range; i <= range; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            // Row i is drawn i rows from the centre plus the drag offset; only row 0 gets the dark
            // colour.
            float y = center + i * mItemHeight + mOffset;
            mTextPaint.setColor(i == 0 ? DARK : LIGHT);
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel returns false, so the touch goes to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the wheel has the
                    // press.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the touch slop from the press point, the gesture
                // stays a drag until it ends.
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Adds only the movement since the last event.
                    mOffset += event.getY() - mLastY;
                    mLastY = event.getY();
                    // Each row the items travel moves the current item by one, against the drag.
                    while (mOffset <= -mItemHeight / 2f && mCurrentItem < getItemsCount() - 1) {
                        mOffset += mItemHeight;
                        setCurrentItem(mCurrentItem + 1);
                    }
                    // Dragging down past half a row selects the previous item and takes back one
                    // row of offset. For example, with 72 px rows, an offset of 50 becomes -22 and
                    // the index drops by one. At the first or last item the loops stop, so the
                    // offset can grow beyond half a row there until the finger lifts.
                    while (mOffset > mItemHeight / 2f && mCurrentItem > 0) {
                        mOffset -= mItemHeight;
                        setCurrentItem(mCurrentItem - 1);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // A tap picks the row under the finger. With 72 px rows and the centre at 180,
                    // a tap at y 320 is 140 px below; 140 / 72 rounds to 2, so the item two below
                    // becomes current. setCurrentItem clamps past the ends.
                    setCurrentItem(mCurrentItem + Math.round((event.getY() - centerY()) / mItemHeight));
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // A lift and a cancel both snap the items back to rest, so after a drag the
                // current item is the last row the drag passed.
                mOffset = 0;
                mDragging = false;
                invalidate();
                return true;
        }
        // Other actions, such as a second pointer, go to the default handling.
        return super.onTouchEvent(event);
    }
}
