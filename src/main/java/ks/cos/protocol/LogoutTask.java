/*
 * Tells the logout endpoint that a guide with a given registration ID is signing out, and returns
 * only the parsed status. The request uses the base default type of 1.
 */
package ks.cos.protocol;

import com.framework.base.AppException;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;

public class LogoutTask extends BaseTask {

	public CommonResponse request(String RegistrationID, int guideId) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		// RegistrationID is put without a check, so it must not be null. Hashtable.put throws
		// NullPointerException on a null value.
		params.put("RegistrationID", RegistrationID);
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

	}

	/**
	 * 处理返回后的数据
	 */
	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				// The parsed object is discarded, because only the code, the message and success
				// matter for this call.
				getJsonObject(responseObj, jsonStr);
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return "https://api.guide.example/app.php/GuideApi/outlogin";
	}

}
