/*
 * Static helpers that each work from a Context or Activity: checking whether a package is
 * installed, converting dp to pixels, formatting the current time, reading the device id,
 * measuring the screen and drawing a window into a bitmap. The methods keep no state;
 * getScreenWidth and getWindowHeight both build on getDisplayMetrics.
 */
package com.quabelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidUtil {

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is how false is reported.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 1 dp
        // at density 1.5 gives 1.5 + 0.5 = 2.0, so 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getDevicedId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Screen height less the status bar.
     */
    public static int getWindowHeight(Context context) {
        int statusBarHeight = 0;
        // The framework dimen is looked up by name; getIdentifier returns 0 when it is not found,
        // so the height is left at 0 and the full screen height comes back.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return getDisplayMetrics(context).heightPixels - statusBarHeight;
    }

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // RGB_565 uses two bytes per pixel and keeps no alpha; the decor view must already be laid
        // out, as createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
