/*
 * Sends one request synchronously with HttpURLConnection and hands the body text to a
 * ResponsePackage. The URL is first rewritten from the guide.host system property when that is
 * set, and the params are form-encoded; type 2 sends them as a POST body, and any other type
 * appends them to the URL as a GET. A non-200 status or an IO failure becomes an AppException.
 */
package ks.cos.http;

import com.framework.base.AppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import ks.cos.base.BaseRequestPackage;
import ks.cos.utils.LogUtils;
import ks.cos.utils.NetUtils;

/**
 * 发送所有接口请求的地方。请求方式1为GET（参数在地址后），2为POST（表单）。
 * 设置了系统属性guide.host（如http://127.0.0.1:8765）时，用它替换地址的协议和主机，路径不变。
 */
public class McHttpClient {

	private static final int TIMEOUT = 30000;

	public static void request(BaseRequestPackage requestPackage, ResponsePackage<?> responsePackage) throws AppException {
		String url = getHostUrl(requestPackage.getUrl());
		String query = buildQuery(requestPackage.getParams());
		// Only 2 means POST; every other type is sent as GET.
		boolean post = requestPackage.getRequestType() == 2;
		// With no params the URL gets no trailing question mark.
		if (!post && query.length() > 0) {
			url += "?" + query;
		}
		LogUtils.e(NetUtils.LOG, (post ? "POST" : "GET") + "--->" + url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Only exactly 200 counts: other 2xx codes fail too, and setContent is then never
			// called.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new AppException("HTTP " + code);
			}
			String content = read(conn.getInputStream());
			LogUtils.e(NetUtils.LOG, "<---" + content);
			responsePackage.setContent(content);
		} catch (IOException e) {
			throw new AppException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 按guide.host替换协议和主机
	 */
	private static String getHostUrl(String url) {
		String host = System.getProperty("guide.host");
		if (host == null || host.length() == 0) {
			return url;
		}
		// Replaces the scheme and everything up to the next slash, so the path and query survive;
		// a URL without a scheme is left unchanged.
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", host);
	}

	private static String buildQuery(Map<String, Object> params) throws AppException {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, values through String.valueOf; guideId
				// 5 and pageIndex 1 give guideId=5&pageIndex=1, in whatever order the map
				// iterates.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			throw new AppException(e);
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// Decoding once, after all bytes are read, keeps a multi-byte UTF-8 character intact even
		// when it is split across two 4096-byte reads.
		return out.toString("UTF-8");
	}
}
