// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.controller.UMWXHandler (nothing to register here).
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

/**
 * 微信平台
 */
public class UMWXHandler {

	public UMWXHandler(Activity activity, String appId, String appSecret) {
	}

	public void showCompressToast(boolean show) {
	}

	public void setToCircle(boolean toCircle) {
	}

	/**
	 * Registers nothing, unlike the Umeng SDK, which adds WeChat.
	 */
	public void addToSocialSDK() {
	}

	public void setRefreshTokenAvailable(boolean available) {
	}
}
