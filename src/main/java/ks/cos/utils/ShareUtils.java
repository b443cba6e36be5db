/*
 * Wraps the Umeng social SDK for two flows. doshare posts a title, text, link and icon to Sina
 * Weibo, QZone, WeChat or WeChat Moments. auth runs a third-party OAuth sign-in and returns the
 * result through OnCallback. Where a platform branch needs an SSO handler, it registers that
 * handler with the SDK before the call that uses it. The two flows use controllers obtained under
 * different descriptors, "com.umeng.share" and "com.umeng.login".
 */
package ks.cos.utils;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;

import ks.cos.constants.SocialConstants;

/**
 * 分享工具类，友盟
 */
public class ShareUtils {
	/**
	 * These codes apply to doshare only. auth uses its own numbering: 1 QQ, 2 WeChat, 3 Weibo with
	 * the raw result.
	 */
	public static final int TYPE_SINA = 1;//新浪微博
	public static final int TYPE_QZONE = 2;//QQ空间
	public static final int TYPE_WECHAT = 3;//微信好友
	public static final int TYPE_WECHAT_CIRCLE = 4;//微信朋友圈
	
	/**
	 * 分享
	 * 
	 * @param activity
	 * @param resid
	 *            图标
	 * @param targetUrl
	 *            跳转链接
	 * @param content
	 *            内容
	 * @param title
	 *            标题
	 */
	public static void doshare(final Activity activity,
			final int type, int resid, String targetUrl, String content,
			String title) {
		// Each branch below attaches its content to this controller with setShareMedia before
		// postShare runs.
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");

		// 图标
		UMImage umImage = new UMImage(activity, resid);

		// 配置需要分享的相关平台
		final SHARE_MEDIA media;
		if (type == TYPE_SINA) {
			media = SHARE_MEDIA.SINA;

			SinaShareContent sinaContent = new SinaShareContent();
			// Sina text longer than 120 characters is cut to its first 100 plus "...". A
			// 150-character text becomes 103 characters, while a 110-character text passes whole.
			// The link is then appended after two spaces, so it also appears in the body text.
			if(content.length() > 120){
				content = content.substring(0,100)+"...";
			}
			
			sinaContent.setShareContent(content+"  "+targetUrl);
			sinaContent.setTitle(title);
			sinaContent.setTargetUrl(targetUrl);
			sinaContent.setShareMedia(umImage);// 分享图片
			mController.setShareMedia(sinaContent);

		}else if (type == TYPE_QZONE) {
			// The QZone handler is built from the QQ app key and secret.
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
					SocialConstants.QQ_KEY, SocialConstants.QQ_SECRET);
			qZoneSsoHandler.setTargetUrl(targetUrl);
			qZoneSsoHandler.addToSocialSDK();

			media = SHARE_MEDIA.QZONE;

			QZoneShareContent qzone = new QZoneShareContent();
			// 设置分享内容
			qzone.setShareContent(content);
			// 设置点击分享内容的跳转链接
			qzone.setTargetUrl(targetUrl);
			// 设置分享内容的标题
			qzone.setTitle(title);
			// 设置分享图片
			qzone.setShareMedia(umImage);
			mController.setShareMedia(qzone);

		} else if (type == TYPE_WECHAT) {
			UMWXHandler wxHandler = new UMWXHandler(activity,
					SocialConstants.WX_KEY, SocialConstants.WX_SECRET);
			wxHandler.showCompressToast(false);
			wxHandler.addToSocialSDK();

			media = SHARE_MEDIA.WEIXIN;

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 设置分享文字
			weixinContent.setShareContent(content);
			// 设置title
			weixinContent.setTitle(title);
			// 设置分享内容跳转URL
			weixinContent.setTargetUrl(targetUrl);
			// 设置分享图片
			weixinContent.setShareMedia(umImage);
			mController.setShareMedia(weixinContent);

		} else if (type == TYPE_WECHAT_CIRCLE) {
			UMWXHandler wxCircleHandler = new UMWXHandler(activity,
					SocialConstants.WX_KEY, SocialConstants.WX_SECRET);
			wxCircleHandler.showCompressToast(false);
			// setToCircle(true) is the only difference from the WeChat branch, and it makes the
			// handler post to Moments.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

			media = SHARE_MEDIA.WEIXIN_CIRCLE;

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			// 设置朋友圈title
			circleMedia.setTitle(title);
			circleMedia.setTargetUrl(targetUrl);
			circleMedia.setShareMedia(umImage);
			mController.setShareMedia(circleMedia);

		} else {
			// An unknown type shows a toast and returns before anything is posted.
			ToastUtils.show("非法分享平台");
			return;
		}

