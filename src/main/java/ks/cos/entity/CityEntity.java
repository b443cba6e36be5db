/*
 * Read-only city id and name, both strings, null unless populated reflectively.
 */
package ks.cos.entity;

public class CityEntity {

	private String cityId;

	private String cityName;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

}
