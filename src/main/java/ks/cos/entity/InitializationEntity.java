/*
 * Holds option lists and service settings as plain bean properties: nine lists and one
 * SetmsgEntity, each set and read as a whole reference. Nothing is validated or defaulted, so any
 * property that is never set stays null, and readers must null-check before iterating.
 */
package ks.cos.entity;

import java.util.List;

public class InitializationEntity {

	/**
	 * Seven of the lists use the shared BaseInitializationEntity element type; only countrys and
	 * currencys have their own element types.
	 */
	private List<BaseInitializationEntity> ages;

	private List<CountryEntity> countrys;

	private List<BaseInitializationEntity> educations;

	private List<BaseInitializationEntity> workings;

	private List<BaseInitializationEntity> busages;

	private List<BaseInitializationEntity> seatings;

	private List<BaseInitializationEntity> guidetypes;

	private List<CurrencysEntity> currencys;

	private List<BaseInitializationEntity> drivings;

	/**
	 * The only single-object property; every other field is a list.
	 */
	private SetmsgEntity setmsg;

	/**
	 * @return the ages
	 */
	public List<BaseInitializationEntity> getAges() {
		// Returns the stored list itself, not a copy, so edits made through the returned list
		// change this entity's data too.
		return ages;
	}

	/**
	 * @param ages
	 *            the ages to set
	 */
	public void setAges(List<BaseInitializationEntity> ages) {
		// Stores the caller's reference without copying; null is accepted and makes getAges return
		// null. The other setters behave the same way.
		this.ages = ages;
	}

	/**
	 * @return the countrys
	 */
	public List<CountryEntity> getCountrys() {
		return countrys;
	}

	/**
	 * @param countrys
	 *            the countrys to set
	 */
	public void setCountrys(List<CountryEntity> countrys) {
		this.countrys = countrys;
	}

	/**
	 * @return the educations
	 */
	public List<BaseInitializationEntity> getEducations() {
		return educations;
	}

	/**
	 * @param educations
	 *            the educations to set
	 */
	public void setEducations(List<BaseInitializationEntity> educations) {
		this.educations = educations;
	}

	/**
	 * @return the workings
	 */
	public List<BaseInitializationEntity> getWorkings() {
		return workings;
	}

	/**
	 * @param workings
	 *            the workings to set
	 */
	public void setWorkings(List<BaseInitializationEntity> workings) {
		this.workings = workings;
	}

	/**
	 * @return the busages
	 */
	public List<BaseInitializationEntity> getBusages() {
		return busages;
	}

	/**
	 * @param busages
	 *            the busages to set
	 */
	public void setBusages(List<BaseInitializationEntity> busages) {
		this.busages = busages;
	}

	/**
	 * @return the seatings
	 */
	public List<BaseInitializationEntity> getSeatings() {
		return seatings;
	}

	/**
	 * @param seatings
	 *            the seatings to set
	 */
	public void setSeatings(List<BaseInitializationEntity> seatings) {
		this.seatings = seatings;
	}

	/**
	 * @return the guidetypes
	 */
	public List<BaseInitializationEntity> getGuidetypes() {
		return guidetypes;
	}

	/**
	 * @param guidetypes
	 *            the guidetypes to set
	 */
	public void setGuidetypes(List<BaseInitializationEntity> guidetypes) {
		this.guidetypes = guidetypes;
	}

	/**
	 * @return the setmsg
	 */
	public SetmsgEntity getSetmsg() {
		return setmsg;
	}

	/**
	 * Accepts null, after which getSetmsg returns null, so code reading the service settings must
	 * check it first.
	 */
	public void setSetmsg(SetmsgEntity setmsg) {
		this.setmsg = setmsg;
	}

	/**
	 * @return the currencys
	 */
	public List<CurrencysEntity> getCurrencys() {
		return currencys;
	}

	/**
	 * @param currencys
	 *            the currencys to set
	 */
	public void setCurrencys(List<CurrencysEntity> currencys) {
		this.currencys = currencys;
	}

	/**
	 * @return the drivings
	 */
	public List<BaseInitializationEntity> getDrivings() {
		// Each property is independent and none is derived from another, so the order of get and
		// set calls has no effect.
		return drivings;
	}

	/**
	 * @param drivings
	 *            the drivings to set
	 */
	public void setDrivings(List<BaseInitializationEntity> drivings) {
		this.drivings = drivings;
	}

}
