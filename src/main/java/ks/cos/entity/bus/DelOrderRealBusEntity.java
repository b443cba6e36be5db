/*
 * A field-less event; its type alone is the whole message to listeners.
 */
package ks.cos.entity.bus;

/**
 * 删除选中的订单
 */
public class DelOrderRealBusEntity {

	public DelOrderRealBusEntity() {
	}
}
