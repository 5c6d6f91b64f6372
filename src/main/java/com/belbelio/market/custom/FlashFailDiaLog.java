/*
 * Wraps a plain Dialog that shows the pop_flash_fail layout. The constructor builds it once
 * through init, show only displays it, and the layout's go_on button dismisses it.
 */
package com.belbelio.market.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belbelio.market.R;

public class FlashFailDiaLog {

    Context context;
    Dialog dialog;

    private LayoutInflater mInflater;


    public FlashFailDiaLog(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    /**
     * Each call creates a new Dialog and replaces the reference to the earlier one.
     */
    public void init() {
        dialog = new Dialog(context);
        dialog.setTitle("提示");
        // Inflated without a parent, so match-parent layout params are set below before it becomes
        // the dialog content.
        View bg = mInflater.inflate(R.layout.pop_flash_fail, null);

        ImageButton goON = (ImageButton) bg.findViewById(R.id.go_on);
        goON.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog.setContentView(bg);
    }

    public void show() {
        dialog.show();
    }

}
