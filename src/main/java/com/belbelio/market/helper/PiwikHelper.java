/*
 * Sends Piwik analytics through the application's shared tracker. Custom variables go out either
 * scoped to a single screen view or set at visit level on the tracker, and each is followed by a
 * screen view on "/path". initPiwik turns dry run off, sets the dispatch interval, records the app
 * download and sets a user ID. That ID is the WiFi MAC address, or a hash of device build fields
 * when the MAC is unavailable or hidden.
 */
package com.belbelio.market.helper;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.belbelio.market.application.BaseApplication;
import com.belbelio.market.application.CrashHandler;
import com.belbelio.market.piwik.TrackMe;
import com.belbelio.market.utils.LogUtil;

public class PiwikHelper {
	/**
	 * 发送自定义参数
	 * @param index
	 * @param name
	 * @param value
	 */
	public static void sendCustomValue(int index, String name, String value) {
		// A fresh TrackMe per call keeps this screen-level variable on this one tracked view only.
		TrackMe trackMe = new TrackMe();

		trackMe.setScreenCustomVariable(index, name, value);
		BaseApplication.getInstance().getTracker().trackScreenView(trackMe, "/path", "des");

	}
	
	/**
	 * 发送访问级自定义参数
	 * 
	 * @param value
	 */
	public static void sendVisitCustomValue(int index, String name, String value) {
		// Unlike sendCustomValue, the variable is set on the shared tracker itself rather than on
		// a single TrackMe.
		BaseApplication.getInstance().getTracker().setVisitCustomVariable(index, name, value)
				.trackScreenView("/path", "des");

	}
	
	/**
	 * 获取用户ID
	 * 
	 * @param context
	 * @return
	 */
	private static String getUserId(Activity context) {
		// Use WiFi MAC address as unique userId
		String id = null;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			id = wm.getConnectionInfo().getMacAddress();
			if ("02:00:00:00:00:00".equals(id)) {
				// Placeholder address reported when the real MAC is hidden from apps
				id = null;
			}
			LogUtil.i("user_id", "wifi mac " + id);
		} catch (Exception e) {
			// Any failure, such as missing connection info, is logged and saved to the crash file,
			// then the build-field hash below is used instead.
			CrashHandler.saveCrashInfo2File(e, context.getClass().getName());
			LogUtil.e("user_id", "wifi is not available", e);
			id = null;
		}
		if (id == null) {
			// A 31-multiplier hash over the build fields gives the same ID on the same device
			// build. As an example, if only two fields hashed to 2 and 3, the sum would be 31*2+3
			// = 65. Long overflow wraps silently, so the result may be negative.
			long sum = 0;
			sum = 31 * sum + Build.ID.hashCode();
			sum = 31 * sum + Build.DISPLAY.hashCode();
			sum = 31 * sum + Build.PRODUCT.hashCode();
			sum = 31 * sum + Build.DEVICE.hashCode();
			sum = 31 * sum + Build.BOARD.hashCode();
			sum = 31 * sum + Build.CPU_ABI.hashCode();
			sum = 31 * sum + Build.CPU_ABI2.hashCode();
			sum = 31 * sum + Build.MANUFACTURER.hashCode();
			sum = 31 * sum + Build.BRAND.hashCode();
			sum = 31 * sum + Build.MODEL.hashCode();
			sum = 31 * sum + Build.BOOTLOADER.hashCode();
			id = Long.toString(sum);
			LogUtil.i("user_id", "android.os.Build used " + id);
		}
		return id;
	}

	/**
	 * 初始化Piwik
	 * 
	 * @param context
	 */
	public static void initPiwik(Activity context) {
		BaseApplication.getInstance().getPiwik().setDryRun(false);
		// The dispatch interval is 5 * 1000 = 5000 ms.
		BaseApplication.getInstance().getTracker().setDispatchInterval(5 * 1000)
				.trackAppDownload().setUserId(getUserId(context));
	}

}
