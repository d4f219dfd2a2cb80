/*
 * String helpers for emptiness, equality, and Chinese phone checks and clean-up. Numeric strings
 * are parsed by toDecimal into BigDecimal, and any value that fails to parse yields null or false.
 */
package com.jframe.utils.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 字符串工具。金额、尺寸等以字符串表示的数按十进制计算。
 */
public class StringUtils {

	/** 手机号：1 开头 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 固定电话：区号 0 开头 3~4 位，号码 7~8 位，可用 - 隔开 */
	private static final Pattern TEL = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/** 两者都为 null 或内容相同 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** 是否为手机号或固定电话 */
	public static boolean isPhone(String s) {
		// Null is never a phone number. Otherwise the string must match the mobile pattern or the
		// landline pattern in full.
		return s != null && (MOBILE.matcher(s).matches() || TEL.matcher(s).matches());
	}

	/**
	 * 去掉号码里的空格、横线等非数字字符和 +86/86 前缀，如 "+86 138-1234-5678" 得 "13812345678"
	 */
	public static String formatChinaPhone(String phone) {
		if (phone == null) {
			return null;
		}
		String digits = phone.replaceAll("[^0-9]", "");
		// Only a 13-digit string that starts with 86 loses the prefix. For example,
		// "008613812345678" does not start with 86 and keeps all 15 digits.
		if (digits.startsWith("86") && digits.length() == 13) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/** 是否为负数；空或不是数字时为 false */
	public static boolean isNegativeNum(String s) {
		BigDecimal d = toDecimal(s);
		return d != null && d.signum() < 0;
	}

	/** 十进制相加，如 add("12.5", "7.5") 得 "20.0"；有一项不是数字时为 null */
	public static String add(String a, String b) {
		BigDecimal x = toDecimal(a);
		BigDecimal y = toDecimal(b);
		if (x == null || y == null) {
			return null;
		}
		// toPlainString avoids exponent form, so "1E+3" plus "1" gives "1001".
		return x.add(y).toPlainString();
	}

	/**
	 * 十进制连乘，结果保留两位小数，如 multiply("2.5", "1.5", "1.2") 得 "4.50"；有一项不是数字时为 null
	 */
	public static String multiply(String... nums) {
		BigDecimal r = BigDecimal.ONE;
		for (String n : nums) {
			BigDecimal d = toDecimal(n);
			if (d == null) {
				return null;
			}
			r = r.multiply(d);
		}
		// Rounds the product to two places, half up. With no arguments the product is ONE, so the
		// result is "1.00".
		return r.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 取整后的绝对值，如 "-12.8" 得 "12"；不是数字时原样返回 */
	public static String quzhengAbs(String s) {
		BigDecimal d = toDecimal(s);
		if (d == null) {
			return s;
		}
		// RoundingMode.DOWN cuts toward zero after abs, so "7.99" gives "7".
		return d.abs().setScale(0, RoundingMode.DOWN).toPlainString();
	}

	/**
	 * Shared parser for the numeric helpers. Null or empty input gives null. Input that is only
	 * spaces trims to "", which also fails to parse and gives null.
	 */
	private static BigDecimal toDecimal(String s) {
		if (isEmpty(s)) {
			return null;
		}
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
