/*
 * Reply fields shared by every request task: code, msg and success, plus ok, which each task's
 * handler sets to true once the reply text parses as JSON.
 */
package ks.cos.http;

import java.io.Serializable;

/**
 * 接口返回的基本数据：statusCode、message，以及是否成功
 */
public class HttpResponse implements Serializable {

	private static final long serialVersionUID = 5273491049872615401L;

	private String code;

	private String msg;

	private boolean success;

	private boolean ok;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
