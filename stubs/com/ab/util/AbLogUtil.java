// Stand-in for the AndBase library's AbLogUtil; written from this app's callers.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

	/** 以调用者的类名为 tag 写 info 日志 */
	public static void i(Context context, String msg) {
		Log.i(context.getClass().getSimpleName(), msg);
	}
}
