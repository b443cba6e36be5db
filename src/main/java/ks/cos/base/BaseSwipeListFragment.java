/*
 * Binds PullListFragment to a swipe-menu list widget; its only own logic forwards the load-more
 * toggle to PullToRefreshUtils with the fragment's context.
 */
package ks.cos.base;

import ks.cos.extras.pulltorefresh.PullToRefreshSwipeMenuListView;
import ks.cos.extras.swipemenulistview.SwipeMenuListView;
import ks.cos.utils.PullToRefreshUtils;

/**
 * 可侧滑菜单的分页列表Fragment基类（PullToRefreshSwipeMenuListView），见PullListFragment。
 */
public abstract class BaseSwipeListFragment<T> extends PullListFragment<T, SwipeMenuListView, PullToRefreshSwipeMenuListView> {

	@Override
	void setCanLoadMoreData(boolean canLoad) {
		PullToRefreshUtils.setCanLoadMoreData(mContext, listView, canLoad);
	}
}
