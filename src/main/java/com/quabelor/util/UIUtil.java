/*
 * Shows short toasts and two-button confirmation dialogs built with AlertDialog.Builder; neither
 * keeps a reference to what it shows.
 */
package com.quabelor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class UIUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 确认对话框: 确定 runs the listener, 取消 just closes it.
     */
    public static void confirm(Context context, String title, String msg, DialogInterface.OnClickListener okListener) {
        // The negative button with a null listener still closes the dialog, since AlertDialog
        // dismisses after any button tap.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .show();
    }
}
