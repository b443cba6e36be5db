/*
 * An event carrying the new right-side title bar text, fixed at construction.
 */
package ks.cos.entity.bus;

/**
 * 更新标题栏右侧文字
 */
public class UpdateRightBusEntity {

	private String value;

	public String getValue() {
		return value;
	}

	public UpdateRightBusEntity(String value) {
		this.value = value;
	}
}
