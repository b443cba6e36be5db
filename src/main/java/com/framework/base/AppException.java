/*
 * Checked exception with two constructors: one keeps a readable message, the other wraps the
 * underlying cause so its stack trace is kept.
 */
package com.framework.base;

/**
 * 网络请求异常：连接失败、读写失败或服务器返回非200时抛出
 */
public class AppException extends Exception {

	private static final long serialVersionUID = -3519442637215227618L;

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
