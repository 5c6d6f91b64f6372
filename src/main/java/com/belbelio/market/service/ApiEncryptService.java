/*
 * Builds the api_sign value that UserService attaches to each request, working on a sorted copy of
 * the parameter list and hashing the joined string.
 */
package com.belbelio.market.service;

import org.apache.http.NameValuePair;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 接口签名：参数按名称排序后拼成 name=value&name=value，取其MD5
 */
public class ApiEncryptService {

	/**
	 * 当前时间戳（秒）
	 */
	public static long lastTimeStamp() {
		// Whole seconds; integer division drops the milliseconds, e.g. 1700000000999 ms gives
		// 1700000000.
		return System.currentTimeMillis() / 1000;
	}

	public static String getApiSign(List<NameValuePair> params) {
		// Sorting a copy leaves the caller's list in its own order, so the request still sends
		// parameters as they were added.
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				// Orders by UTF-16 code units, so uppercase names come before lowercase;
				// Collections.sort is stable, so duplicate names keep their relative order.
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : sorted) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is written as name= with nothing after it, so null and empty values
			// give the same signature.
			sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
		}
		return md5(sb.toString());
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps a negative byte to 0..255, so every byte yields exactly
				// two hex digits and the result is 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
