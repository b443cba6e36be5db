// Stand-in for xUtils' com.lidroid.xutils.HttpUtils (not served by any registry): sends the
// params as a multipart/form-data request on a background thread and answers on the main thread.
// Like ks.cos.http.McHttpClient, the system property guide.host replaces scheme and host.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送请求（上传文件）
 */
public class HttpUtils {

	private int timeout = 15000;

	private int soTimeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
		return this;
	}

	/**
	 * 后台发送，结果在主线程交给callBack：应答码200时onSuccess（内容为应答正文），否则onFailure
	 */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				String host = System.getProperty("guide.host");
				// The guide.host rewrite exists only in this stub, while xUtils sends to the URL
				// exactly as given.
				String target = host == null || host.isEmpty() ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", host);
				String boundary = "----xutils" + System.nanoTime();
				HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(soTimeout);
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				params.writeMultipart(out, boundary);
				out.close();
				int code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while (in != null && (len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				conn.disconnect();
				final String text = body.toString("UTF-8");
				if (code == HttpURLConnection.HTTP_OK) {
					main.post(() -> callBack.onSuccess(new ResponseInfo<>((T) text)));
				} else {
					main.post(() -> callBack.onFailure(new Exception("HTTP " + code), text));
				}
			} catch (final Exception e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		}).start();
	}
}
