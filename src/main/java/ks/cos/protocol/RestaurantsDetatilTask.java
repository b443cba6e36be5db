/*
 * Fetches the details of one restaurant. request sends the id, and MCResponsePackage parses the
 * reply's "data" object into a RestaurantsDetatilEntity with Gson. The filled CommonResponse is
 * returned. If the reply has no data, the default entity stays in place, so callers always get an
 * object to read from.
 */
package ks.cos.protocol;

import com.framework.base.AppException;
import com.google.gson.Gson;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.constants.MCUrl;
import ks.cos.entity.RestaurantsDetatilEntity;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantsDetatilTask extends BaseTask {

	/**
	 * Fetches the details of one restaurant.
	 */
	public CommonResponse request(String id) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		// The id is passed as a String under the key "id".
		params.put("id", id);

		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();

		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		McHttpClient.request(requestPackage, responsePackage);

		responsePackage.getResponseData(responseObj);

		return responseObj;
	}

	/**
	 * 返回的数据
	 */
	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;

		/**
		 * Starts non-null, so callers get an empty entity when the reply has no data.
		 */
		public RestaurantsDetatilEntity restaurantsDetatilEntity = new RestaurantsDetatilEntity();
	}

	/**
	 * 处理返回后的数据
	 */
	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = getJsonObject(responseObj, jsonStr);

				if (haveData(jsonObj)) {
					// Replaces the default entity only when data is present. If getJSONObject
					// throws because "data" is not an object, the default stays and setOk is
					// skipped.
					responseObj.restaurantsDetatilEntity = new Gson().fromJson(jsonObj.getJSONObject("data").toString(), RestaurantsDetatilEntity.class);
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		// Base request type is used, since getHttpType is not overridden.
		return MCUrl.GET_RESTAURANTS_DETAIL;
	}

}
