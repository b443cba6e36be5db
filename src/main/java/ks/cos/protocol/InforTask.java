/*
 * Fetches the information record for one guide id from the info endpoint, using the base request
 * type. The reply status is parsed by getJsonObject, and the "data" object is mapped by Gson to an
 * InformationPostEntity on the response.
 */
package ks.cos.protocol;

import com.framework.base.AppException;
import com.google.gson.Gson;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.entity.InformationPostEntity;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;
import org.json.JSONObject;

public class InforTask extends BaseTask {

	public CommonResponse request(int guideId) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("guideId", guideId);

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
		 * This field has no default, unlike the other tasks' entities. It stays null when the
		 * reply has no data or when parsing fails.
		 */
		public InformationPostEntity entity;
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
					// getJSONObject requires "data" to be an object. A string or array value
					// throws, is logged, and leaves ok unset.
					responseObj.entity = new Gson().fromJson(jsonObj.getJSONObject("data").toString(), InformationPostEntity.class);
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getHttpType is not overridden here, so this request uses the base default of 1.
	 */
	@Override
	protected String getURL() {
		return "https://api.guide.example/app.php/guideapi/info";
	}

}
