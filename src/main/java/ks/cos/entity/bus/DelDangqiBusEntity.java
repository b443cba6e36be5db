/*
 * An event carrying only the position of the schedule entry to delete, set once in the
 * constructor.
 */
package ks.cos.entity.bus;

/**
 * 删除档期
 */
public class DelDangqiBusEntity {

	private int position;

	public int getPosition() {
		return position;
	}

	public DelDangqiBusEntity(int position) {
		this.position = position;
	}
}
