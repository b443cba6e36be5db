/*
 * A field-less event; on receipt, each page except the login page closes itself.
 */
package ks.cos.entity.bus;

/**
 * 强制下线，关闭登录页以外的页面
 */
public class FinishExceptLoginBusEntity {

	public FinishExceptLoginBusEntity() {
	}
}
