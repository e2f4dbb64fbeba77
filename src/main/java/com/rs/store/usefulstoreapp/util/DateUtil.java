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
}
