/*
 * An event carrying one message string, fixed at construction, for listeners to show or use.
 */
package ks.cos.entity.bus;

/**
 * 资料提交成功
 */
public class InforUpdateSucBusEntity {

	private String msg;

	public String getMsg() {
		return msg;
	}

	public InforUpdateSucBusEntity(String msg) {
		this.msg = msg;
	}
}
