/*
 * Holds the raw response text stored by setContent and, when getResponseData runs, passes it with
 * the caller's object to handleResponse.
 */
package ks.cos.base;

import ks.cos.http.ResponsePackage;

/**
 * 把McHttpClient放入的返回内容交给handleResponse解析
 */
public abstract class BaseResponsePackage<T> implements ResponsePackage<T> {

	private String content = "";

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void getResponseData(T responseObj) {
		handleResponse(responseObj, content);
	}

	protected abstract void handleResponse(T responseObj, String jsonStr);
}
