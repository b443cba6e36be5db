/*
 * A fresh BDLocation is always built, and the city is filled only when a last known location
 * exists and a Geocoder backend is present. The lookup asks for at most one address, using the
 * China locale. An IOException from the Geocoder is printed and swallowed, so the listener still
 * fires exactly once.
 */
package ks.cos.extras.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import ks.cos.utils.MapsApiUtils;

/**
 * 定位：取系统最近一次的位置，用Geocoder得到城市，回调一次（在调用线程）。
 * 没有位置或城市时，回调的BDLocation城市为null
 */
public class BdLocationManager {

	public void start(Context context, BDLocationListener listener) {
		BDLocation bdLocation = new BDLocation();
		Location location = MapsApiUtils.getLocation(context);
		if (location != null && Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(context.getApplicationContext(), Locale.CHINA)
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					// Only the locality of the first address becomes the city; a null locality
					// leaves the city null.
					bdLocation.setCity(list.get(0).getLocality());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		listener.onReceiveLocation(bdLocation);
	}
}
