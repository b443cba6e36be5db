// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService (share and
// QQ/WeChat sign-in). Sign-in without a platform fails; otherwise it gives an openid from the
// system property guide.openid, or else one made of the platform and the device's ANDROID_ID;
// user info is an empty map; a share completes with 200 and is kept in lastShared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;

/**
 * 分享和第三方登录服务
 */
public class UMSocialService {

	/** 最近一次postShare分享的内容 */
	public static BaseShareContent lastShared;

	private BaseShareContent shareMedia;

	public void setShareMedia(BaseShareContent shareMedia) {
		this.shareMedia = shareMedia;
	}

	public Config getConfig() {
		return new Config();
	}

	public void postShare(Activity activity, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		// The share completes at once on the calling thread with code 200 and never fails, whereas
		// the SDK goes through the platform's own share flow.
		listener.onStart();
		lastShared = shareMedia;
		listener.onComplete(platform, 200, new SocializeEntity());
	}

	/**
	 * 直接回调onStart、onComplete，Bundle只含openid；没有平台时回调onError
	 */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		if (platform == null) {
			listener.onError(new SocializeException(), null);
			return;
		}
		String openid = System.getProperty("guide.openid");
		if (openid == null) {
			String device = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			openid = platform + "_" + (device == null ? "device" : device);
		}
		final Bundle value = new Bundle();
		value.putString("openid", openid);
		listener.onStart(platform);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		listener.onComplete(200, new HashMap<String, Object>());
	}

	/**
	 * 分享设置
	 */
	public static class Config {
		/**
		 * This does nothing here, while in the SDK it turns off the SDK's own share toasts.
		 */
		public void closeToast() {
		}
	}
}