		// 隐藏弹出框
		mController.getConfig().closeToast();

		// 分享
		mController.postShare(activity, media, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only result code 200 gives feedback; other codes end silently.
				if (eCode == 200) {
					ToastUtils.show("分享成功");
				}
			}
		});
	}
	
	/**
	 * QQ\微信\微博，第三方授权登陆
	 * 
	 * @param activity
	 * @param type
	 *            1 QQ，2 微信，3 直接返回授权结果
	 */
	public static void auth(final Activity activity, final int type, final OnCallback callback){
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.login");

		// 设置第三方登录
		SHARE_MEDIA share_media = null;
		// Type 3 signs in with Weibo, which needs no handler here, and returns the raw result.
		if (type == 1) {
			share_media = SHARE_MEDIA.QQ;
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
					SocialConstants.QQ_KEY, SocialConstants.QQ_SECRET);
			qqSsoHandler.addToSocialSDK();
		} else if (type == 2) {
			share_media = SHARE_MEDIA.WEIXIN;
			UMWXHandler wxHandler = new UMWXHandler(activity,
					SocialConstants.WX_KEY, SocialConstants.WX_SECRET);
			wxHandler.addToSocialSDK();
			// Refresh tokens are disabled for the WeChat login handler.
			wxHandler.setRefreshTokenAvailable(false);
			share_media = SHARE_MEDIA.WEIXIN;
		} else if (type == 3) {
			share_media = SHARE_MEDIA.SINA;
		} else {
			ToastUtils.show("非法授权平台");
			return;
		}
		mController.doOauthVerify(activity, share_media,
				new SocializeListeners.UMAuthListener() {
					// onError and onCancel both end in dissmiss, so the caller cannot tell an
					// error from a cancellation.
					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						if (callback != null) {
							callback.dissmiss();
						}
					}

					@Override
					public void onComplete(final Bundle value,
							SHARE_MEDIA platform) {
						try {
							// For QQ or WeChat, user info is fetched and merged. Info keys are
							// written first and the auth keys last, so auth values replace
							// duplicates. When info is null the bundle holds the auth keys only.
							if (type == 1 || type == 2) {
								// The outer share_media is assigned more than once, so it cannot
								// be captured by the anonymous listener; the platform is derived
								// again from type instead.
								SHARE_MEDIA share_media = SHARE_MEDIA.QQ;
								if (type == 2) {
									share_media = SHARE_MEDIA.WEIXIN;
								}
								mController.getPlatformInfo(
										activity, share_media,
										new SocializeListeners.UMDataListener() {

											@Override
											public void onStart() {
											}

											@Override
											public void onComplete(
													int status,
													Map<String, Object> info) {
												Bundle bundle = new Bundle();
												if (info != null) {
													for (String key : info
															.keySet()) {
														// Each value is stored as its toString, so the
														// merged bundle holds strings only.
														bundle.putString(
																key,
																info.get(key)
																		.toString());
													}
												}
												for (String key : value
														.keySet()) {
													bundle.putString(
															key,
															value.get(
																	key)
																	.toString());
												}
												if (callback != null) {
													callback.callback(bundle);
												}
											}
										});
							} else if (type == 1
									|| type == 2) {
								if (callback != null) {
									callback.callback(value);
								}
							} else if (type == 3) {
								// For type 3 the raw authorization bundle is passed on without
								// fetching user info.
								if (callback != null) {
									callback.callback(value);
								}
							}
						} catch (Exception e) {
							// An exception caught here is only printed, and neither callback
							// method is called.
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						if (callback != null) {
							callback.dissmiss();
						}
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

				});
	}

	/**
	 * Callers implement this to receive the sign-in outcome: callback on success, dissmiss on
	 * error or cancel. A null OnCallback is allowed and every outcome is then dropped.
	 */
	public interface OnCallback {
		/**
		 * 获取第三方授权成功后返回的值<br/>
		 * 注意：类型3只返回授权结果，需要自行调用UMSocialService#getPlatformInfo
		 * 获取用户其他相关信息
		 * 
		 * @param value
		 */
		public void callback(Bundle value);

		/**
		 * 授权取消
		 */
		public void dissmiss();
	}
}
