/*
 * Shows a paged list of attractions for the user's city inside a tab and opens a detail screen for
 * the tapped one. The base list fragment takes its adapter from createAdapter and loads each page
 * through loadDatas with the current page index. Taps reach onItemClick, which looks the entity up
 * in that same adapter.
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
import ks.cos.entity.AttractionsEntity;
import ks.cos.protocol.AttractionsListTask;
import ks.cos.ui.activity.SpotDetailActivity;
import ks.cos.ui.adapter.ArroundSpotAdapter;
import ks.cos.utils.UserManager;

public class ArroundSpotFragment extends BaseListFragment<AttractionsEntity> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and injected once, and every later call hands back the cached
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

	private ArroundSpotAdapter adapter;

	@Override
	protected BaseListAdapter<AttractionsEntity> createAdapter() {
		if (adapter == null) {
			adapter = new ArroundSpotAdapter(mContext);
		}
		return adapter;
	}

	@Override
	protected ArrayList<AttractionsEntity> loadDatas() {
		AttractionsListTask.CommonResponse re;
		try {
			// The user's city id and the page index from the base class select which page of
			// attractions comes back.
			re = new AttractionsListTask().request(
					UserManager.getInstance().getUser().getCityId(mContext),
					getPageIndex());
			if (re.isSuccess()) {
				return re.attractionsEntities;
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Reached on an unsuccessful response or a caught AppException, and both give null.
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		// The data index is position minus one, so with 5 items, position 6 yields 5, matches the
		// count, and opens nothing.
		if ((position - 1) != adapter.getCount()) {
			Intent intent = new Intent(getActivity(), SpotDetailActivity.class);
			intent.putExtra("entity",
					new Gson().toJson(adapter.getDatas().get(position - 1)));
			startActivity(intent);
		}
	}
}
