/*
 * An event carrying a picked date as a String together with an int type and the position of the
 * schedule entry. It also records whether the start or the end date was picked. All four values
 * are fixed at construction and read through getters.
 */
package ks.cos.entity.bus;

/**
 * 档期选择了日期和时段
 */
public class PickDateBusEntity {

	private int type;

	private String date;

	private int position;

	private boolean startDate;

	public int getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public int getPosition() {
		return position;
	}

	public boolean isStartDate() {
		return startDate;
	}

	public PickDateBusEntity(int type, String date, int position, boolean startDate) {
		this.type = type;
		this.date = date;
		this.position = position;
		this.startDate = startDate;
	}
}
