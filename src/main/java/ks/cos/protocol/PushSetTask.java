/*
 * Turns push notifications on or off for a guide by sending a State flag to the push-setting
 * endpoint with request type 2. Only the parsed status comes back.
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

public class PushSetTask extends BaseTask {

	public CommonResponse request(int guideId, String RegistrationID, boolean open) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("guideId", guideId);

		if (!TextUtils.isEmpty(RegistrationID)) {
			params.put("RegistrationID", RegistrationID);
		}

		// The flag is inverted relative to the boolean. open=true sends State 0, and open=false
		// sends State 1.
		if (open) {
			params.put("State", 0);// 打开
		} else {
			params.put("State", 1);// 关闭
		}

		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage<CommonResponse> responsePackage = new MCResponsePackage();

		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		// The request is sent only after all parameters are attached, so the optional ID and the
		// State are both included.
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
				getJsonObject(responseObj, jsonStr);
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return "https://api.guide.example/app.php/GuideApi/ispush";
	}

	@Override
	protected int getHttpType() {
		return 2;
	}

}
