/*
 * Logs a guide in with an identification and a platform, plus an optional registration ID. The
 * reply's "data" becomes a User, which is stored in the UserManager singleton instead of on the
 * response. Callers therefore read the status from the returned CommonResponse and the user from
 * UserManager.
 */
package ks.cos.protocol;

import android.text.TextUtils;

import com.framework.base.AppException;
import com.google.gson.Gson;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.entity.User;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;
import ks.cos.utils.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask {

	public CommonResponse request(String identification, String platform, String RegistrationID) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("Identification", identification);
		params.put("Platform", platform);

		// The key is sent only for a non-empty ID. The first two values must not be null, because
		// Hashtable.put throws on null.
		if (!TextUtils.isEmpty(RegistrationID)) {
			params.put("RegistrationID", RegistrationID);
		}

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
				JSONObject jsonObj = getJsonObject(responseObj, jsonStr);

				if (haveData(jsonObj)) {
					// Unlike the other tasks, this uses get rather than getJSONObject, so Gson
					// receives the value's string form whatever its JSON type.
					User user = new Gson().fromJson(jsonObj.get("data").toString(), User.class);
					// This is a side effect on shared state. The stored user is replaced only when
					// data is present, and a failed login leaves any earlier user in place.
					UserManager.getInstance().setUser(user);
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return "https://api.guide.example/app.php/Guideapi/login";
	}

}
