/*
 * Sends a multipart POST through xUtils HttpUtils, with File values as file parts and every other
 * value as its toString text. The response is delivered asynchronously to the given callback.
 */
package ks.cos.utils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/**
 * 文件工具类
 */
public class FileUploadUtils {

	/**
	 * 上传文件（图片）
	 * 
	 * @param url
	 *            地址
	 * @param paramMap
	 *            参数
	 * @param callBack
	 *            回调函数
	 */
	public static void uploadPhoto(String url,
			Map<String, Object> paramMap,
			RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		// ---- MAP 拼装参数;
		for (String key : paramMap.keySet()) {
			Object obj = paramMap.get(key);
			if (obj instanceof File) {
				params.addBodyParameter(key, (File) obj);
			} else {
				params.addBodyParameter(key, obj.toString());
			}
		}
		LogUtils.e(NetUtils.LOG, "POST--->");
		LogUtils.e(NetUtils.LOG, "URL    =    " + url);
		// The logged parameters are the Gson serialization of the original map, not of the built
		// body.
		LogUtils.e(NetUtils.LOG, "Param  =    " + new Gson().toJson(paramMap));
		HttpUtils http = new HttpUtils();
		// Connection and socket timeouts are both 30000 ms, which is 30 s.
		http.configTimeout(30000);
		http.configSoTimeout(30000);
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
