// Stand-in for the AndBase library's AbRequestParams; written from this app's callers.
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 参数：文本参数与文件参数（有文件时按 multipart/form-data 提交）。
 */
public class AbRequestParams {

	final Map<String, String> strings = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		strings.put(key, value);
	}

	public void put(String key, int value) {
		strings.put(key, String.valueOf(value));
	}

	public void put(String key, File file) {
		files.put(key, file);
	}
}
