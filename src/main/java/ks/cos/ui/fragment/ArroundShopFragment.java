/*
 * Shows a paged list of shops for the user's city inside a tab and opens a shop detail screen for
 * a tapped row. The base list fragment gets the adapter through createAdapter, fetches each page
 * through loadDatas with its page index, and sends taps to onItemClick, which indexes into that
 * same adapter.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;

import ks.cos.base.BaseListAdapter;
import ks.cos.base.BaseListFragment;
import ks.cos.entity.ShopEntity;
import ks.cos.protocol.ShopListTask;
import ks.cos.ui.activity.ShopDetailActivity;
import ks.cos.ui.adapter.ArroundShopAdapter;
import ks.cos.utils.UserManager;

public class ArroundShopFragment extends BaseListFragment<ShopEntity> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			initView();
			setIsInTabHost(true);
			ViewUtils.inject(this, rootView);
		}
		return rootView;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.fragment_common_list;
	}

	private ArroundShopAdapter adapter;

	@Override
	protected BaseListAdapter<ShopEntity> createAdapter() {
		// Created once and then reused, so onItemClick reads the same data the list shows.
		if (adapter == null) {
			adapter = new ArroundShopAdapter(mContext);
		}
		return adapter;
	}

	@Override
	protected ArrayList<ShopEntity> loadDatas() {
		ShopListTask.CommonResponse re;
		try {
			re = new ShopListTask().request(
					UserManager.getInstance().getUser().getCityId(mContext),
					getPageIndex());
			if (re.isSuccess()) {
				return re.shopEntities;
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Null comes back on an unsuccessful response and also after an AppException.
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		// Position 4 maps to data index 3. A position whose index equals the item count, the row
		// just past the last shop, starts no activity.
		if ((position - 1) != adapter.getCount()) {
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("entity",
					new Gson().toJson(adapter.getDatas().get(position - 1)));
			startActivity(intent);
		}
	}
}
