/*
 * Stacks three children vertically: the header, the inner view with weight 1, and the footer,
 * unless a subclass places the loading layouts elsewhere. All gesture work happens in
 * dispatchTouchEvent, which classifies each gesture once through the pull field. It then either
 * passes events on or keeps them to drive the header or footer state. Once startRefresh runs,
 * refreshing stays true, blocking new pulls and setRefreshing, until onRefreshComplete resets both
 * layouts.
 */
package ks.cos.extras.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view: a drag down while it is at its top refreshes, a drag up while it is at
 * its bottom loads more. The state changes when the finger is lifted, with no animation.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** Which pulls are allowed. */
	public enum Mode {
		/**
		 * DISABLED fails both checks in dispatchTouchEvent, so vertical drags only keep moving the
		 * pull origin and never start a pull.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** Separate callbacks for the pull-down and the pull-up. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLayout header, footer;
	/**
	 * touchSlop is the platform's scaled slop; threshold is 60 dp, for example 180 px at density
	 * 3.0.
	 */
	private final int touchSlop, threshold;
	/**
	 * Both pulls are allowed until setMode is called; a pull already decided for the current
	 * gesture is not affected by a later change.
	 */
	private Mode mode = Mode.BOTH;
	/**
	 * True from startRefresh until onRefreshComplete; while it is true, MOVE events are not
	 * classified, so no new pull can begin.
	 */
	private boolean refreshing;
	private OnRefreshListener2<T> listener;
	/**
	 * Where the gesture began, or where the inner view reached its edge; the pull distance is
	 * measured from here.
	 */
	private float downX, downY;
	/** 0 undecided, 1 pulling down, -1 pulling up, 2 not a pull */
	private int pull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		// Called from this constructor, so a subclass's createRefreshableView runs before that
		// subclass's own field initialisers.
		refreshableView = createRefreshableView(context, attrs);
		// the XML attributes that belong to this outer view only
		refreshableView.setId(android.R.id.list);
		refreshableView.setVisibility(VISIBLE);
		refreshableView.setPadding(0, 0, 0, 0);
		refreshableView.setBackground(null);
		// Height 0 with weight 1: the inner view takes whatever height the loading layouts leave,
		// and while reset they take none.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// Comes after the inner view exists, because a subclass override puts the rows inside it
		// through getRefreshableView.
		addLoadingLayouts(header, footer);
	}

	/** Creates the inner view; the XML attributes are passed on to it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Places the loading layouts; by default above and below the inner view. */
	protected void addLoadingLayouts(View header, View footer) {
		// Index 0 places the header above the inner view added earlier; the footer goes to the
		// end.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Shows the header refreshing and calls onPullDownToRefresh; ignored while refreshing. */
	public void setRefreshing() {
		if (!refreshing)
			startRefresh(true);
	}

	/** Ends the refresh and hides both loading layouts. */
	public void onRefreshComplete() {
		// Both layouts are reset whichever one was refreshing, so calling this with no refresh
		// running only re-hides both rows.
		refreshing = false;
		header.setState(LoadingLayout.RESET);
		footer.setState(LoadingLayout.RESET);
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** A proxy that applies each call to the header and/or the footer. */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		// Each call is forwarded when it is made, to the current header and footer; with both
		// flags false the proxy does nothing.
		return new ILoadingLayout() {
			@Override
			public void setLoadingDrawable(Drawable drawable) {
				if (includeStart) header.setLoadingDrawable(drawable);
				if (includeEnd) footer.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) header.setPullLabel(label);
				if (includeEnd) footer.setPullLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.setReleaseLabel(label);
				if (includeEnd) footer.setReleaseLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.setRefreshingLabel(label);
				if (includeEnd) footer.setRefreshingLabel(label);
			}
		};
	}

	private void startRefresh(boolean start) {
		// The flag is set before the callback, so a listener that calls onRefreshComplete
		// synchronously leaves refreshing false.
		refreshing = true;
		(start ? header : footer).setState(LoadingLayout.REFRESHING);
		// With no listener the layout still shows the refreshing label, and refreshing stays true
		// until onRefreshComplete is called.
		if (listener == null)
			return;
		if (start)
			listener.onPullDownToRefresh(this);
		else
			listener.onPullUpToRefresh(this);
	}

	/**
	 * Watches every gesture. Once a vertical drag passes the touch slop while the inner view is at
	 * the matching edge, the inner view gets a CANCEL and the rest of the gesture is the pull's; an
	 * UP at least {@code threshold} beyond the DOWN starts the refresh.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float x = ev.getX(), y = ev.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			// Every DOWN reopens classification, even if the previous gesture was a pull.
			pull = 0;
		} else if (pull == 0 && action == MotionEvent.ACTION_MOVE && !refreshing) {
			float dx = x - downX, dy = y - downY;
			// A horizontal drag past the slop that outweighs the vertical one is marked 2 and left
			// to the inner view for the rest of the gesture.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				pull = 2;
			} else if (Math.abs(dy) > touchSlop) {
				// A positive dy is the finger moving down, which pulls at the start (header) edge.
				boolean start = dy > 0;
				if (start ? (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart()
						: (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
					pull = start ? 1 : -1;
					// The CANCEL goes through super so that children drop any press or scroll they
					// had begun; after this the method returns early and never calls super again.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				} else {
					// not at that edge yet: measure the pull from where the edge is reached
					downX = x;
					downY = y;
				}
			}
		}
		if (pull == 1 || pull == -1) {
			LoadingLayout layout = pull == 1 ? header : footer;
			// Example: with a threshold of 180 px, a pull-up (pull -1) whose finger is 200 px
			// above downY gives (-200) * (-1) = 200, so the pull is far enough.
			boolean far = (y - downY) * pull >= threshold;
			// An UP past the threshold starts the refresh and leaves the layout in REFRESHING. An
			// UP short of it, or a CANCEL, hides the layout, and each MOVE switches between
			// RELEASE and PULL.
			if (action == MotionEvent.ACTION_UP && far)
				startRefresh(pull == 1);
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				layout.setState(LoadingLayout.RESET);
			else
				layout.setState(far ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			// Returning true keeps the rest of the gesture, the UP included, away from the inner
			// view.
			return true;
		}
		// keep the gesture even when nothing inside takes the DOWN (say, an empty list is hidden)
		return super.dispatchTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
	}
}
