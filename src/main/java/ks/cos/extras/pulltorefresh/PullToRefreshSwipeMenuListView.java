/*
 * Pull-to-refresh around a SwipeMenuListView, so rows can slide open their menus while the whole
 * list can still be pulled; the subclass only creates the wrapped view from its own attributes.
 */
package ks.cos.extras.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import ks.cos.extras.swipemenulistview.SwipeMenuListView;

/**
 * Pull to refresh over a SwipeMenuListView.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		return new SwipeMenuListView(context, attrs);
	}
}
