// Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage (a share image).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享图片
 */
public class UMImage {

	/**
	 * Keeps nothing, unlike Umeng's UMImage, which holds this image.
	 */
	public UMImage(Context context, int resId) {
	}
}
