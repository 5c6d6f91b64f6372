/*
 * Dialog whose content is a View supplied by the caller. onCreate installs that view, and getView
 * finds children inside it. With the one-argument constructor no view is stored, so layoutRes is
 * still null when onCreate runs.
 */
package com.belbelio.market.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class CustomDialog extends Dialog {

    View layoutRes;
    Context context;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, View layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public CustomDialog(Context context, int theme, View layoutRes) {
        super(context, theme);
        this.context = context;
        this.layoutRes = layoutRes;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
    }

    public View getView(int id) {
        return layoutRes.findViewById(id);
    }
}
