/*
 * Wraps the JPush SDK to register an alias and comma-separated tags, and reads the app's version
 * name and code from PackageManager. Aliases and tags are checked against one pattern that allows
 * CJK unified ideographs from U+4E00 to U+9FA5, digits, ASCII letters, underscore and hyphen.
 */
package com.belbelio.market.jpush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belbelio.market.utils.LogUtil;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Handler;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPushUtil {
	
	private static final String TAG = "JPushUtil";
	public static final String JPUSH_REG_ID = "jpush_regid"; 

	/**
	 * 字符串为空
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String s) {
		// Null, empty and whitespace-only strings all count as empty; for example, "  " returns
		// true.
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		return false;
	}

	/**
	 * 设置 alias
	 * 
	 * @param context
	 * @param alias
	 */
	public static void setAlias(Context context, final String alias) {
		LogUtil.d(TAG, context.getClass().getName() + " setAlias : " + alias);
		// An empty or invalid alias returns before calling the SDK, so this method never changes
		// an existing alias for such input.
		if (TextUtils.isEmpty(alias))
			return;
		if (!isValidTagAndAlias(alias))
			return;

		/**
		 * 调用JPush API设置Alias
		 */
		JPushInterface.setAlias(context, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				LogUtil.d(TAG, "setAlias : " + responseCode + " , " + alias);
			}
		});
	}

	/**
	 * 是否有效的 alias
	 * 
	 * @param s
	 * @return
	 */
	private static boolean isValidTagAndAlias(String s) {
		// The {0,} quantifier lets the empty string match, so emptiness must be checked
		// separately. For example, "vip_2" passes and "a b" fails on the space. The pattern is
		// recompiled on every call.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$"); //$NON-NLS-1$
		Matcher m = p.matcher(s);
		return m.matches();
	}

	/**
	 * 设置 极光标签
	 * 
	 * @param context
	 * @param tagStr
	 * @param mHandler
	 */
	public static void setTag(Context context, String tagStr, Handler mHandler) {

		if (!TextUtils.isEmpty(tagStr)) {
			// "," 是我用来分割tag的，当然也可以使用其他
			String[] sArray = tagStr.split(","); //$NON-NLS-1$
			// The LinkedHashSet drops duplicates while keeping first-seen order; for example,
			// "a,b,a" becomes {a, b}.
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray) {
				// One invalid tag aborts the whole call, so no tags are sent.
				if (!isValidTagAndAlias(sTagItme)) {
					LogUtil.e("JPush-tag", "tag传参错误"); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}
				tagSet.add(sTagItme);
			}

			// 调用JPush API设置Tag
			JPushInterface.setTags(context, tagSet, null);
		} else {
			LogUtil.e("JPush-tag", "tag为空"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * 名字
	 * 
	 * @param context
	 * @return
	 */
	public static String GetVersion(Context context) {
		// "Unknown" is returned if the package lookup fails.
		String verName = "Unknown"; //$NON-NLS-1$
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			verName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	/**
	 * code
	 * 
	 * @param context
	 * @return
	 */
	public static int GetVersionCode(Context context) {
		// 0 is returned if the package lookup fails.
		int verCode = 0;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			verCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}
}
