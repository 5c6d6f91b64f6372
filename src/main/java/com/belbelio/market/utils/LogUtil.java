/*
 * Wraps android.util.Log at the v, d, i, w and e levels, writing only while BaseUrl.DEBUG is true
 * and doing nothing otherwise. Each level takes a plain message, a message with a Throwable, or a
 * string resource id resolved through the given Context; w also takes a bare Throwable. The check
 * sits inside every method, so call sites need no guard of their own.
 */
package com.belbelio.market.utils;

import android.content.Context;
import android.util.Log;

import com.belbelio.market.url.BaseUrl;

/**
 * 用于方便发布、调试的时候操作日志<br/>
 * 如果是在调试状态，会在logcat中显示出来<br/> 
 * 如果是发布状态将不会打印。<br/>
 * 使用 LogUtil.v 代替 Log.v 等方法<br/>
 * 
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		if (BaseUrl.DEBUG) {
			Log.v(tag, msg);
		}
	}
	
	/**
	 * The resource lookup happens inside the check, so no string is loaded when DEBUG is false.
	 */
	public static void v(String tag, Context context, int msgId) {
		if (BaseUrl.DEBUG) {
			Log.v(tag, context.getResources().getString(msgId));
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (BaseUrl.DEBUG) {
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (BaseUrl.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, Context context, int msgId) {
		if (BaseUrl.DEBUG) {
			Log.d(tag, context.getResources().getString(msgId));
		}
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if (BaseUrl.DEBUG) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (BaseUrl.DEBUG) {
			Log.i(tag, msg);
		}
	}
	
	public static void i(String tag, Context context, int msgId) {
		if (BaseUrl.DEBUG) {
			Log.i(tag, context.getResources().getString(msgId));
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (BaseUrl.DEBUG) {
			Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (BaseUrl.DEBUG) {
			Log.w(tag, msg);
		}
	}
	
	public static void w(String tag, Context context, int msgId) {
		if (BaseUrl.DEBUG) {
			Log.w(tag, context.getResources().getString(msgId));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (BaseUrl.DEBUG) {
			Log.w(tag, msg, tr);
		}
	}

	/**
	 * Logs only the Throwable, with no message.
	 */
	public static void w(String tag, Throwable tr) {
		if (BaseUrl.DEBUG) {
			Log.w(tag, tr);
		}
	}
	
	public static void e(String tag, String msg) {
		if (BaseUrl.DEBUG) {
			Log.e(tag, msg);
		}
	}
	
	public static void e(String tag, Context context, int msgId) {
		if (BaseUrl.DEBUG) {
			Log.e(tag, context.getResources().getString(msgId));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (BaseUrl.DEBUG) {
			Log.e(tag, msg, tr);
		}
	}

	
}
