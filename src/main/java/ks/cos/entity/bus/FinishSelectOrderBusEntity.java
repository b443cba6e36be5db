/*
 * A field-less event whose type alone signals that order selection has ended.
 */
package ks.cos.entity.bus;

/**
 * 结束订单选择
 */
public class FinishSelectOrderBusEntity {

	public FinishSelectOrderBusEntity() {
	}
}
