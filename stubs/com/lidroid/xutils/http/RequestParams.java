// Stand-in for xUtils' com.lidroid.xutils.http.RequestParams (not served by any registry):
// body fields and files, written as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数：文本字段和文件
 */
public class RequestParams {

	/**
	 * Only body fields and files are kept here, while xUtils' RequestParams also holds headers and
	 * query-string parameters.
	 */
	private final List<Object[]> params = new ArrayList<>();

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
	}

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value });
	}

	/**
	 * 按multipart/form-data写出全部参数
	 */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Object[] param : params) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"";
			if (param[1] instanceof File) {
				File file = (File) param[1];
				out.write((head + "; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				java.nio.file.Files.copy(file.toPath(), out);
			} else {
				out.write((head + "\r\n\r\n" + param[1]).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
