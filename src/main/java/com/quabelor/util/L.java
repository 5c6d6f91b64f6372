/*
 * Sends error messages to the Android log, always under the tag "quabelor".
 */
package com.quabelor.util;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "quabelor";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
