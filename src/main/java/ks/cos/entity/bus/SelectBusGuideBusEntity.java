/*
 * An event with one flag, fixed at construction, telling whether the driver-and-guide option is
 * selected.
 */
package ks.cos.entity.bus;

/**
 * 选中或取消司机兼导游
 */
public class SelectBusGuideBusEntity {

	private boolean select;

	public boolean isSelect() {
		return select;
	}

	public SelectBusGuideBusEntity(boolean select) {
		this.select = select;
	}
}
