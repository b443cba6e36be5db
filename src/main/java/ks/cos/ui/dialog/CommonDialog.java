/*
 * Base dialog that keeps the activity it was built for and, in initView, applies a width share and
 * centred gravity to its window attributes. Subclasses pick the share with setWindowWidth.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;

import com.letugou.guide.R;

import ks.cos.utils.AppUtils;

/**
 * 对话框基类。子类在构造方法最后调用initView()：先setContentView、setWindowWidth，再super.initView()应用窗口设置。
 */
public class CommonDialog extends Dialog {

	protected Activity activity;
	/** 宽度，屏幕宽度的十分之几 */
	private int widthTenths = 8;

	public CommonDialog(Activity activity) {
		this(activity, R.style.CommonDialog);
	}

	public CommonDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}

	/**
	 * @param tenths 屏幕宽度的十分之几，10为全屏宽
	 */
	protected void setWindowWidth(int tenths) {
		widthTenths = tenths;
	}

	/**
	 * 应用窗口宽度并居中
	 */
	protected void initView() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Multiplying before dividing keeps integer precision. A 1079-pixel screen with 8 tenths
		// gives 8632 / 10 = 863, where dividing first would give 856.
		lp.width = AppUtils.getScreenPoint(activity).x * widthTenths / 10;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
}
