/*
 * Hands out a new photo file path on each call, under the app's cache directory.
 */
package ks.cos.utils;

import java.io.File;

import ks.cos.base.BaseApplication;

/**
 * 文件工具
 */
public class FileUtils {

	private static int count;

	/**
	 * 拍照/裁剪用的临时文件路径，每次调用都不同，位于应用的外部缓存目录（没有时用内部缓存目录）
	 */
	public static String getTakePhotoTempPath() {
		File dir = BaseApplication.getInstance().getExternalCacheDir();
		if (dir == null) {
			dir = BaseApplication.getInstance().getCacheDir();
		}
		// The counter keeps two calls in the same millisecond from sharing a name.
		return new File(dir, "photo_" + System.currentTimeMillis() + "_" + (++count) + ".jpg").getAbsolutePath();
	}
}
