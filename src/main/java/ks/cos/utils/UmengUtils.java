/*
 * Asks UmengUpdateAgent to check for a new version, and tells the user only on a manual check.
 */
package ks.cos.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

import ks.cos.constants.CommonConstants;

/**
 * 友盟工具类
 */
public class UmengUtils {

	/**
	 * 自动检查更新，没有新版本时不提示
	 */
	public static void update(Context context) {
		update(context, false);
	}

	/**
	 * 检查更新
	 * 
	 * @param manual
	 *            手动检查：没有新版本时提示“已经是最新版本”
	 */
	public static void update(Context context, boolean manual) {
		// The toast shows only when manual is true and the agent's update call returns false.
		if (!UmengUpdateAgent.update(context) && manual) {
			ToastUtils.show(CommonConstants.NO_UPDATE);
		}
	}
}
