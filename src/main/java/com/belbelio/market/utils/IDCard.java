/*
 * Delegates validation to VerifyIdCard.verify and builds masked display text with a fixed label.
 */
package com.belbelio.market.utils;

/**
 * 身份证号码的校验与显示
 */
public class IDCard {

	public static boolean IDCardValidate(String idCard) {
		return VerifyIdCard.verify(idCard);
	}

	/**
	 * 显示用：只露出前4位和后4位，如 1101**********1234
	 */
	public static String getIdentityContent(String idCard) {
		// Numbers of 8 characters or fewer are shown unmasked, since keeping 4 at each end would
		// hide nothing; null shows the label alone.
		if (idCard == null || idCard.length() <= 8) {
			return "身份证号：" + (idCard == null ? "" : idCard);
		}
		StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
		for (int i = 4; i < idCard.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(idCard.substring(idCard.length() - 4));
		return "身份证号：" + sb;
	}
}
