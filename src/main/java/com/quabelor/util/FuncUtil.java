package com.quabelor.util;

import android.widget.TextView;

public class FuncUtil {

    /**
     * Width in pixels of text drawn with the TextView's paint.
     */
    public static float getTextViewLength(String text, TextView textView) {
        return textView.getPaint().measureText(text);
    }
}
