package ks.cos.entity;

/**
 * 确认订单成功
 */
public class ComfirmOrderSucBusEntity {

	private int position;

	public ComfirmOrderSucBusEntity(int position) {
		this.position = position;
	}
}
