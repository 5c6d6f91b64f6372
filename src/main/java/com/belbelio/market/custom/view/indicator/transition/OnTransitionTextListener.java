/*
 * Holds two colours and, given a tab view and a fraction, finds the first TextView in the tab and
 * sets its colour blended between the two. Until setColorId is called, the built-in default
 * colours apply. ScrollIndicatorView calls onTransition for each tab when the selection or a pager
 * turn changes.
 */
package com.belbelio.market.custom.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Colours a tab's text between the unselected and the selected colour as it becomes current.
 */
public class OnTransitionTextListener {

    private int selectColor = 0xFFFF0000;
    private int unSelectColor = 0xFF666666;

    /**
     * Looks the colours up once, now, and returns this so the call can be chained on the
     * constructor.
     */
    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    /** percent is 1 for the current tab and 0 for the others, between while the pager turns. */
    public void onTransition(View tab, float percent) {
        TextView text = findText(tab);
        if (text != null) {
            text.setTextColor(blend(unSelectColor, selectColor, percent));
        }
    }

    /**
     * Searches depth-first, children in order: in a tab with several text views only the first is
     * recoloured, and a tab with none is left alone.
     */
    private TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Blends each channel separately and truncates. From 0xFF666666 to 0xFFFF0000 at p 0.5, red is
     * 102 + (255 - 102) * 0.5 = 178.5, truncated to 178, and green and blue are 102 + (0 - 102) *
     * 0.5 = 51.
     */
    private static int blend(int from, int to, float p) {
        // An opaque colour is a negative int; >>> and & 0xFF isolate the top byte without sign
        // extension.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * p);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * p);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * p);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * p);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
