/*
 * Specialises the base class for AbsListView. setAdapter, setOnItemClickListener and setEmptyView
 * pass straight through to the inner view. For a ListView, addLoadingLayouts puts the loading rows
 * inside the list rather than around it. Both readiness checks compare child rows against the
 * inner view's padding.
 */
package ks.cos.extras.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh over a list or grid. A ListView gets the loading layouts as one header row and
 * one footer row, so item positions are the data index + 1.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** The inner view hides itself and shows this view while its adapter is empty. */
	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	protected void addLoadingLayouts(View header, View footer) {
		if (getRefreshableView() instanceof ListView) {
			ListView list = (ListView) getRefreshableView();
			// The null data and false isSelectable keep the loading rows from being clicked or
			// selected as items.
			list.addHeaderView(header, null, false);
			list.addFooterView(footer, null, false);
		} else {
			super.addLoadingLayouts(header, footer);
		}
	}

	/**
	 * At the top when the first row is fully shown; in a ListView that may be row 1, since
	 * setSelection(0) skips the (unselectable, flat) header row.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		// A hidden or childless inner view counts as ready, so a pull still works over an empty
		// list.
		if (view.getVisibility() != VISIBLE || view.getChildCount() == 0)
			return true;
		int first = view instanceof ListView ? 1 : 0;
		// Example: a ListView whose first visible position is 1, with that row's top at the top
		// padding, counts as at the top even though the header row is scrolled off.
		return view.getFirstVisiblePosition() <= first && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	/** At the end when the last data row (the footer row aside) is fully shown. */
	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		if (view.getVisibility() != VISIBLE || view.getChildCount() == 0)
			return true;
		int footers = view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0;
		// last is the child index of the last data row. Example: count 12 with one footer and
		// first visible position 3 gives 12 - 1 - 1 - 3 = 7, the eighth child.
		int last = view.getCount() - 1 - footers - view.getFirstVisiblePosition();
		// Negative means the last data row is above the first visible row, so nothing below it
		// remains to scroll.
		if (last < 0)
			return true;
		// The last data row is not yet among the laid-out children, so it is below the visible
		// area and the view is not at its end.
		if (last >= view.getChildCount())
			return false;
		return view.getChildAt(last).getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
