package com.belbelio.market.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 18位居民身份证号码校验：地区码、出生日期、校验码
 */
public class VerifyIdCard {
	/**
	 * One weight for each of the first 17 digits; the weighted sum mod 11 indexes CHECK_CODES.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/**
	 * Commas at both ends make contains match whole two-digit codes only, so a pair like 21 never
	 * matches across the boundary of 12 and 13.
	 */
	private static final String PROVINCE_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,";

	public static boolean verify(String idCard) {
		// Lowercase x passes here and is uppercased for the final comparison.
		if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		if (!PROVINCE_CODES.contains("," + idCard.substring(0, 2) + ",")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 20230230 instead of rolling them into March.
		format.setLenient(false);
		try {
			// Characters 7 to 14 hold the birth date; a date later than now fails.
			if (format.parse(idCard.substring(6, 14)).getTime() > System.currentTimeMillis()) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X.
		return CHECK_CODES[sum % 11] == Character.toUpperCase(idCard.charAt(17));
	}
}
