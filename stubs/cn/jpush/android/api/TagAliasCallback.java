// Stand-in for the JPush push-service client's TagAliasCallback; written from this app's callers.
package cn.jpush.android.api;

import java.util.Set;

/** 设置别名/标签的结果（code 0 = 成功） */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
