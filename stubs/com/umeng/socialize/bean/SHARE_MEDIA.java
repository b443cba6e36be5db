// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA (share/sign-in platforms).
package com.umeng.socialize.bean;

/**
 * 分享和授权平台
 */
public enum SHARE_MEDIA {
	/**
	 * This enum is much shorter than the Umeng SDK's full list of platforms.
	 */
	SINA, QZONE, WEIXIN, WEIXIN_CIRCLE, QQ
}
