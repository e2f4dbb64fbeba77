// Stand-in for the AndBase library's AbStrUtil; written from this app's callers.
package com.ab.util;

public class AbStrUtil {

	/** null 或去掉空白后为空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
