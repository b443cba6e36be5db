/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until the framework has created the application.
 */
package ks.cos.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ks.cos.utils.ToastUtils;

/**
 * 应用入口：初始化图片加载与提示工具，供FileUtils等取应用Context
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 已初始化时ImageLoader忽略再次调用
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// ToastUtils receives the application context, which outlives every Activity, so later
		// toasts hold no screen alive.
		ToastUtils.init(this);
	}
}
