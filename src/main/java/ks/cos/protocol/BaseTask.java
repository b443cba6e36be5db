/*
 * Base for the network tasks that call the guide API. getPackage builds a request package whose
 * URL and request type come from the subclass's getURL and getHttpType overrides. getJsonObject
 * parses every reply into a shared HttpResponse status. haveData and has test whether a value is
 * present, using the same test. has reads the jsonObject field, so setJSONObject must be called
 * before it.
 */
package ks.cos.protocol;

import android.text.TextUtils;

import java.util.Hashtable;

import ks.cos.base.BaseRequestPackage;
import ks.cos.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask {

	private JSONObject jsonObject;

	/**
	 * The anonymous package calls getURL and getHttpType each time it is asked, so a subclass
	 * override always decides both values.
	 */
	protected BaseRequestPackage getPackage() {
		return new BaseRequestPackage() {
			@Override
			public String getUrl() {
				return getURL();
			}

			@Override
			public int getRequestType() {
				return getHttpType();
			}
		};
	}

	protected Hashtable<String, Object> getHashtable() {
		return new Hashtable<>();
	}

	/**
	 * 判断data的数据是否存在
	 */
	protected boolean haveData(JSONObject jsonObj) {
		// A value counts as present only when the key exists and its string form is neither empty
		// nor the literal "null", which is how JSONObject.NULL prints. A JSONException is logged
		// and gives false.
		try {
			if (jsonObj.has("data") && jsonObj.get("data") != null
					&& !TextUtils.isEmpty(jsonObj.get("data").toString())
					&& !"null".equals(jsonObj.get("data").toString()))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	protected void setJSONObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Applies the same presence test as haveData to the stored jsonObject. That field starts null,
	 * so setJSONObject must come first.
	 */
	protected boolean has(String key) {
		try {
			if (jsonObject.has(key) && jsonObject.get(key) != null
					&& !TextUtils.isEmpty(jsonObject.get(key).toString())
					&& !"null".equals(jsonObject.get(key).toString()))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	protected JSONObject getJsonObject(HttpResponse responseObj, String value) throws JSONException {
		// Throws JSONException if value is not valid JSON, if statusCode is missing, or if message
		// and dateCreated are both missing. The caller's handler catches it.
		JSONObject jsonObj = new JSONObject(value);

		/**
		 * 解析基本数据
		 */
		responseObj.setCode(jsonObj.getString("statusCode"));

		// 没有message时用dateCreated代替
		if (jsonObj.has("message")) {
			responseObj.setMsg(jsonObj.getString("message"));// msg
		} else {
			responseObj.setMsg(jsonObj.getString("dateCreated"));
		}

		// Only the exact code "E0000001" sets success. Any other code, such as "E0000002", sets it
		// false, yet the reply still parses.
		if ("E0000001".equals(responseObj.getCode())) {
			responseObj.setSuccess(true);
		} else {
			responseObj.setSuccess(false);
		}

		return jsonObj;
	}

	abstract protected String getURL();

	/**
	 * This default applies unless a subclass overrides it. BindRegisterIdTask, ImageUploadTask and
	 * PushSetTask return 2.
	 */
	protected int getHttpType() {
		return 1;
	}

}
