/*
 * Opens another screen from an activity with a plain explicit intent, optionally closing the
 * caller.
 */
package com.rs.store.usefulstoreapp.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转
 */
public class CommonUtil {

	/**
	 * 打开界面，finish 为 true 时关闭当前界面
	 */
	public static void gotoActivity(Activity activity, Class<?> cls, boolean finish) {
		activity.startActivity(new Intent(activity, cls));
		// The caller is finished only after the start request has been made; with finish false the
		// caller stays underneath the new screen.
		if (finish) {
			activity.finish();
		}
	}

	/**
	 * 打开界面并等待返回结果，finish 为 true 时关闭当前界面
	 */
	public static void gotoActivityForResult(Activity activity, Class<?> cls, int requestCode, boolean finish) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
		if (finish) {
			activity.finish();
		}
	}
}
