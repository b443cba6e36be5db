// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: the city of a fix
// (filled by ks.cos.extras.map.BdLocationManager).
package com.baidu.location;

/**
 * 定位结果
 */
public class BDLocation {

	/**
	 * Only the city is held here, whereas the Baidu SDK's BDLocation also carries coordinates and
	 * address details.
	 */
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
