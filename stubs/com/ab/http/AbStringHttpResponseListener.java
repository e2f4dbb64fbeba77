// Stand-in for the AndBase library's AbStringHttpResponseListener; written from this app's callers.
package com.ab.http;

/**
 * 请求回调，全部在主线程：onStart，然后 onSuccess 或 onFailure，最后 onFinish。
 */
public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onSuccess(int statusCode, String content);

	public abstract void onFailure(int statusCode, String content, Throwable error);
}
