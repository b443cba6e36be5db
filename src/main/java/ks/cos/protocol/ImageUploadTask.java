/*
 * Uploads one image as base64 text and returns the server's image description. request wraps the
 * string in a JPEG data-URI prefix and sends it through McHttpClient with the request type
 * overridden to 2. The response package parses the status and maps the "data" object to an
 * ImageEntity with Gson.
 */
package ks.cos.protocol;

import com.framework.base.AppException;
import com.google.gson.Gson;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.entity.ImageEntity;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadTask extends BaseTask {

	public CommonResponse request(String base64Str) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		// Callers pass bare base64. For example, "abc" is sent as "data:image/jpg;base64,abc".
		params.put("base64", "data:image/jpg;base64," + base64Str);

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
		 * This starts as an empty ImageEntity, so callers get a non-null entity even when the
		 * reply has no data.
		 */
		public ImageEntity imageEntity = new ImageEntity();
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
					// If "data" is present but is not a JSON object, getJSONObject throws. The
					// catch then skips setOk, and the empty default entity stays.
					responseObj.imageEntity = new Gson().fromJson(jsonObj.getJSONObject("data").toString(), ImageEntity.class);
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return "https://api.guide.example/app.php/Guideapi/uploadimg";
	}

	@Override
	protected int getHttpType() {
		// This override makes the upload use type 2 instead of the base default of 1.
		return 2;
	}

}
