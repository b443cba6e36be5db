/*
 * Finds the device's last known position and turns it into address JSON through the Google
 * geocoding web service. getLocation asks the LocationManager directly. getAddress builds the
 * request URL, sends it through McHttpClient, and returns the buffer that collects the body handed
 * to setContent.
 */
package ks.cos.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.framework.base.AppException;

import ks.cos.base.BaseRequestPackage;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

/**
 * 谷歌地图接口：当前位置和逆地理编码
 */
public class MapsApiUtils {

	private static final String GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";

	private static final MapsApiUtils INSTANCE = new MapsApiUtils();

	public static MapsApiUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * 任一定位方式最近一次的位置，没有时为null
	 */
	public static Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Providers are tried in the order the manager lists them, and the first cached fix wins,
		// not the newest. A provider refused for lack of permission is skipped.
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 逆地理编码（阻塞），返回接口的JSON文本；没有位置或请求失败时为""
	 */
	public String getAddress(Location location) {
		if (location == null) {
			return "";
		}
		final String url = GEOCODE_URL + location.getLatitude() + ","
				+ location.getLongitude() + "&language=zh-CN";
		// Anonymous classes need final locals; this builder collects whatever text the response
		// callback receives.
		final StringBuilder result = new StringBuilder();
		try {
			McHttpClient.request(new BaseRequestPackage() {
				@Override
				public String getUrl() {
					return url;
				}

				@Override
				public int getRequestType() {
					return 1;
				}
			}, new ResponsePackage<Object>() {
				@Override
				public void setContent(String content) {
					result.append(content);
				}

				@Override
				public void getResponseData(Object responseObj) {
				}
			});
		} catch (AppException e) {
			e.printStackTrace();
		}
		return result.toString();
	}
}
