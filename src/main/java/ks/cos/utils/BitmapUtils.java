/*
 * Turns a bitmap into a Base64 string of its JPEG bytes at quality 90, so it can be sent as text.
 */
package ks.cos.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class BitmapUtils {

	/**
	 * JPEG压缩后的Base64（不含"data:"前缀）；bitmap为null时返回""
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// NO_WRAP keeps the output on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
