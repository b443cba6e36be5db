// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMServiceFactory.
package com.umeng.socialize.controller;

/**
 * 取得分享/登录服务
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
