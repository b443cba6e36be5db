/*
 * Sends one schedule row of a guide to the server, using the same request and reply flow as the
 * other tasks. The params go to McHttpClient, and handleResponse marks the reply ok once the body
 * parses. Only the fields the row actually holds are sent.
 */
package ks.cos.protocol;

import android.text.TextUtils;

import com.framework.base.AppException;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.constants.MCUrl;
import ks.cos.entity.TravelsEntity;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;

public class SaveTravelTask extends BaseTask {

	/**
	 * Saves one schedule row; a row without id is added, one with id updated.
	 */
	public CommonResponse request(TravelsEntity entity, int guideId) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("guideId", guideId);
		// Each pair is a key and then its value. For example, a row with id "12" and only
		// startDate and scountryId set sends guideId, id, startDate and scountryId, and leaves the
		// other six keys out.
		String[][] values = { { "id", entity.getId() }, { "startDate", entity.getStartDate() },
				{ "sTimeslot", entity.getsTimeslot() }, { "scountryId", entity.getScountryId() }, { "scityId", entity.getScityId() },
				{ "endDate", entity.getEndDate() }, { "eTimeslot", entity.geteTimeslot() },
				{ "ecountryId", entity.getEcountryId() }, { "ecityId", entity.getEcityId() } };
		// Values not chosen yet (null or empty) are not sent.
		for (String[] value : values) {
			// This check also keeps Hashtable.put from throwing on a null value.
			if (!TextUtils.isEmpty(value[1])) {
				params.put(value[0], value[1]);
			}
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
				getJsonObject(responseObj, jsonStr);
				// Reached only when parsing threw no JSONException; a save reply carries no other
				// data.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return MCUrl.SAVE_TRAVEL;
	}

	@Override
	protected int getHttpType() {
		return 2;
	}

}
