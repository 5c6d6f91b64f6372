/*
 * Builds its EditText and delete icon in code, in one horizontal row where the field takes all
 * spare width and the icon starts hidden. Text changes and focus changes both call updateDelete,
 * and a click on the icon empties the text, which then hides the icon again. Callers reach the
 * field through getEdittext; only the two-argument constructor exists.
 */
package com.belbelio.market.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbelio.market.R;

/**
 * An input box with a delete button at its right end; the button shows while the box has focus
 * and text, and clears the text.
 */
public class DeleteBtnEditText extends LinearLayout {

    private final EditText mEdit;
    private final ImageView mDelete;

    public DeleteBtnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEdit = new EditText(context);
        // The field has no background of its own, so only this layout's background shows.
        mEdit.setBackgroundDrawable(null);
        mEdit.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the width the icon does not use.
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mDelete = new ImageView(context);
        mDelete.setImageResource(R.drawable.delete);
        // 8 dp in pixels on every side, which enlarges the icon's tap area.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mDelete.setPadding(pad, pad, pad, pad);
        mDelete.setVisibility(GONE);
        addView(mDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, and updateDelete then hides the button.
                mEdit.setText("");
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDelete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDelete();
            }
        });
    }

    private void updateDelete() {
        // Both conditions are needed: text without focus, or focus without text, hides the button.
        mDelete.setVisibility(mEdit.hasFocus() && mEdit.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * Text, hint, input type and listeners are set on this inner field; its text changes still
     * drive the button.
     */
    public EditText getEdittext() {
        return mEdit;
    }
}
