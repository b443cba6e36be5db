/*
 * Wraps the shared ImageLoader to show images in ImageViews, and builds display options. Every
 * option set caches in memory and on disk. The circle and rounded variants differ only in the
 * displayer, and the ones taking drawableRes use it for the loading, empty-address and failure
 * states alike.
 */
package ks.cos.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageLoaderUtils {

	public static void displayImage(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	public static void displayImage(ImageView imageView, String uri, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** 圆形 */
	public static DisplayImageOptions buildOptionsCircle() {
		// No placeholder is set here, so nothing shows while loading or on failure.
		return builder().displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * 圆形，加载中、地址为空和失败时显示drawableRes
	 */
	public static DisplayImageOptions buildOptionsCircle(int drawableRes) {
		return placeholder(drawableRes).displayer(new CircleBitmapDisplayer()).build();
	}

	/**
	 * 圆角，加载中、地址为空和失败时显示drawableRes
	 */
	public static DisplayImageOptions buildOptionsRounded(int drawableRes, int radius) {
		// radius is handed to RoundedBitmapDisplayer as the corner radius.
		return placeholder(drawableRes).displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}

	private static DisplayImageOptions.Builder placeholder(int drawableRes) {
		return builder().showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes);
	}
}
