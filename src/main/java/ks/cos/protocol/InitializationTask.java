/*
 * Requests app start-up settings from the initialization endpoint without sending any parameters.
 * The reply's "data" object is mapped by Gson to an InitializationEntity kept on the response,
 * which starts as an empty instance.
 */
package ks.cos.protocol;

import com.framework.base.AppException;
import com.google.gson.Gson;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.entity.InitializationEntity;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializationTask extends BaseTask {

	/**
	 * No setParams call is made here, so the package goes out with whatever parameters it holds by
	 * default.
	 */
	public CommonResponse request() throws AppException {
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();

		CommonResponse responseObj = new CommonResponse();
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
		 * The empty default lets callers read fields without a null check when "data" is absent.
		 */
		public InitializationEntity initializationEntity = new InitializationEntity();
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
					// Replaces the default only when haveData finds a non-empty, non-"null" value.
					responseObj.initializationEntity = new Gson().fromJson(jsonObj.getJSONObject("data").toString(), InitializationEntity.class);
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return "https://api.guide.example/app.php/Guideapi/initialization";
	}

}
