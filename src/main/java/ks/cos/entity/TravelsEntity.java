/*
 * Holds one schedule entry as Strings: id, start and end date with time slot, and start and end
 * country and city ids. Unlike the other entities, every field except id has a setter, so an entry
 * can be edited in place. A transient haveChange flag sits beside the data.
 */
package ks.cos.entity;

/**
 * 档期
 */
public class TravelsEntity {

	private String id;

	/**
	 * Transient, so serialization that honours the modifier skips it; it starts false and only
	 * setHaveChange changes it.
	 */
	private transient boolean haveChange;

	private String startDate;

	/**
	 * The accessor names keep the lower-case prefix letter: getsTimeslot and setsTimeslot here,
	 * geteTimeslot and seteTimeslot for eTimeslot.
	 */
	private String sTimeslot;

	private String endDate;

	private String eTimeslot;

	private String scountryId;

	private String scityId;

	private String ecountryId;

	private String ecityId;

	public String getId() {
		return id;
	}

	public boolean isHaveChange() {
		return haveChange;
	}

	public void setHaveChange(boolean haveChange) {
		this.haveChange = haveChange;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getsTimeslot() {
		return sTimeslot;
	}

	public void setsTimeslot(String sTimeslot) {
		this.sTimeslot = sTimeslot;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String geteTimeslot() {
		return eTimeslot;
	}

	public void seteTimeslot(String eTimeslot) {
		this.eTimeslot = eTimeslot;
	}

	public String getScountryId() {
		return scountryId;
	}

	public void setScountryId(String scountryId) {
		this.scountryId = scountryId;
	}

	public String getScityId() {
		return scityId;
	}

	public void setScityId(String scityId) {
		this.scityId = scityId;
	}

	public String getEcountryId() {
		return ecountryId;
	}

	public void setEcountryId(String ecountryId) {
		this.ecountryId = ecountryId;
	}

	public String getEcityId() {
		return ecityId;
	}

	public void setEcityId(String ecityId) {
		this.ecityId = ecityId;
	}

}
