/*
 * String key names for stored values: initialization data, phone, user id, status, token, located
 * and chosen city, a registration id, a disturb flag and coordinates.
 */
package ks.cos.constants;

public class PreferenceConstants {

	public static final String INITIALIZATION = "initialization";

	public static final String PHONE = "phone";

	/**
	 * Key strings differ from the constant names (USER_ID is "id", LATITUDE is capitalized), and a
	 * value saved earlier is found only by its exact string.
	 */
	public static final String USER_ID = "id";

	public static final String USER_STATUS = "status";

	public static final String TOKEN = "token";

	public static final String LOC_CITY_NAME = "locCityName";

	public static final String LOC_CITY_NAME_GOOGLE = "locCityNameGoogle";

	public static final String COMMON_CITY_NAME = "common_city_name";

	public static final String COMMON_CITY_ID = "common_city_id";

	public static final String REGISTRATIONID = "registrationid";

	public static final String DISTURB = "disturb";

	public static final String LATITUDE = "Latitude";

	public static final String LONGITUDE = "Longitude";

	public static final String SHOW_CITY_NAME = "show_city_name";
}
