/*
 * Lets each list row slide left to reveal a strip of icon buttons. setAdapter wraps the caller's
 * adapter in MenuAdapter, which puts each content view in a MenuRow beside a menu the creator
 * builds once per row. dispatchTouchEvent sorts each gesture from its down event into one of three
 * kinds: a tap on an open menu, a horizontal swipe that scrolls the touched row, or a vertical
 * drag left to ListView. The fields touched, opened and state carry the gesture between events,
 * and at most one row stays open.
 */
package ks.cos.extras.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show a menu built by a {@link SwipeMenuCreator}. A tap on a
 * menu item calls the listener with the data position (no header offset) and the item index; the
 * menu closes when the listener returns false. Everything happens on the touch events themselves.
 */
public class SwipeMenuListView extends ListView {
	/** Receives taps on menu items. */
	public interface OnMenuItemClickListener {
		/** @return false to close the menu */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Drift in either axis up to this many px leaves the gesture undecided.
	 */
	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuListener;
	private MenuRow touched, opened;
	private float downX, downY;
	/**
	 * The touched row's scroll offset when the swipe began, so dragging a row that is already open
	 * continues from where it sits.
	 */
	private int startScroll;
	/** 0 undecided, 1 swiping the touched row, 2 tapping its menu, 3 not ours */
	private int state;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Read when a row is created, so it may be set after the adapter. */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuListener = listener;
	}

	/** Wraps the adapter so each row holds the adapter's view and its menu. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float x = ev.getX(), y = ev.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			state = 0;
			// pointToPosition gives -1 off the rows, and getChildAt then yields null; header and
			// footer views are not MenuRows, so they can't swipe either.
			View child = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
			touched = child instanceof MenuRow ? (MenuRow) child : null;
			// Touching anywhere but the open row snaps that row shut at once.
			if (opened != null && opened != touched) {
				opened.scrollTo(0, 0);
				opened = null;
			}
			// A down on a visible menu item is kept from ListView entirely, so no row click, press
			// or scroll starts.
			if (touched != null && touched.menuIndex(x) >= 0) {
				state = 2;
				return true;
			}
		} else if (state == 2) {
			int index = touched.menuIndex(x);
			// The item fires only on UP over the same item the finger went down on; sliding to
			// another item cancels the tap, and a true from the listener leaves the menu open.
			if (action == MotionEvent.ACTION_UP && index >= 0 && index == touched.menuIndex(downX) && menuListener != null
					&& !menuListener.onMenuItemClick(touched.position, touched.menu, index)) {
				touched.scrollTo(0, 0);
				opened = null;
			}
			return true;
		} else if (state == 0 && action == MotionEvent.ACTION_MOVE && touched != null) {
			float dx = x - downX, dy = y - downY;
			// Vertical wins ties: with slop 8, dx 12 and dy 12 hand the gesture to the list, while
			// dx 12 and dy 5 start a swipe.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
				state = 3;
			} else if (Math.abs(dx) > touchSlop) {
				state = 1;
				startScroll = touched.getScrollX();
				// ListView has already seen the down and the moves, so it gets a cancel to drop
				// its pressed state before the swipe takes over.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}
		// This is also reached by the MOVE that just switched to swiping, so the row follows the
		// finger from that event on.
		if (state == 1) {
			int max = touched.menuView.getWidth();
			// The offset is the start offset minus finger travel, clamped to the menu width: with
			// max 200 and start 0, a finger 150 px left of its down point gives 150.
			touched.scrollTo(Math.max(0, Math.min(max, startScroll - (int) (x - downX))), 0);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Release snaps to the nearer end: 150 of 200 opens (300 > 200) and 80 closes (160
				// < 200); a row with an empty menu never stays open.
				boolean open = max > 0 && touched.getScrollX() * 2 > max;
				touched.scrollTo(open ? max : 0, 0);
				opened = open ? touched : null;
			}
			return true;
		}
		// Undecided and vertical gestures, and every gesture that began off a row, go to ListView
		// unchanged.
		return super.dispatchTouchEvent(ev);
	}

	/** A row: the adapter's view at full width and the menu right of it, shown by scrolling. */
	private class MenuRow extends LinearLayout {
		/**
		 * The menu is filled once, when the row is built, so its items stay the same while
		 * ListView recycles the row.
		 */
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout menuView;
		View content;
		/**
		 * The data position last bound by MenuAdapter, which the click listener receives.
		 */
		int position;

		MenuRow() {
			super(SwipeMenuListView.this.getContext());
			if (menuCreator != null)
				menuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				// An icon side of 0 means wrap content; each icon is centred in a box as wide as
				// its item and as tall as the row.
				int size = item.getIconWidthAndHeight() > 0 ? item.getIconWidthAndHeight() : LayoutParams.WRAP_CONTENT;
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(item.getIcon());
				FrameLayout box = new FrameLayout(getContext());
				box.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
				menuView.addView(box, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				width += item.getWidth();
			}
			// The menu width is the sum of the item widths; the content is later inserted before
			// the menu at index 0, so the menu stays on the right.
			addView(menuView, new LayoutParams(width, LayoutParams.MATCH_PARENT));
		}

		void setContent(View view) {
			// The wrapped adapter returned the very view it was offered for reuse, so the row
			// already holds it.
			if (view == content)
				return;
			if (content != null)
				removeView(content);
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			// The content always spans the row's full width, which keeps the menu past the right
			// edge until the row scrolls; its height comes from the view's own layout params when
			// it has any.
			addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
		}

		/** The index of the shown menu item under x (list coordinates), or -1. */
		int menuIndex(float x) {
			// Converts list x to menu x: row left 0, scroll 150, menu left 480 and x 400 give 70,
			// inside the first of two 100 px items, so index 0; x 300 gives -30 and so -1.
			float menuX = x - getLeft() + getScrollX() - menuView.getLeft();
			// A closed row shows no menu, so no x can hit one of its items.
			if (getScrollX() == 0 || menuX < 0)
				return -1;
			for (int i = 0; i < menuView.getChildCount(); i++)
				if (menuX < menuView.getChildAt(i).getRight())
					return i;
			return -1;
		}
	}

	/** Hands out the wrapped adapter's views inside menu rows. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards the wrapped adapter's change notices so the list redraws its rows when the
			// data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this adapter hands out is a MenuRow, so a recycled convertView can be
			// cast back.
			MenuRow row = convertView == null ? new MenuRow() : (MenuRow) convertView;
			// A recycled row may still be scrolled open from the position it showed before.
			row.scrollTo(0, 0);
			// The row's old content goes back as convertView, letting the wrapped adapter reuse
			// its own view.
			row.setContent(adapter.getView(position, row.content, parent));
			row.position = position;
			return row;
		}
	}
}
