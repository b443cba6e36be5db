package ks.cos.protocol;

import com.framework.base.AppException;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.base.BaseResponsePackage;
import ks.cos.constants.MCUrl;
import ks.cos.entity.SaveQuoteEntity;
import ks.cos.http.HttpResponse;
import ks.cos.http.McHttpClient;
import ks.cos.http.ResponsePackage;

import org.json.JSONException;

/**
 * Sends a guide's price quote for a regular inquiry. request copies the quote's fields into a
 * fixed table of key and value pairs and keeps only the pairs whose value is not null. It then
 * sends those pairs and reports only whether the reply could be parsed. The key order in the table
 * does not matter, because the values end up in a Hashtable.
 */
public class SaveQuoteTask extends BaseTask {

	/**
	 * Sends the guide's quote for a regular inquiry.
	 */
	public CommonResponse request(SaveQuoteEntity entity) throws AppException {
		Hashtable<String, Object> params = new Hashtable<>();
		// Each row pairs a request key with a getter. The keys mix cases, such as "Wages" and
		// "currencyId", and are sent exactly as written, so renaming one changes the request.
		Object[][] values = { { "guideId", entity.getGuideId() }, { "orderId", entity.getOrderId() },
				{ "Wages", entity.getWages() }, { "Days", entity.getDays() }, { "Empty", entity.getEmpty() },
				{ "Tip", entity.getTip() }, { "Bustip", entity.getBustip() }, { "Traffictip", entity.getTraffictip() },
				{ "currencyId", entity.getCurrencyId() }, { "Count", entity.getCount() }, { "Total", entity.getTotal() } };
		// Amounts left empty (null) are not sent.
		for (Object[] value : values) {
			// Hashtable.put throws NullPointerException on null values, so the check is required.
			// For example, with Tip null, "Tip" is dropped and the other ten keys are sent.
			if (value[1] != null) {
				// value[0] always comes from a String literal in the table above, so the cast
				// holds.
				params.put((String) value[0], value[1]);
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
				// ok is set only after a successful parse; the reply carries no quote data back.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getURL() {
		return MCUrl.SAVE_QUOTE;
	}

	@Override
	protected int getHttpType() {
		// Same request type as the other save tasks.
		return 2;
	}

}
