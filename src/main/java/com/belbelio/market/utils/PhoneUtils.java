/*
 * Matches 11 digits that start with 1 followed by a digit from 3 to 9; null never matches.
 */
package com.belbelio.market.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobilePhoneNumber(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
