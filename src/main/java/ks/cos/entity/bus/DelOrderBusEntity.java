/*
 * An event with one flag, fixed at construction, telling listeners whether delete selection is
 * entered or finished.
 */
package ks.cos.entity.bus;

/**
 * 进入或结束订单删除选择
 */
public class DelOrderBusEntity {

	private boolean finish;

	public boolean isFinish() {
		return finish;
	}

	public DelOrderBusEntity(boolean finish) {
		this.finish = finish;
	}
}
