/*
 * Shows short toasts from any thread by posting to the main looper; init must run before show.
 */
package ks.cos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具类，任意线程可用
 */
public class ToastUtils {

	private static Context context;

	private static Handler handler;

	public static void init(Context ctx) {
		// The application context is kept so that the static field holds no Activity.
		context = ctx.getApplicationContext();
		handler = new Handler(Looper.getMainLooper());
	}

	public static void show(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
