/*
 * Sends the guide id, plus a registration ID when one is given, to the registration endpoint, and
 * returns the parsed status. request builds the parameters and passes them to McHttpClient with an
 * MCResponsePackage. It then asks that package to fill a CommonResponse. The reply carries only a
 * code and a message.
 */
package ks.cos.protocol;

import android.text.TextUtils;

import com.framework.base.AppException;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;

public class BindRegisterIdTask extends BaseTask {

	public CommonResponse request(int guideId, String RegistrationID) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("guideId", guideId);

		// A null or empty ID leaves the key out entirely, because Hashtable would reject a null
		// value.
		if (!TextUtils.isEmpty(RegistrationID)) {
			params.put("RegistrationID", RegistrationID);
		}

		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();

		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		McHttpClient.request(requestPackage, responsePackage);

		// The response object is filled only after McHttpClient.request has returned.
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
				getJsonObject(responseObj, jsonStr);
				// ok marks a parsed reply, apart from success, which reflects statusCode. If
				// parsing throws, this line is skipped.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return "https://api.guide.example/app.php/guideapi/registration";
	}

	@Override
	protected int getHttpType() {
		return 2;
	}

}
