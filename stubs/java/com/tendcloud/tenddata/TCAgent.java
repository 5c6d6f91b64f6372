// Stands in for TalkingData's analytics agent (TCAgent): records nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TCAgent {
    /**
     * Nothing here reads it; TalkingData's agent uses it to switch its logging.
     */
    public static boolean LOG_ON;


    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> map) {
    }
}
