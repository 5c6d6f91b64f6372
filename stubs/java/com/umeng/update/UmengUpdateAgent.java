// Stands in for Umeng's update agent: the check finds no newer version.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    /** Umeng's status code for "no update". */
    public static final int STATUS_NO = 1;

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** The dialog is shown only for an update, so with no update this listener is never called. */
    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    /** Answers on the main thread after the caller's turn, as the real check does, so a listener set right after the call hears it. */
    private static void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(STATUS_NO, new UpdateResponse(false));
                }
            }
        });
    }
}
