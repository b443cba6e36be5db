/*
 * Builds a tab host with four list tabs: attractions, restaurants, shops and practical
 * information.
 */
package ks.cos.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.letugou.guide.R;

import ks.cos.base.BaseTabhostFragment;

public class ArroundFragment extends BaseTabhostFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(getLayouid(), null);

			// Tabs appear in the order they are added, and all of them must be added before
			// initView runs.
			addFragment(ArroundSpotFragment.class, "景点",
					R.drawable.selector_tab_sheet, 0);
			addFragment(ArroundDiningFragment.class, "餐厅",
					R.drawable.selector_tab_sheet, 0);
			addFragment(ArroundShopFragment.class, "购物店",
					R.drawable.selector_tab_sheet, 0);
			addFragment(ArroundUsefulFragment.class, "实用信息",
					R.drawable.selector_tab_sheet, 0);
			
			initView();
		}
		return rootView;
	}

	@Override
	protected int getTabViewLayouid() {
		return R.layout.view_tabhost_tab_text2;
	}

	@Override
	protected int getLayouid() {
		return R.layout.fragment_tab_view_pare;
	}
}
