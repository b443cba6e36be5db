/*
 * Shared paging engine for fragment lists. initView binds the pull-to-refresh list and empty view,
 * then refresh sends page 1 as MSG_LOAD to the worker thread. There pageIndex is set and the
 * subclass's loadDatas runs; its result returns as MSG_LOADED on the UI thread, which clears the
 * adapter for page 1, appends non-null results, ends the refresh animation and swaps the empty
 * view's spinner for its text. loading stops overlapping pull-up loads, and noMoreData, set by a
 * short or null page, makes later pull-ups just end the animation until the next refresh.
 */
package ks.cos.base;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.letugou.guide.R;

import java.util.ArrayList;

import ks.cos.constants.CommonConstants;
import ks.cos.extras.pulltorefresh.PullToRefreshAdapterViewBase;
import ks.cos.extras.pulltorefresh.PullToRefreshBase;

/**
 * BaseListFragment与BaseSwipeListFragment共用的分页列表：布局含R.id.pull_list和R.id.empty_view（内含pb、tv）；
 * 下拉刷新，上拉加载下一页。页码从1开始，每页CommonConstants.PAGE_SIZE条。
 */
abstract class PullListFragment<T, V extends AbsListView, L extends PullToRefreshAdapterViewBase<V>> extends MCWorkerFragment
		implements AdapterView.OnItemClickListener {

	/** 列表内部消息码，避开子类的1048832～1048837 */
	private static final int MSG_LOAD = 0x200001;
	private static final int MSG_LOADED = 0x200002;

	protected L listView;
	/** 空数据视图，加载中显示pb，加载完显示tv */
	protected View emptyView;
	private BaseListAdapter<T> adapter;
	private int pageIndex = 1;
	/**
	 * Last page that returned data; a pull-up asks for currentPage + 1, e.g. page 3 after pages 1
	 * and 2 loaded.
	 */
	private int currentPage;
	private boolean loading;
	private boolean noMoreData;

	protected abstract int findLayoutId();

	/** 只调用一次 */
	protected abstract BaseListAdapter<T> createAdapter();

	/**
	 * 后台线程加载getPageIndex()页，失败或无数据返回null
	 */
	protected abstract ArrayList<T> loadDatas();

	/** 更新上拉加载的提示 */
	abstract void setCanLoadMoreData(boolean canLoad);

	/**
	 * rootView为空时先inflate布局；绑定列表并开始加载第一页
	 */
	@SuppressWarnings("unchecked")
	protected void initView() {
		if (rootView == null) {
			// Inflated with a null parent, so the root element's layout params are not applied.
			rootView = LayoutInflater.from(mContext).inflate(findLayoutId(), null);
		}
		listView = (L) rootView.findViewById(R.id.pull_list);
		emptyView = rootView.findViewById(R.id.empty_view);
		// Needs emptyView already found; a layout without R.id.empty_view throws
		// NullPointerException here.
		setEmptyMsg("暂无数据");
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<V>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
				if (noMoreData) {
					listView.onRefreshComplete();
				} else if (!loading) {
					load(currentPage + 1);
				}
			}
		});
		refresh();
	}

	/** 无作用：FragmentManager在onDestroyView后已把视图从容器移除 */
	public void setIsInTabHost(boolean isInTabHost) {
	}

	/** 列表为空时显示的文字 */
	public void setEmptyMsg(String msg) {
		((TextView) emptyView.findViewById(R.id.tv)).setText(msg);
	}

	/** 正在加载的页码（从1开始） */
	protected int getPageIndex() {
		return pageIndex;
	}

	/** 从第一页重新加载 */
	public void refresh() {
		noMoreData = false;
		setCanLoadMoreData(true);
		load(1);
	}

	private void load(int page) {
		loading = true;
		Message msg = obtainBackgroundMessage();
		msg.what = MSG_LOAD;
		msg.arg1 = page;
		sendBackgroundMessage(msg);
	}

	/** 不足一页时调用 */
	public void haveNoMoreData() {
		setCanLoadMoreData(false);
	}

	/**
	 * 列表有一个头部行，position为数据下标+1
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == MSG_LOAD) {
			// Set on the worker thread before loadDatas, which reads it through getPageIndex.
			pageIndex = msg.arg1;
			// 结果走UI消息队列，排在子类loadDatas中发出的UI消息之后
			Message ui = obtainUiMessage();
			ui.what = MSG_LOADED;
			ui.arg1 = msg.arg1;
			ui.obj = loadDatas();
			sendUiMessage(ui);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg.what == MSG_LOADED) {
			ArrayList<T> list = (ArrayList<T>) msg.obj;
			loading = false;
			// Page 1 clears the data even on a null result, so a failed refresh shows the empty
			// view.
			if (msg.arg1 == 1) {
				adapter.getDatas().clear();
			}
			if (list != null) {
				adapter.addDatas(list);
				currentPage = msg.arg1;
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// After the first result, even a failed one, the empty view shows its text instead of
			// the spinner; a later refresh does not bring the spinner back.
			emptyView.findViewById(R.id.pb).setVisibility(View.GONE);
			emptyView.findViewById(R.id.tv).setVisibility(View.VISIBLE);
			// A full page of PAGE_SIZE items leaves paging open; fewer, including an empty list,
			// or null stops it.
			noMoreData = list == null || list.size() < CommonConstants.PAGE_SIZE;
			if (noMoreData) {
				haveNoMoreData();
			}
		}
	}
}
