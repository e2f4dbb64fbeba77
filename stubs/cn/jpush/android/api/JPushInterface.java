// Stand-in for the JPush push-service client (JPushInterface); written from this app's callers.
// There is no push server here: setting the alias always succeeds.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	/** 设置推送别名和标签；此处不连推送服务，在主线程回调 code 0（成功） */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
	}
}
