/*
 * Pull-to-refresh wrapper over a grid: the only thing it adds to the generic adapter-view base is
 * building the GridView, passing along its own context and XML attributes.
 */
package ks.cos.extras.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull to refresh over a GridView; the loading layouts sit above and below the grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
