/*
 * Abstract request description: subclasses give the URL and request type, while parameters live in
 * a replaceable Hashtable, which rejects null keys and values.
 */
package ks.cos.base;

import java.util.Hashtable;

/**
 * 请求包：地址、请求方式（1 GET，2 POST）和参数
 */
public abstract class BaseRequestPackage {

	private Hashtable<String, Object> params = new Hashtable<>();

	public abstract String getUrl();

	public abstract int getRequestType();

	public void setParams(Hashtable<String, Object> params) {
		this.params = params;
	}

	public Hashtable<String, Object> getParams() {
		return params;
	}
}
