/*
 * Shows a paged list of practical-information entries and opens a detail screen for a tapped one.
 * Unlike the other nearby-place lists, the request carries only the page index and no city id. The
 * base list fragment obtains the adapter from createAdapter, loads pages through loadDatas and
 * routes taps to onItemClick.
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
import ks.cos.entity.PracticalsEntity;
import ks.cos.protocol.PracticalsListTask;
import ks.cos.ui.activity.UsefulDetailActivity;
import ks.cos.ui.adapter.ArroundUsefulAdapter;

public class ArroundUsefulFragment extends BaseListFragment<PracticalsEntity> {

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
		// This list uses a layout without row dividers.
		return R.layout.fragment_common_list_none_divider;
	}

	private ArroundUsefulAdapter adapter;

	@Override
	protected BaseListAdapter<PracticalsEntity> createAdapter() {
		if (adapter == null) {
			adapter = new ArroundUsefulAdapter(mContext);
		}
		return adapter;
	}

	@Override
	protected ArrayList<PracticalsEntity> loadDatas() {
		PracticalsListTask.CommonResponse re;
		try {
			// Only the page index is sent. The result does not depend on the user's city.
			re = new PracticalsListTask().request(getPageIndex());
			if (re.isSuccess()) {
				return re.practicalsEntities;
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		// An unsuccessful response and an AppException both end here with null.
		return null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		// Position minus one is the data index, so position 2 reads item 1. When that index equals
		// the count, no detail screen opens. The entity is read through getItem here, not
		// getDatas.
		if ((position - 1) != adapter.getCount()) {
			Intent intent = new Intent(getActivity(), UsefulDetailActivity.class);
			intent.putExtra("entity", new Gson()
					.toJson(adapter.getItem(position - 1)));
			startActivity(intent);
		}
	}
}
