/*
 * Static constants shared across the app: a file name, a phone number, image rounding, list page
 * size, two message strings and MAX_CODE.
 */
package ks.cos.constants;

public class CommonConstants {

	public static final String FILE_NAME = "tourism";

	public static final String TEL = "00000000";

	public static final int IMAGE_ROUNDED = 10;

	public static final int PAGE_SIZE = 10;

	public static final String HTTP_ERROR = "网络连接异常，请检查网络状态";

	public static final String NO_UPDATE = "已经是最新版本";

	public static final int MAX_CODE = 60;
}
