// Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack (not served by any
// registry). Both methods are called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调
 */
public abstract class RequestCallBack<T> {

	/**
	 * The onStart, onLoading and onCancelled hooks of xUtils' RequestCallBack are absent here.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(Exception error, String msg);
}
