/*
 * Opens the system wireless settings screen from any kind of Context.
 */
package com.rs.store.usefulstoreapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络设置
 */
public class NetUtils {

	/**
	 * 打开系统的网络设置
	 */
	public static void startToSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as an application or service context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
