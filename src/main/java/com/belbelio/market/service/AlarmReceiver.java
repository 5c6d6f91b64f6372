/*
 * Logs the current date when a broadcast arrives, labelled "short alarm" when the intent's action
 * is "short" and "repeating alarm" for any other action.
 */
package com.belbelio.market.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbelio.market.utils.LogUtil;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
	public static final int SECONDS = 60;
	public static final int MINUTES = 60 * 60;
	public static final int MILLISECONDS = 10;
	private static long last = 0;
	private static long first = 0;
	private static long twice = 0;
	private static long third = 0;
	private static long forth = 0;
	private static long mtmp = 0;
	private static long mtmp2 = 0;
	private static String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		// Although this is an instance method, it writes a static field, so the value is shared by
		// every AlarmReceiver instance.
		AlarmReceiver.time = time;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("short")) {
			LogUtil.e("short alarm", new Date().toString());
		} else {
			LogUtil.e("repeating alarm", new Date().toString());
		}
	}
}
