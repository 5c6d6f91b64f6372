/*
 * Static helpers for price text and for foreground detection.
 */
package com.belbelio.market.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.List;

public class Util {

	/**
	 * 价格保留两位小数，如 155 显示为 155.00
	 */
	public static String formatPrice(double price) {
		// Uses the default locale's symbols and DecimalFormat's default HALF_EVEN rounding, so
		// 0.125 gives 0.12.
		return new DecimalFormat("0.00").format(price);
	}

	/**
	 * 接口返回的字符串价格，不是数字时原样返回
	 */
	public static String formatPrice(String price) {
		// A null or non-numeric string makes parseDouble throw and comes back unchanged, e.g. 12.5
		// gives 12.50 but free stays free.
		try {
			return formatPrice(Double.parseDouble(price));
		} catch (Exception e) {
			return price;
		}
	}

	/**
	 * 应用是否在前台运行
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named after the package counts; other processes of the app are
			// ignored.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
