// Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest (not served by any registry):
// only the method enum FileUploadUtils names.
package com.lidroid.xutils.http.client;

/**
 * 请求方式
 */
public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST exists here, unlike xUtils, which also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
