/*
 * Holds one guide's profile across contact fields, int ids for age, country, city, working, bus
 * and education, and nested type, bus and image data. The two directions use mostly separate
 * fields. Fields that have only setters (typelist, busState, imgs, buslist, brand, busageId,
 * seatingId, drivingId) can't be read back here. Fields that have only getters (cityName, level,
 * type, imgURL, bus, guide_imgs) are never assigned by the class.
 */
package ks.cos.entity;

import java.util.List;

/**
 * 导游资料，提交与读取共用
 */
public class InformationPostEntity {

	/**
	 * Has a setter but no getter, so the class never exposes the id it is given.
	 */
	private int id;

	/**
	 * Boxed Integer, so unlike the int fields it can hold null, and setImgId accepts null;
	 * unboxing getImgId into an int would then throw.
	 */
	private Integer imgId;

	private String name;

	private String phone;

	private String wechat;

	private int ageId;

	private int sex;

	private int countryId;

	private int cityId;

	private String cityName;

	private int workingId;

	/**
	 * typelist, imgs and buslist are Strings on the submit side, while type and guide_imgs on the
	 * read side are lists; the class never converts between the two forms.
	 */
	private String typelist;

	private int busState;

	private String imgs;

	private String buslist;

	private String brand;

	private int busageId;

	private int seatingId;

	private int drivingId;

	private String language;

	private int educationId;

	private String otherAdvantages;

	private String level;

	/**
	 * Nested values with no setter or constructor assigning them, so they stay null unless filled
	 * from outside the class.
	 */
	private List<TypeEntity> type;

	private String imgURL;

	private BusEntity bus;

	private List<ImageEntity> guide_imgs;

	public void setId(int id) {
		this.id = id;
	}

	public Integer getImgId() {
		return imgId;
	}

	public void setImgId(Integer imgId) {
		this.imgId = imgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public int getAgeId() {
		return ageId;
	}

	public void setAgeId(int ageId) {
		this.ageId = ageId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public int getWorkingId() {
		return workingId;
	}

	public void setWorkingId(int workingId) {
		this.workingId = workingId;
	}

	public void setTypelist(String typelist) {
		this.typelist = typelist;
	}

	public void setBusState(int busState) {
		this.busState = busState;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setBuslist(String buslist) {
		this.buslist = buslist;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBusageId(int busageId) {
		this.busageId = busageId;
	}

	public void setSeatingId(int seatingId) {
		this.seatingId = seatingId;
	}

	public void setDrivingId(int drivingId) {
		this.drivingId = drivingId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getEducationId() {
		return educationId;
	}

	public void setEducationId(int educationId) {
		this.educationId = educationId;
	}

	public String getOtherAdvantages() {
		return otherAdvantages;
	}

	public void setOtherAdvantages(String otherAdvantages) {
		this.otherAdvantages = otherAdvantages;
	}

	public String getLevel() {
		return level;
	}

	public List<TypeEntity> getType() {
		return type;
	}

	public String getImgURL() {
		return imgURL;
	}

	public BusEntity getBus() {
		return bus;
	}

	public List<ImageEntity> getGuide_imgs() {
		return guide_imgs;
	}

}
