/*
 * Chooses the city ID to use by matching stored location names against the city list cached as
 * INITIALIZATION JSON, and records the chosen name under SHOW_CITY_NAME. It returns the first
 * listed city whose name appears in the Baidu-located name or else in the Google one. With no
 * match it falls back to COMMON_CITY_NAME and COMMON_CITY_ID, which defaults to 1.
 */
package ks.cos.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.CityEntity;
import ks.cos.entity.CountryEntity;
import ks.cos.entity.InitializationEntity;

/**
 * 通过百度或谷歌的定位判断当前所在城市是否开放，若开放优先使用
 */
public class ArroundUtils {

	public static int calculateCity(Context context) {
		//得到百度定位城市名
		String cityName = PreferenceUtils.getString(context, PreferenceConstants.LOC_CITY_NAME);
		//得到谷歌定位信息
		String cityInfoGoogle = PreferenceUtils.getString(context, PreferenceConstants.LOC_CITY_NAME_GOOGLE);
		
		Gson gson = new Gson();
		InitializationEntity init = gson.fromJson(PreferenceUtils.getString(context, PreferenceConstants.INITIALIZATION),InitializationEntity.class);
		
		for(CountryEntity cou:init.getCountrys()){
			for(CityEntity c:cou.getCity()){
				//判断定位得到的城市是否与加载的城市包含
				if(!TextUtils.isEmpty(cityName)&&cityName.contains(c.getCityName())){
					PreferenceUtils.setString(context, PreferenceConstants.SHOW_CITY_NAME, c.getCityName());
					// City IDs are stored as strings and parsed to int here.
					return Integer.parseInt(c.getCityId());
				}else if(!TextUtils.isEmpty(cityInfoGoogle)&&cityInfoGoogle.contains(c.getCityName())){
					PreferenceUtils.setString(context, PreferenceConstants.SHOW_CITY_NAME, c.getCityName());
					return Integer.parseInt(c.getCityId());
				}
			}
		}
		PreferenceUtils.setString(context, PreferenceConstants.SHOW_CITY_NAME, PreferenceUtils.getString(context, PreferenceConstants.COMMON_CITY_NAME));
		return PreferenceUtils.getInt(context, PreferenceConstants.COMMON_CITY_ID, 1);
	}
}
