package com.belbelio.market;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

/** Reads list rows and finds shown texts in a screen. */
public final class CouponsHelp {
    private CouponsHelp() {
    }

    /** The text of view id in row i of the list. */
    public static String row(ListAdapter a, int i, int id) {
        return OrdersHelp.text(a.getView(i, null, null), id);
    }

    /** Whether a visible TextView under root, or in a row its lists or grids make, reads text. */
    public static boolean shown(View root, String text) {
        return rowWith(root, text) != null;
    }

    /** The view under root (a list row is made afresh by its adapter) whose visible tree has a TextView reading text. */
    public static View rowWith(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) root).getAdapter() != null) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, (android.view.ViewGroup) root);
                if (rowWith(row, text) != null) {
                    return row;
                }
            }
            return null;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowWith(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
