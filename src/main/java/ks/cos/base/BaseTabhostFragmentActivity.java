/*
 * Activity base that inflates its layout in onCreate and, like BaseTabhostFragment, routes tab
 * setup through a TabManager, here with the activity's own fragment manager. It also offers an
 * optional double-back exit that posts FinishBusEntity, which every BaseNavigationFragmentActivity
 * answers by finishing.
 */
package ks.cos.base;

import android.os.Bundle;
import android.widget.TabHost;

import de.greenrobot.event.EventBus;

import ks.cos.entity.bus.FinishBusEntity;

/**
 * 底部页签的Activity基类：先addFragment，再initView。
 */
public abstract class BaseTabhostFragmentActivity extends BaseNavigationFragmentActivity {

	protected TabHost mTabHost;

	private boolean doubleClickExit;
	private long lastBackTime;

	private final TabManager tabManager = new TabManager() {
		@Override
		void onChanged(int position) {
			onTabChanged(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here, so subclasses call addFragment and initView after
		// super.onCreate.
		setContentView(getLayouid());
	}

	protected abstract int getLayouid();

	/** 页签布局，可含tab_icon、tab_title */
	protected abstract int getTabViewLayouid();

	/**
	 * 添加页签，顺序即页签序号；reserved未使用（调用方均传0）
	 */
	protected void addFragment(Class<?> cls, String title, int iconRes, int reserved) {
		tabManager.add(this, getTabViewLayouid(), cls, title, iconRes, null);
	}

	protected void initView() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabManager.setup(mTabHost, getFragmentManager());
	}

	/**
	 * 页签切换（初始页签不回调）
	 */
	public void onTabChanged(int position) {
	}

	/**
	 * 开启后，2秒内连按两次返回键关闭所有页面
	 */
	protected void setDoubleClickExitApp(boolean doubleClickExit) {
		this.doubleClickExit = doubleClickExit;
	}

	@Override
	public void onBackPressed() {
		if (!doubleClickExit) {
			super.onBackPressed();
		} else if (System.currentTimeMillis() - lastBackTime < 2000) {
			EventBus.getDefault().post(new FinishBusEntity());
		} else {
			lastBackTime = System.currentTimeMillis();
			showToast("再按一次退出程序");
		}
	}
}
