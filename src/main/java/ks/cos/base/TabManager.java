/*
 * Lazy tab-to-fragment switcher. add records each tab's indicator, fragment class and arguments in
 * parallel lists with an empty fragment slot, and setup registers the tabs on the TabHost, shows
 * the current tab, then listens for changes. Tab ids are the list indices as strings, which lets
 * the listener parse them back into positions. show detaches the previous fragment and either
 * attaches the cached one or creates it on first visit, so each tab's fragment is built once.
 */
package ks.cos.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.letugou.guide.R;

import java.util.ArrayList;

/**
 * TabHost的页签与Fragment切换（Activity与嵌套Fragment的基类共用）。
 * 页签内容是空View，Fragment放在R.id.real_tab_content中：离开的页签detach，进入的页签首次add、之后attach。
 */
abstract class TabManager implements TabHost.TabContentFactory {

	private final ArrayList<View> indicators = new ArrayList<View>();
	private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> args = new ArrayList<Bundle>();
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Context context;
	private FragmentManager fragmentManager;
	/**
	 * Fragment attached right now; null until setup shows the first tab.
	 */
	private Fragment current;

	/** 页签切换后调用（首个页签不调用） */
	abstract void onChanged(int position);

	/**
	 * 记录一个页签：有tab_title则设标题；有tab_icon则设图标，否则图标作为页签背景
	 */
	void add(Context ctx, int tabLayout, Class<?> cls, String title, int iconRes, Bundle bundle) {
		View indicator = View.inflate(ctx, tabLayout, null);
		TextView tv = (TextView) indicator.findViewById(R.id.tab_title);
		if (tv != null) {
			tv.setText(title);
		}
		ImageView iv = (ImageView) indicator.findViewById(R.id.tab_icon);
		if (iv != null) {
			iv.setImageResource(iconRes);
		} else {
			indicator.setBackgroundResource(iconRes);
		}
		indicators.add(indicator);
		classes.add(cls);
		args.add(bundle);
		fragments.add(null);
	}

	/**
	 * 建立页签并显示第一个，之后才监听切换
	 */
	void setup(TabHost tabHost, FragmentManager fm) {
		context = tabHost.getContext();
		fragmentManager = fm;
		tabHost.setup();
		for (int i = 0; i < indicators.size(); i++) {
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(indicators.get(i)).setContent(this));
		}
		show(tabHost.getCurrentTab());
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				int position = Integer.parseInt(tabId);
				show(position);
				onChanged(position);
			}
		});
	}

	@Override
	public View createTabContent(String tag) {
		return new View(context);
	}

	private void show(int position) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (current != null) {
			ft.detach(current);
		}
		current = fragments.get(position);
		// Example: the first visit to tab 2 creates and adds a fragment; returning later attaches
		// that same instance, so its state is kept.
		if (current == null) {
			// Created with the bundle given to add; a null bundle leaves the fragment without
			// arguments.
			current = Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
			fragments.set(position, current);
			// Tagged with its position, e.g. "2" for the third tab.
			ft.add(R.id.real_tab_content, current, String.valueOf(position));
		} else {
			ft.attach(current);
		}
		// 切到后台时（如推送打开）也可能切换页签
		ft.commitAllowingStateLoss();
	}
}
