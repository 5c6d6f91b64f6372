// Stands in for Umeng's analytics agent (MobclickAgent): records nothing, has no online config.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** No online parameters are ever fetched, so every key has the empty value. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
