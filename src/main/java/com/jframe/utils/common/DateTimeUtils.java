package com.jframe.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

	/**
	 * 按 pattern 格式化毫秒时间，如 formatDate(t, "yyyy-MM-dd HH:mm")
	 */
	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
