/*
 * Fragment base that leaves tab bookkeeping to a TabManager whose onChanged forwards to
 * onTabChanged. addFragment only records tabs; initView then finds the TabHost inside rootView and
 * builds the tabs with the child fragment manager, so the tab fragments are nested inside this
 * fragment.
 */
package ks.cos.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

/**
 * 嵌套页签的Fragment基类：子类inflate rootView后addFragment，再initView；子页面用getChildFragmentManager()。
 */
public abstract class BaseTabhostFragment extends Fragment {

	protected View rootView;
	protected TabHost mTabHost;

	private final TabManager tabManager = new TabManager() {
		@Override
		void onChanged(int position) {
			onTabChanged(position);
		}
	};

	protected abstract int getLayouid();

	/** 页签布局，可含tab_icon、tab_title */
	protected abstract int getTabViewLayouid();

	/**
	 * 添加页签，顺序即页签序号；reserved未使用（调用方均传0）
	 */
	protected void addFragment(Class<?> cls, String title, int iconRes, int reserved) {
		addFragment(cls, title, iconRes, reserved, null);
	}

	/**
	 * @param args Fragment的参数
	 */
	protected void addFragment(Class<?> cls, String title, int iconRes, int reserved, Bundle args) {
		tabManager.add(getActivity(), getTabViewLayouid(), cls, title, iconRes, args);
	}

	protected void initView() {
		// rootView must be set before this call, or findViewById throws NullPointerException.
		mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
		tabManager.setup(mTabHost, getChildFragmentManager());
	}

	/**
	 * 页签切换（初始页签不回调）
	 */
	public void onTabChanged(int position) {
	}
}
