/*
 * Shows a paged list of restaurants for the user's city inside a tab and opens a detail screen for
 * a tapped row. The base list fragment calls createAdapter to get the adapter, calls loadDatas
 * with its current page index for each page, and passes row taps to onItemClick, which reads from
 * that same adapter.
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
import ks.cos.entity.RestaurantsEntity;
import ks.cos.protocol.RestaurantsListTask;
import ks.cos.ui.activity.DiningDetailActivity;
import ks.cos.ui.adapter.ArroundDiningAdapter;
import ks.cos.utils.UserManager;

public class ArroundDiningFragment extends BaseListFragment<RestaurantsEntity> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call, and later calls return the same cached
		// rootView.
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

	private ArroundDiningAdapter adapter;

	@Override
	protected BaseListAdapter<RestaurantsEntity> createAdapter() {
		if (adapter == null) {
			adapter = new ArroundDiningAdapter(mContext);
		}
		return adapter;
	}

	@Override
	protected ArrayList<RestaurantsEntity> loadDatas() {
		RestaurantsListTask.CommonResponse re;
		try {
			re = new RestaurantsListTask().request(
					UserManager.getInstance().getUser().getCityId(mContext),
					getPageIndex());
			if (re.isSuccess()) {
				return re.restaurantsEntities;
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Reached when the response is unsuccessful or after an AppException, so the base class
		// gets null in both cases.
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		// Row positions run one ahead of data indexes, so position 3 reads item 2. With 5 items,
		// position 6 gives 5, which equals the count, so that row past the last item opens
		// nothing.
		if ((position - 1) != adapter.getCount()) {
			Intent intent = new Intent(getActivity(), DiningDetailActivity.class);
			// The whole entity goes to the detail screen as JSON under the "entity" extra.
			intent.putExtra("entity", new Gson().toJson(adapter.getDatas().get(position - 1)));
			startActivity(intent);
		}
	}
}
