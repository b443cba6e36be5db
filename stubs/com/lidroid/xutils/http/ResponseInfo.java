// Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (not served by any registry).
package com.lidroid.xutils.http;

/**
 * 请求的应答：result为应答内容
 */
public class ResponseInfo<T> {

	/**
	 * Only the body is carried here, whereas xUtils' ResponseInfo also has the status code and
	 * headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
