// Stand-in for the Umeng update service's com.umeng.update.UmengUpdateAgent: there is never a newer version.
package com.umeng.update;

import android.content.Context;

/**
 * 版本更新检查
 */
public class UmengUpdateAgent {

	/**
	 * @return 是否有新版本（替身总是false）
	 */
	public static boolean update(Context context) {
		// No server check, unlike Umeng's agent.
		return false;
	}
}
