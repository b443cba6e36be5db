/*
 * Read-only country id and name plus its list of CityEntity entries, which is null when never
 * populated.
 */
package ks.cos.entity;

import java.util.List;

public class CountryEntity {

	private String countryId;

	private String countryName;

	private List<CityEntity> city;

	public String getCountryId() {
		return countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public List<CityEntity> getCity() {
		return city;
	}

}
