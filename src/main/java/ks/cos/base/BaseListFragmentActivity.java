/*
 * Activity counterpart of PullListFragment. A page request goes to the worker thread as MSG_LOAD,
 * loadDatas runs there, and the result comes back to the UI thread as MSG_LOADED, where it
 * replaces the adapter data (page 1) or extends it. loading stops overlapping pull-up loads,
 * currentPage tracks the last page that returned data, and noMoreData blocks further pages once a
 * page comes back short or null. Subclasses supply layout, title, adapter and loader; onCreate
 * starts the first load itself.
 */
package ks.cos.base;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.letugou.guide.R;

import java.util.ArrayList;

import ks.cos.constants.CommonConstants;
import ks.cos.extras.pulltorefresh.PullToRefreshBase;
import ks.cos.extras.pulltorefresh.PullToRefreshListView;
import ks.cos.utils.PullToRefreshUtils;

/**
 * 分页列表Activity基类：布局含标题栏和R.id.pull_list；下拉刷新，上拉加载下一页。
 * 页码从1开始，每页CommonConstants.PAGE_SIZE条。
 */
public abstract class BaseListFragmentActivity<T> extends BaseNavigationFragmentActivity {

	/** 列表内部消息码，避开子类的1048832～1048837 */
	private static final int MSG_LOAD = 0x200001;
	private static final int MSG_LOADED = 0x200002;

	protected PullToRefreshListView listView;
	private BaseListAdapter<T> adapter;
	/**
	 * Written on the worker thread just before loadDatas runs, so loadDatas reads the right page
	 * through getPageIndex.
	 */
	private int pageIndex = 1;
	/**
	 * Stays unchanged when a load returns null, so the next page asked for is always one past the
	 * last page that returned data.
	 */
	private int currentPage;
	private boolean loading;
	private boolean noMoreData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutId());
		setTitle(initTitle());
		listView = (PullToRefreshListView) findViewById(R.id.pull_list);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After a short or failed page, a pull-up only ends the refresh animation and
				// sends no request.
				if (noMoreData) {
					listView.onRefreshComplete();
				} else if (!loading) {
					load(currentPage + 1);
				}
			}
		});
		// refresh touches listView, so it must come after listView and the adapter are set.
		refresh();
	}

	protected abstract int findLayoutId();

	protected abstract String initTitle();

	/** 只调用一次 */
	protected abstract BaseListAdapter<T> createAdapter();

	/**
	 * 后台线程加载getPageIndex()页，失败返回null
	 */
	protected abstract ArrayList<T> loadDatas();

	/** 正在加载的页码（从1开始） */
	protected int getPageIndex() {
		return pageIndex;
	}

	/** 从第一页重新加载 */
	public void refresh() {
		noMoreData = false;
		PullToRefreshUtils.setCanLoadMoreData(this, listView, true);
		load(1);
	}

	private void load(int page) {
		loading = true;
		Message msg = obtainBackgroundMessage();
		msg.what = MSG_LOAD;
		msg.arg1 = page;
		sendBackgroundMessage(msg);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == MSG_LOAD) {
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
			// Page 1 clears the data even when the result is null, so a failed refresh leaves the
			// list empty.
			if (msg.arg1 == 1) {
				adapter.getDatas().clear();
			}
			if (list != null) {
				adapter.addDatas(list);
				currentPage = msg.arg1;
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			// A full page of PAGE_SIZE items keeps paging open; fewer items, including an empty
			// list, or a null result closes it until the next refresh.
			noMoreData = list == null || list.size() < CommonConstants.PAGE_SIZE;
			if (noMoreData) {
				PullToRefreshUtils.setCanLoadMoreData(this, listView, false);
			}
		}
	}
}
