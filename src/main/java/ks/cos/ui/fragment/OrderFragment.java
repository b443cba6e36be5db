/*
 * Builds an order screen with three tabs of the same sub-list fragment. Each tab gets its own
 * bundle argument, and three custom text views act as the tab bar. Tapping a text view switches
 * the tab host. onTabChanged then clears every text view and selects the one matching the new
 * index, so the bar tracks swipes as well as taps.
 */
package ks.cos.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import ks.cos.base.BaseTabhostFragment;

public class OrderFragment extends BaseTabhostFragment {

	@ViewInject(R.id.tab1)
	private TextView tab1;
	
	@ViewInject(R.id.tab2)
	private TextView tab2;
	
	@ViewInject(R.id.tab3)
	private TextView tab3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(getLayouid(), null);

			// The same fragment class is reused for each tab. getBundle values 1, 2 and 3 tell the
			// three instances apart.
			addFragment(OrderSubFragment.class, "已付定金",
					R.drawable.selector_tab_sheet, 0, OrderSubFragment.getBundle(1));
			addFragment(OrderSubFragment.class, "进行中",
					R.drawable.selector_tab_sheet, 0, OrderSubFragment.getBundle(2));
			addFragment(OrderSubFragment.class, "已完成",
					R.drawable.selector_tab_sheet, 0, OrderSubFragment.getBundle(3));
			initView();
			// Injection runs after initView so the tab views are bound before tab1 is marked
			// selected.
			ViewUtils.inject(this, rootView);
			tab1.setSelected(true);
		}
		return rootView;
	}
	
	@OnClick({R.id.tab1, R.id.tab2, R.id.tab3})
	public void tabClick(View v){
		switch (v.getId()) {
		case R.id.tab1:
			mTabHost.setCurrentTab(0);
			break;
		case R.id.tab2:
			mTabHost.setCurrentTab(1);
			break;
		case R.id.tab3:
			mTabHost.setCurrentTab(2);
			break;
		}
	}

	@Override
	protected int getTabViewLayouid() {
		// This tab view layout hides the host's own tab widgets, and the injected text views stand
		// in for them.
		return R.layout.view_tabhost_none;
	}

	@Override
	protected int getLayouid() {
		return R.layout.fragment_order;
	}
	
	@Override
	public void onTabChanged(int currentTabIndex) {
		super.onTabChanged(currentTabIndex);
		// Clearing all three first keeps exactly one tab selected for indexes 0 to 2.
		tab1.setSelected(false);
		tab2.setSelected(false);
		tab3.setSelected(false);
		switch (currentTabIndex) {
		case 0:
			tab1.setSelected(true);
			break;
		case 1:
			tab2.setSelected(true);
			break;
		case 2:
			tab3.setSelected(true);
			break;
		}
	}
}
