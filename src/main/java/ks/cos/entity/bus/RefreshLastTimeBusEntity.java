/*
 * A field-less event; receivers recompute the remaining time when it arrives.
 */
package ks.cos.entity.bus;

/**
 * 刷新剩余时间
 */
public class RefreshLastTimeBusEntity {

	public RefreshLastTimeBusEntity() {
	}
}
