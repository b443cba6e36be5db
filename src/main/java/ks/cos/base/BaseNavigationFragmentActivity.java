/*
 * Base activity that gives each screen its own worker HandlerThread plus a main-thread Handler:
 * subclasses post work with sendBackgroundMessage, block in handleBackgroundMessage, and hand
 * results back through sendUiMessage to handleUiMessage. setContentView looks up optional title
 * bar views and wires the back and right-side clicks, and setTitle mirrors the title into the bar.
 * The activity registers with EventBus in onCreate and finishes on either finish event; onDestroy
 * unregisters, drops pending UI messages and stops the worker.
 */
package ks.cos.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.letugou.guide.R;

import de.greenrobot.event.EventBus;

import ks.cos.constants.CommonConstants;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.bus.FinishBusEntity;
import ks.cos.entity.bus.FinishExceptLoginBusEntity;
import ks.cos.utils.PreferenceUtils;
import ks.cos.utils.ToastUtils;

/**
 * 带标题栏的Activity基类：标题栏（iv_back、tv_title、tv_right、iv_right）、后台线程与UI消息、
 * 提示与加载框、EventBus注册。
 */
public class BaseNavigationFragmentActivity extends Activity {

	protected ImageView ivBack;
	protected TextView tvRight;
	protected ImageView ivRight;
	private TextView tvTitle;

	/** 每个页面一个后台线程，消息按顺序执行 */
	private HandlerThread workerThread;
	/**
	 * Both handlers exist only after onCreate; obtaining or sending messages earlier throws
	 * NullPointerException.
	 */
	private Handler backgroundHandler;
	private Handler uiHandler;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread is named after the concrete subclass, so each screen's worker can be told
		// apart in thread dumps.
		workerThread = new HandlerThread(getClass().getSimpleName());
		workerThread.start();
		backgroundHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
		// EventBus needs at least one onEvent method on a registered object; the two
		// onEventMainThread methods below provide them.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Removing queued UI messages keeps handleUiMessage from touching views of a destroyed
		// screen; quit then drops worker messages that have not started yet.
		uiHandler.removeCallbacksAndMessages(null);
		workerThread.quit();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 设置内容后绑定标题栏；没有标题栏的布局（如登录页）跳过。
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		if (ivBack != null) {
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		View.OnClickListener right = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick();
			}
		};
		if (tvRight != null) {
			tvRight.setOnClickListener(right);
		}
		if (ivRight != null) {
			ivRight.setOnClickListener(right);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * 设置右侧图标并显示
	 */
	protected void setRightBackground(int drawableRes) {
		// Throws NullPointerException when the layout has no iv_right.
		ivRight.setImageResource(drawableRes);
		ivRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题栏右侧文字或图标点击
	 */
	protected void onRightClick() {
	}

	/**
	 * 任意线程可用
	 */
	protected void showToast(String msg) {
		ToastUtils.show(msg);
	}

	protected void showHttpError() {
		showToast(CommonConstants.HTTP_ERROR);
	}

	protected void showLoading() {
		// The dialog is created once and reused; unlike dismiss, this method must itself run on
		// the UI thread.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	/**
	 * 关闭加载框，任意线程可用，未显示时无操作
	 */
	protected void dismiss() {
		// Posting to the UI thread lets background handlers close the dialog; called on the UI
		// thread, runOnUiThread runs it at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 去掉首尾空格的文字，不为null
	 */
	protected String getValue(TextView tv) {
		return tv.getText().toString().trim();
	}

	/**
	 * 已登录用户的id（偏好设置"id"），未登录为0。
	 * 与框架隐藏的Context.getUserId()同名，只能是public（框架取窗口用户时也会调到这里）
	 */
	public int getUserId() {
		// Reads the preference on every call with no caching, so a changed id is seen at once.
		return PreferenceUtils.getInt(this, PreferenceConstants.USER_ID, 0);
	}

	/**
	 * 打开页面，当前页面不关闭；任意线程可用
	 */
	protected void startActivity(final Class<?> cls) {
		// Overloads the framework startActivity(Intent); the inner call passes an Intent and so
		// resolves to the framework version, not back to this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(BaseNavigationFragmentActivity.this, cls));
			}
		});
	}

	/**
	 * The onEventMainThread name makes EventBus deliver these on the main thread, where finish may
	 * be called.
	 */
	public void onEventMainThread(FinishBusEntity entity) {
		finish();
	}

	public void onEventMainThread(FinishExceptLoginBusEntity entity) {
		finish();
	}

	/** 后台线程执行 */
	public void handleBackgroundMessage(Message msg) {
	}

	/** UI线程执行 */
	public void handleUiMessage(Message msg) {
	}

	protected Message obtainBackgroundMessage() {
		return backgroundHandler.obtainMessage();
	}

	protected void sendBackgroundMessage(Message msg) {
		backgroundHandler.sendMessage(msg);
	}

	protected void sendEmptyBackgroundMessage(int what) {
		backgroundHandler.sendEmptyMessage(what);
	}

	protected Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}

	protected void sendUiMessage(Message msg) {
		uiHandler.sendMessage(msg);
	}

	protected void sendEmptyUiMessage(int what) {
		uiHandler.sendEmptyMessage(what);
	}

	protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		uiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}
}
