/*
 * Records exceptions as crash files. init installs the single instance as the default
 * uncaught-exception handler. saveCrashInfo2File, which screens also call directly for caught
 * exceptions, logs the stack trace with the time, a class or thread name, and the device model and
 * release. Once init has stored a context it also writes the text under files/crash. After the
 * file is written, uncaught exceptions are handed to the handler that was installed before.
 */
package com.belbelio.market.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常处理：未捕获的异常和捕获后上报的异常都写入应用目录下的crash文件
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	/**
	 * Static so that saveCrashInfo2File can write without an instance; it stays null until init
	 * runs.
	 */
	private static Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context is kept so that the static field does not keep a screen alive.
		mContext = context.getApplicationContext();
		// 每个页面都会调用，只注册一次
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			// The earlier handler is kept so each crash still reaches it after the file is
			// written.
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo2File(ex, thread.getName());
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误信息到文件中，返回文件名；还没有init时只打印日志
	 */
	public static String saveCrashInfo2File(Throwable ex, String className) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
		String info = time + "\n" + className + "\n" + Build.MODEL + " " + Build.VERSION.RELEASE + "\n" + writer;
		Log.e(TAG, info);
		if (mContext == null) {
			return null;
		}
		// The last three digits of the millisecond clock, 0 to 999, tell apart files written
		// within the same second.
		String fileName = "crash-" + time + "-" + System.currentTimeMillis() % 1000 + ".log";
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
			try {
				// The stream closes even when the write fails; the outer catch then logs the error
				// and null is returned.
				fos.write(info.getBytes("UTF-8"));
			} finally {
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}
}
