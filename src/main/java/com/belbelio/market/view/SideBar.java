/*
 * Draws 27 index letters, A to Z then #, each in an equal slice of the view's height, and turns
 * touches into letter picks. onTouchEvent maps the finger's y to a slice, stores it in mChoose,
 * reports the letter to the listener and shows it in the optional dialog TextView. onDraw then
 * colours that slice differently. Lifting or cancelling clears the choice and hides the dialog.
 */
package com.belbelio.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of a list: A to Z and #, one row each from top to bottom. Touching
 * or sliding over a letter reports it (once per change) and shows it in the given TextView until
 * the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mDialog;
    /**
     * Index into LETTERS under the finger, or -1 when no touch is in progress; comparing against
     * it keeps the same slice from being reported twice in a row.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The size is in scaled pixels, so it follows the user's font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView dialog) {
        mDialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFFE53935 : 0xFF666666);
            // The baseline is the slice centre pushed down by a third of the text size, which
            // roughly centres the glyph; with height 540 each row is 20, so letter 0 sits near y
            // 10 plus size/3.
            canvas.drawText(LETTERS[i], getWidth() / 2f, row * i + row / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Proportional mapping from y to slice: with height 540, y 100 gives 100/540*27 = 5.0,
        // which is F. The cast truncates toward zero, so a y just above the top still gives 0;
        // values outside 0..26 are dropped by the range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mDialog != null) {
                    mDialog.setVisibility(INVISIBLE);
                }
                invalidate();
                break;
            default:
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mDialog != null) {
                        mDialog.setText(LETTERS[index]);
                        mDialog.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Always consumed, so the view keeps getting the moves and the final up of the gesture.
        return true;
    }
}
