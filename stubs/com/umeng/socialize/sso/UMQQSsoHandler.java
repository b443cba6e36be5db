// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMQQSsoHandler (nothing to register here).
package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * QQ平台
 */
public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	/**
	 * Registers nothing, unlike the Umeng SDK.
	 */
	public void addToSocialSDK() {
	}
}
