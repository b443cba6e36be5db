/*
 * An event carrying only the list position of the order to confirm, fixed at construction.
 */
package ks.cos.entity.bus;

/**
 * 确认订单
 */
public class ConfirmBusEntity {

	private int position;

	public int getPosition() {
		return position;
	}

	public ConfirmBusEntity(int position) {
		this.position = position;
	}
}
