/*
 * Read-only bus record: brand text, three int ids and an image list; unset ints read 0 and an
 * unset list reads null.
 */
package ks.cos.entity;

import java.util.List;

public class BusEntity {

	private String brand;

	private int drivingId;

	private int ageId;

	private int seatingId;

	private List<ImageEntity> imgs;

	public String getBrand() {
		return brand;
	}

	public int getDrivingId() {
		return drivingId;
	}

	public int getAgeId() {
		return ageId;
	}

	public int getSeatingId() {
		return seatingId;
	}

	public List<ImageEntity> getImgs() {
		return imgs;
	}

}
