// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push service): the broadcast
// actions and extras MyReceiver reads, and the calls the app makes. The broadcasts come from the host.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 极光推送接口
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 统计用，替身不做事 */
	public static void onResume(Context context) {
	}

	/** 统计用，替身不做事 */
	public static void onPause(Context context) {
	}

	/**
	 * 清除本应用的全部通知
	 */
	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
