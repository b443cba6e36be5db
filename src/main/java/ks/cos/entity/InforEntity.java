/*
 * Carries an int status, a login flag and a message, each with a plain getter and setter and no
 * logic between them.
 */
package ks.cos.entity;

/**
 * 资料审核状态
 */
public class InforEntity {

	private int status;

	private boolean login;

	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
