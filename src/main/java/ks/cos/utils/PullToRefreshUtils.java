/*
 * Switches a pull-to-refresh list, grid or swipe-menu list between a "can load more" state and a
 * "no more content" state. It does this by changing the labels and the loading drawable of the
 * view's loading layouts. The three overloads have identical bodies and differ only in the view
 * type they accept.
 */
package ks.cos.utils;

import android.content.Context;

import com.letugou.guide.R;

import ks.cos.extras.pulltorefresh.PullToRefreshGridView;
import ks.cos.extras.pulltorefresh.PullToRefreshListView;
import ks.cos.extras.pulltorefresh.PullToRefreshSwipeMenuListView;

/**
 * 下拉刷新，上拉加载工具
 *
 */
public class PullToRefreshUtils {
    /**
     * Labels always go through getLoadingLayoutProxy(false, true), the pull-up end only, so the
     * pull-down refresh labels are not touched. In the loadable state the rotate drawable is set
     * through the no-argument proxy. This puts back the icon that the "no more" state removed with
     * a null drawable, so callers can toggle in either direction.
     */
    public static void setCanLoadMoreData(Context context, PullToRefreshListView listView, boolean canLoad) {
        if (canLoad) {
            listView.getLoadingLayoutProxy().setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_default_ptr_rotate));
            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        } else {
            listView.getLoadingLayoutProxy(false, true).setPullLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多内容了");
            // A null drawable leaves the footer showing only the "no more content" text.
            listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
        }
    }

    /**
     * Same behaviour as the list overload, for a grid view.
     */
    public static void setCanLoadMoreData(Context context, PullToRefreshGridView listView, boolean canLoad) {
        if (canLoad) {
            listView.getLoadingLayoutProxy().setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_default_ptr_rotate));
            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        } else {
            listView.getLoadingLayoutProxy(false, true).setPullLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
        }
    }

    /**
     * Same behaviour as the list overload, for a swipe-menu list view.
     */
    public static void setCanLoadMoreData(Context context, PullToRefreshSwipeMenuListView listView, boolean canLoad) {
        if (canLoad) {
            listView.getLoadingLayoutProxy().setLoadingDrawable(context.getResources().getDrawable(R.drawable.img_default_ptr_rotate));
            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放开始加载");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        } else {
            listView.getLoadingLayoutProxy(false, true).setPullLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多内容了");
            listView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
        }
    }
}
