/*
 * Server endpoint URLs, nearly all built by appending a path to HOST, so changing HOST moves every
 * endpoint at once. The GET_, POST_ and DELETE_ prefixes are only names and do not set an HTTP
 * method. The path prefix is written as Guideapi, GuideApi and guideapi in different constants, so
 * keep each string exactly as written, since servers may treat paths as case-sensitive.
 */
package ks.cos.constants;

public class MCUrl {

	/**
	 * Ends with a slash so each path below is appended without one. Every HOST plus literal here
	 * is a compile-time constant, which Java inlines into the classes that use it, so after
	 * changing HOST those classes must be recompiled too.
	 */
	public static final String HOST = "http://www.tour-guide.example/app.php/";

	public static final String POST_INIT = HOST + "Guideapi/initialization";

	public static final String GET_LOGIN = HOST + "Guideapi/login";

	public static final String POST_IMAGE = HOST + "Guideapi/uploadimg";

	public static final String POST_INFORMATION = HOST + "GuideApi/information";

	public static final String GET_REFEREES = HOST + "Guideapi/referees";

	public static final String GET_MONEY_LIST = HOST + "GuideApi/money";

	public static final String GET_CUSMONEY_LIST = HOST + "GuideApi/cusmoney";

	public static final String GET_ORDER_LIST = HOST + "GuideApi/orders";

	public static final String GET_INQUIRY_LIST = HOST + "GuideApi/inquirylist";

	public static final String GET_RESTAURANTS_LIST = HOST
			+ "GuideApi/restaurants";

	public static final String GET_RESTAURANTS_DETAIL = HOST
			+ "GuideApi/restaurantinfo";

	public static final String GET_SHOP_LIST = HOST + "GuideApi/shops";

	public static final String GET_SHOP_DETAIL = HOST + "GuideApi/shopinfo";

	public static final String GET_ATTRACTION_LIST = HOST
			+ "GuideApi/attractions";

	public static final String GET_ATTRACTION_DETATIL = HOST
			+ "GuideApi/attractinfo";

	public static final String POST_CONFIRM_ORDER = HOST
			+ "GuideApi/confirmorder";

	public static final String DELETE_ORDER = HOST + "GuideApi/deleteorder";

	public static final String DELETE_INQUIRY = HOST + "GuideApi/deleteinquiry";

	/**
	 * From here on, the calendar, practicals and travels endpoints use the all-lowercase guideapi
	 * prefix.
	 */
	public static final String GET_CALENDAR_LIST = HOST + "guideapi/calendar";

	public static final String GET_PRACTICALS_LIST = HOST
			+ "guideapi/practicals";

	public static final String GET_PRACTICAL_DETAIL = HOST
			+ "guideapi/practicalinfo";

	public static final String GET_TRAVEL_LIST = HOST + "guideapi/travels";

	public static final String DEL_TRAVELS = HOST + "guideapi/deltravels";

	public static final String POST_SAVE_ACCOUNT_DETAIL = HOST
			+ "GuideApi/saveaccount";

	public static final String GET_ACCOUNT_DETAIL = HOST + "GuideApi/account";

	public static final String GENERALORDERINFO = HOST
			+ "GuideApi/generalorderinfo";

	public static final String HOTINQUIRYINFO = HOST
			+ "GuideApi/hotinquiryinfo";

	public static final String GENERALINQUIRYINFO = HOST
			+ "GuideApi/generalinquiryinfo";

	public static final String HOT_ACCEPT = HOST + "GuideApi/order_receiving";

	public static final String HOT_ORDER_INFOR = HOST + "GuideApi/hotorderinfo";

	/**
	 * TEST and TEST_PIC are full URLs on other hosts, not built from HOST, so changing HOST leaves
	 * them as they are.
	 */
	public static final String TEST = "https://api.app.net/stream/0/posts/stream/global";

	public static final String TEST_PIC = "http://f.hiphotos.baidu.com/image/pic/item/3c6d55fbb2fb4316d8b7cf7622a4462309f7d316.jpg";

	public static final String SAVE_REFEREES = HOST + "GuideApi/savereferee";

	public static final String SAVE_TRAVEL = HOST + "guideapi/savetravel";

	public static final String SAVE_QUOTE = HOST + "GuideApi/savequote";

	public static final String CHECK_USER_STATUS = HOST + "GuideApi/vetted";

	/**
	 * These follow the same HOST-plus-path pattern, but their names alone do not show whether a
	 * call reads or writes.
	 */
	public static final String REGISTERID = HOST + "guideapi/registration";

	public static final String INFOR = HOST + "guideapi/info";

	public static final String LOGOUT = HOST + "GuideApi/outlogin";

	public static final String ISPUSH = HOST + "GuideApi/ispush";

}
