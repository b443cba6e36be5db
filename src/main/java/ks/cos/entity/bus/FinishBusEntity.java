/*
 * A field-less event; its type alone asks every listening page to close.
 */
package ks.cos.entity.bus;

/**
 * 关闭所有页面
 */
public class FinishBusEntity {

	public FinishBusEntity() {
	}
}
