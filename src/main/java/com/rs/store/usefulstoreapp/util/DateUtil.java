/*
 * Formats millisecond timestamps as yyyy-MM-dd HH:mm in the device's default time zone and passes
 * non-numeric server text through unchanged.
 */
package com.rs.store.usefulstoreapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtil {

	/**
	 * 毫秒时间戳 转为 yyyy-MM-dd HH:mm
	 */
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * 服务器给的时间：是毫秒数时格式化，否则（缺少或为文字）原样返回
	 */
	public static String getDateToString(String time) {
		// Only an all-digit string is parsed; "1000" is formatted as a date, while "-5" or "12.3"
		// come back exactly as given.
		return time.matches("\\d+") ? getDateToString(Long.parseLong(time)) : time;
	}
}
