/*
 * Sends the referee a guide has chosen to the server and reports whether the call went through.
 * request fills the params and hands the package and an MCResponsePackage to McHttpClient. It then
 * has getResponseData fill a fresh CommonResponse through handleResponse. getURL and getHttpType
 * tell BaseTask where and how to send it.
 */
package ks.cos.protocol;

import com.framework.base.AppException;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.constants.MCUrl;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;

public class SaveRefereeTask extends BaseTask {

	/**
	 * Saves the referee the guide picked.
	 */
	public CommonResponse request(int guideId, String refereeId) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		// guideId goes in boxed as an Integer and refereeId as given; Hashtable rejects a null
		// value, so refereeId must not be null.
		params.put("guideId", guideId);
		params.put("refereeId", refereeId);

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
				getJsonObject(responseObj, jsonStr);
				// The reply carries no payload, so this is reached whenever the body parsed
				// without a JSONException.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return MCUrl.SAVE_REFEREES;
	}

	@Override
	protected int getHttpType() {
		return 2;
	}

}
