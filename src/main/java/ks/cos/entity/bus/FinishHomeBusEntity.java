/*
 * A field-less event whose type alone asks the home page to close.
 */
package ks.cos.entity.bus;

/**
 * 关闭首页
 */
public class FinishHomeBusEntity {

	public FinishHomeBusEntity() {
	}
}
