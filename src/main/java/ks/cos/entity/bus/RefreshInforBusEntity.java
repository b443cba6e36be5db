/*
 * Stateless class; an instance holds no data beyond its type.
 */
package ks.cos.entity.bus;

/**
 * 通知刷新信息的bus
 */
public class RefreshInforBusEntity {

	public RefreshInforBusEntity() {
	}
}
