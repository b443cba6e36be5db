/*
 * An event with one flag, fixed at construction, telling listeners whether to select all orders.
 */
package ks.cos.entity.bus;

/**
 * 订单全选
 */
public class SelectAllBusEntity {

	private boolean selectAll;

	public boolean isSelectAll() {
		return selectAll;
	}

	public SelectAllBusEntity(boolean selectAll) {
		this.selectAll = selectAll;
	}
}
