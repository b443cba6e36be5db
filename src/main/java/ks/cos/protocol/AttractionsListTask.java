/*
 * Fetches one page of sights for a city. The city id, the page index and the app-wide page size go
 * out through McHttpClient. Gson parses the reply's data array into AttractionsEntity objects,
 * which are then copied into the reply's list.
 */
package ks.cos.protocol;

import com.framework.base.AppException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.constants.CommonConstants;
import ks.cos.constants.MCUrl;
import ks.cos.entity.AttractionsEntity;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;
import org.json.JSONObject;

public class AttractionsListTask extends BaseTask {

	/**
	 * Fetches one page of sights in a city.
	 */
	public CommonResponse request(int cityId, int pageIndex) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("cityId", cityId);
		// pageIndex is passed through as given, while pageSize always comes from
		// CommonConstants.PAGE_SIZE.
		params.put("pageIndex", pageIndex);
		params.put("pageSize", CommonConstants.PAGE_SIZE);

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
		 * Starts empty, so a reply without data yields a list of size 0, not null.
		 */
		public ArrayList<AttractionsEntity> attractionsEntities = new ArrayList<>();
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
					// Arrays.asList is fixed-size; copying it into a new ArrayList lets callers
					// append later pages or remove items.
					responseObj.attractionsEntities = new ArrayList<>(Arrays.asList(new Gson().fromJson(jsonObj.getJSONArray("data").toString(), AttractionsEntity[].class)));
				}
				// Skipped when the JSON or its data array can't be read; ok then stays false and
				// the list stays empty.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return MCUrl.GET_ATTRACTION_LIST;
	}

}
