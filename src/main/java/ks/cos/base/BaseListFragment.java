/*
 * Binds PullListFragment to a plain ListView pull-to-refresh widget; its only own logic forwards
 * the load-more toggle to PullToRefreshUtils with the fragment's context.
 */
package ks.cos.base;

import android.widget.ListView;

import ks.cos.extras.pulltorefresh.PullToRefreshListView;
import ks.cos.utils.PullToRefreshUtils;

/**
 * 分页列表Fragment基类（PullToRefreshListView），见PullListFragment。
 */
public abstract class BaseListFragment<T> extends PullListFragment<T, ListView, PullToRefreshListView> {

	@Override
	void setCanLoadMoreData(boolean canLoad) {
		PullToRefreshUtils.setCanLoadMoreData(mContext, listView, canLoad);
	}
}
