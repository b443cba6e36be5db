// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.QZoneSsoHandler (nothing to register here).
package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * QQ空间平台
 */
public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	/**
	 * Registers nothing; the Umeng SDK registers the QQ Zone platform.
	 */
	public void addToSocialSDK() {
	}
}
