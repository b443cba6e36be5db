/*
 * Fragment base with the same threading as BaseNavigationFragmentActivity: onCreate keeps the host
 * activity and starts a worker HandlerThread plus a main-looper Handler, and subclasses pass work
 * through sendBackgroundMessage/handleBackgroundMessage and return results through
 * sendUiMessage/handleUiMessage. The empty finish-event handlers give the EventBus registration
 * its subscriber methods. onDestroy unregisters, clears pending UI messages and quits the worker,
 * so the send methods must not be used after it.
 */
package ks.cos.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import de.greenrobot.event.EventBus;

import ks.cos.constants.CommonConstants;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.bus.FinishBusEntity;
import ks.cos.entity.bus.FinishExceptLoginBusEntity;
import ks.cos.utils.PreferenceUtils;
import ks.cos.utils.ToastUtils;

/**
 * Fragment基类：后台线程与UI消息、提示、EventBus注册（onCreate注册，onDestroy注销）。
 */
public class MCWorkerFragment extends Fragment {

	protected View rootView;
	/** 所在的Activity，onCreate时设置 */
	protected Context mContext;

	private HandlerThread workerThread;
	private Handler backgroundHandler;
	private Handler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is null before onCreate; once set, the field keeps referring to the activity
		// even after detach.
		mContext = getActivity();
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
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stops queued UI messages from reaching handleUiMessage after destruction; quit then
		// drops worker messages not yet begun.
		uiHandler.removeCallbacksAndMessages(null);
		workerThread.quit();
		super.onDestroy();
	}

	/** 页面由所在Activity关闭，这里无需处理 */
	public void onEventMainThread(FinishBusEntity entity) {
	}

	/** 页面由所在Activity关闭，这里无需处理 */
	public void onEventMainThread(FinishExceptLoginBusEntity entity) {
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

	/**
	 * 已登录用户的id（偏好设置"id"），后台线程可用
	 */
	protected int getUserId() {
		// Uses the stored mContext rather than getActivity, so a context is still at hand on the
		// worker thread after detach.
		return PreferenceUtils.getInt(mContext, PreferenceConstants.USER_ID, 0);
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
}
