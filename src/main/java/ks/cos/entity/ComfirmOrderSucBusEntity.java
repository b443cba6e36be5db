/*
 * Stateless marker object; instances expose no fields or methods.
 */
package ks.cos.entity;

/**
 * 确认订单成功
 */
public class ComfirmOrderSucBusEntity {

	public ComfirmOrderSucBusEntity(int position) {
	}
}
