// Stand-in for the AndBase library's AbToastUtil; written from this app's callers.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

	/** 短时提示 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
